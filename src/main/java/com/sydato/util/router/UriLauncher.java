package com.sydato.util.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.sydato.android.app.activity.tour.TourActivity;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.identity.IdentityActivity;
import com.sydato.android.session_verification.AttendanceRecordActivity;
import com.sydato.android.session_verification.SessionVerificationActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.survey.SurveyActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens the app's gb:// links, e.g. gb://guide/12/attendance-record/?sessionId=3 or gb://profile.
 */
public class UriLauncher {
    /** A link's host and path, matched whole, to the screen it opens; group 1 is the guide id. */
    private static final Map<Pattern, Class<? extends Activity>> ROUTES = new LinkedHashMap<>();

    static {
        route("profile", UserProfileActivity.class);
        route("guide/(\\d+)/attendance-verification/", SessionVerificationActivity.class);
        route("guide/(\\d+)/attendance-record/", AttendanceRecordActivity.class);
        route("guide/(\\d+)/tour/", TourActivity.class);
        route("guide/(\\d+)/survey/", SurveyActivity.class);
        route("guide/(\\d+)/identity/", IdentityActivity.class);
    }

    private static void route(String path, Class<? extends Activity> screen) {
        ROUTES.put(Pattern.compile(path), screen);
    }

    public static void launch(String uri, Context context) {
        context.startActivity(getIntent(uri, context));
    }

    /**
     * The intent of the screen the link names, holding the link's guide as GuideParams, its
     * query's ids as long extras and its other values as strings. A link no screen takes is left
     * to the system as a view intent.
     */
    public static Intent getIntent(String uri, @Nullable Context context) {
        Uri link = Uri.parse(uri);
        for (Map.Entry<Pattern, Class<? extends Activity>> route : ROUTES.entrySet()) {
            Matcher matcher = route.getKey().matcher(link.getHost() + link.getPath());
            // A link with any other scheme falls through to the view intent.
            if ("gb".equals(link.getScheme()) && matcher.matches()) {
                Intent intent = new Intent(context, route.getValue());
                // Only guide routes have a group; the profile route carries no GuideParams.
                if (matcher.groupCount() > 0) {
                    new GuideParams(Long.parseLong(matcher.group(1))).setAsExtras(intent);
                }
                for (String name : link.getQueryParameterNames()) {
                    String value = link.getQueryParameter(name);
                    // All-digit values become longs, so ?sessionId=3 is read with getLongExtra;
                    // "3a" or "-3" stay strings.
                    if (value.matches("\\d+")) {
                        intent.putExtra(name, Long.parseLong(value));
                    } else {
                        intent.putExtra(name, value);
                    }
                }
                return intent;
            }
        }
        // Unmatched links, https ones included, go to whatever app handles them.
        return new Intent(Intent.ACTION_VIEW, link);
    }
}
