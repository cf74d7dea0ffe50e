/*
 * Holds process-wide static state for the signed-in user, the session and the currently open
 * guide, so any code can read it without passing it around. setGuide fills every guide field from
 * a Guide and reads its bundle manifest for the latest file timestamp. The resets are layered:
 * reset clears user, session and visibility, then calls resetGuide, which calls resetIsInGuide.
 * isInGuide turns true only after setGuide accepts a guide.
 */
package com.sydato.persistence.util;

import androidx.annotation.Nullable;

import com.sydato.models.User;
import com.sydato.persistence.guideset.guide.Guide;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalsUtil {
    private static boolean IS_IN_GUIDE = false;

    @Nullable
    public static Guide GUIDE;


    public static HashSet<Long> GUIDES_PUBLIC_VISIBILITY = new HashSet<>();

    @Nullable
    public static User CURRENT_USER;

    public static long CURRENT_SESSION_ID;

    public static long GUIDE_ID;
    public static long GUIDE_OWNER_ID;
    public static long GUIDE_LAST_PUBLISHED_MILLISECONDS;
    public static boolean GUIDE_IS_PUBLISHED;

    public static boolean APP_IN_FOREGROUND = false;

    /**
     * Reads only the first line of manifest.json as a JSON object and keeps the largest number
     * under "files", taken as seconds. For example, values 1.5 and 2.0 give 2000 ms, and an empty
     * "files" object gives 0. A read or parse failure is printed and leaves the previous value in
     * place.
     */
    private static void findLastPublishedTimeMilliseconds(Guide guide){
        File manifest = guide.getBundle().getFile("manifest.json");
        try (FileReader manifestReader = new FileReader(manifest);
             BufferedReader reader = new BufferedReader(manifestReader)) {

            JSONObject fileDates = new JSONObject(reader.readLine()).getJSONObject("files");

            double latestPublish = 0;
            if (fileDates != null){
                Iterator<String> iter = fileDates.keys();
                while (iter.hasNext()) {
                    latestPublish = Math.max(latestPublish, fileDates.getDouble(iter.next()));
                }
            }
            //converts to milliseconds
            GUIDE_LAST_PUBLISHED_MILLISECONDS = (long) (latestPublish * 1000);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean isInGuide() {
        return IS_IN_GUIDE;
    }

    public static void reset() {
        CURRENT_USER = null;
        CURRENT_SESSION_ID = -1;
        GUIDES_PUBLIC_VISIBILITY.clear();

        resetGuide();
    }

    public static void resetGuide() {
        GUIDE_ID = -1;
        GUIDE_OWNER_ID = -1;
        GUIDE_LAST_PUBLISHED_MILLISECONDS = -1;
        // Matches the default setGuide gives a newly opened guide.
        GUIDE_IS_PUBLISHED = true;
        GUIDE = null;

        resetIsInGuide();
    }

    public static void resetIsInGuide() {
        IS_IN_GUIDE = false;
    }

    public static void setGuide(Guide guide) {
        // A null guide or a non-positive id leaves all state untouched, including IS_IN_GUIDE.
        if (guide != null && guide.getGuideId() > 0) {
            GUIDE = guide;
            GUIDE_ID = guide.getGuideId();
            GUIDE_OWNER_ID = guide.getOwnerId();
            GUIDE_IS_PUBLISHED = true;

            findLastPublishedTimeMilliseconds(guide);

            // Set even if the manifest read failed, because that failure is caught inside
            // findLastPublishedTimeMilliseconds.
            IS_IN_GUIDE = true;
        }
    }

    public static void setGuideIsPublished(boolean isPublished) {
        GUIDE_IS_PUBLISHED = isPublished;
    }
}
