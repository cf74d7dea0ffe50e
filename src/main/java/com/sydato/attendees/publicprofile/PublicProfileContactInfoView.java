/*
 * Shows a profile's phone, contact email, website and social account rows, and decides whether the
 * whole block and a remove-connection control appear. The constructor reads default colors and the
 * selectable background resource. onFinishInflate then looks up the child views, tints the icons,
 * builds provider-keyed maps of account text and container views, and hides rows for providers the
 * build disables. setContent fills the rows each time a user is shown, clearing old listeners
 * before attaching intents for non-empty values. applyTheme only replaces the stored colors, which
 * are read when text is next set and when onFinishInflate tints icons.
 */
package com.sydato.attendees.publicprofile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.attendees.R;
import com.sydato.models.Attendee;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.models.UserAccount;
import com.sydato.persistence.buildType.Build;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;
import com.sydato.util.ContactUtil;
import com.sydato.util.SocialAccountUtil;

import java.util.HashMap;
import java.util.Map;

public class PublicProfileContactInfoView extends LinearLayout implements AppThemeThemeable {
    private View mRemoveConnectionView;
    private ImageView mFacebookIcon;
    private ImageView mTwitterIcon;
    private ImageView mLinkedInIcon;
    private ImageView mWebsiteIcon;
    private ImageView mContactEmailIcon;
    private ImageView mPhoneIcon;
    private View mFacebookContainer;
    private View mTwitterContainer;
    private View mLinkedinContainer;
    private View mWebsiteContainer;
    private View mContactEmailContainer;
    private View mPhoneContainer;
    private TextView mFacebook;
    private TextView mTwitter;
    private TextView mLinkedin;
    private TextView mWebsite;
    private TextView mContactEmail;
    private TextView mPhone;
    private View twitterLinkedinDivider;
    private View facebookTwitterDivider;

    private int mRowTextMainColor;
    /**
     * Hint color: the main text color at half opacity, so "not provided" hints look fainter than
     * real values.
     */
    private int mRowTextSubColor;
    private int mRowIconPrimary;
    /**
     * Resource id of the theme's selectableItemBackground, or 0 when the attribute does not
     * resolve to a resource, because 0 is the default passed to getResourceId.
     */
    private int mRowSelectableItemBackgroundResourceId;

    /**
     * Both maps are keyed by "facebook", "twitter" and "linkedin" and are built in
     * onFinishInflate, so setContent relies on inflation having finished.
     */
    private Map<String, TextView> mProviderAccountTextViewMap;
    private Map<String, View> mProviderAccountContainerViewMap;

    public PublicProfileContactInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mRowTextMainColor = AppThemeUtil.getColor(context, R.color.row_text_main);
        mRowTextSubColor = ColorUtil.adjustAlpha(mRowTextMainColor, 0.5f);
        mRowIconPrimary = AppThemeUtil.getColor(context, R.color.row_icon_primary);

        // The attribute array has one entry, so index 0 below is selectableItemBackground; the
        // TypedArray is recycled once the id is read.
        final TypedArray ta = context.obtainStyledAttributes(new int[] { R.attr.selectableItemBackground });
        mRowSelectableItemBackgroundResourceId = ta.getResourceId(0, 0);
        ta.recycle();
    }

    /**
     * The listener captures one intent; if no activity can handle it, the exception is caught and
     * printed, so a tap cannot crash the screen.
     */
    private OnClickListener getOnCLickListener(final Intent intent){
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    v.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Facebook needs the uuid and profile link, Twitter only the screen name, and LinkedIn the
     * screen name and link; any other provider string yields null.
     */
    private Intent getSocialAccountIntent(String provider, String uuid, String profileLink, String screenName){
        if(provider.equals("facebook"))
            return SocialAccountUtil.getOpenFacebookIntent(getContext(), uuid, profileLink);
        else if(provider.equals("twitter"))
            return SocialAccountUtil.getOpenTwitterIntent(getContext(), screenName);
        else if(provider.equals("linkedin"))
            return SocialAccountUtil.getOpenLinkedinIntent(getContext(), screenName, profileLink);
        else
            return null;
    }

    /**
     * Only rows with a non-empty value get a listener and the ripple background; empty rows keep
     * the cleared state that setContent gives them first.
     */
    private void setContactOnClickListeners(String website, String contactEmail, String phoneNumber) {
        if (!TextUtils.isEmpty(website)) {
            mWebsiteContainer.setOnClickListener(getOnCLickListener(ContactUtil.getOpenWebsiteIntent(getContext(), website)));
            mWebsiteContainer.setBackgroundResource(mRowSelectableItemBackgroundResourceId);
        }
        if (!TextUtils.isEmpty(contactEmail)) {
            mContactEmailContainer.setOnClickListener(getOnCLickListener(ContactUtil.getOpenEmailClientIntent(getContext(), contactEmail)));
            mContactEmailContainer.setBackgroundResource(mRowSelectableItemBackgroundResourceId);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            mPhoneContainer.setOnClickListener(getOnCLickListener(ContactUtil.getOpenPhoneIntent(getContext(), phoneNumber)));
            mPhoneContainer.setBackgroundResource(mRowSelectableItemBackgroundResourceId);
        }
    }

    /**
     * setOnClickListener(null) does not reset clickability, so setClickable(false) is needed to
     * stop an empty row reacting to touch, and the ripple background is removed with it.
     */
    private void clearOnClickListener(View row) {
        row.setOnClickListener(null);
        row.setClickable(false);
        row.setBackground(null);
    }

    /**
     * A null or empty name leaves the text blank, so the NOT_PROVIDED hint shows in the faded sub
     * color.
     */
    private void setProviderAccountContent(String providerAccountName, TextView textView){
        setViewText(textView, providerAccountName, getResources().getString(R.string.NOT_PROVIDED), mRowTextMainColor, mRowTextSubColor);
    }

    private void setProviderAccountOnClickListener(String provider, String uuid, String profileLink, String screenName){
        View view = mProviderAccountContainerViewMap.get(provider);
        // A row becomes clickable with a profile link, or for Twitter with only a screen name,
        // since the Twitter intent needs nothing else. Example: Twitter with screen name "abc" and
        // no link is clickable; LinkedIn with a screen name but no link is not.
        if(view != null && (!TextUtils.isEmpty(profileLink) || (provider.equals("twitter") && !TextUtils.isEmpty(screenName)))){
            view.setOnClickListener(getOnCLickListener(getSocialAccountIntent(provider, uuid, profileLink, screenName)));
            view.setBackgroundResource(mRowSelectableItemBackgroundResourceId);
        }
    }

    /**
     * Null views are ignored; a null value becomes "" so that the hint is shown in its place.
     */
    private void setViewText(TextView view, String value, String hint, int textColor, int hintColor){
        if (view != null) {
            view.setText(TextUtils.isEmpty(value) ? "" : value);
            view.setTextColor(textColor);
            view.setHint(hint);
            view.setHintTextColor(hintColor);
        }
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // Only the stored colors change here; text and icons already drawn keep their old colors
        // until they are set again.
        mRowTextMainColor = appTheme.get(ThemeColor.ROW_TEXT_MAIN);
        mRowTextSubColor = ColorUtil.adjustAlpha(mRowTextMainColor, 0.5f);
        mRowIconPrimary = appTheme.get(ThemeColor.ROW_ICON_PRIMARY);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mRemoveConnectionView = findViewById(R.id.removeConnection);

        mFacebookContainer = findViewById(R.id.facebookContainer);
        mFacebook = findViewById(R.id.facebook);
        mFacebookIcon = findViewById(R.id.facebookIcon);
        mTwitterContainer = findViewById(R.id.twitterContainer);
        mTwitter = findViewById(R.id.twitter);
        mTwitterIcon = findViewById(R.id.twitterIcon);
        mLinkedinContainer = findViewById(R.id.linkedinContainer);
        mLinkedin = findViewById(R.id.linkedin);
        mLinkedInIcon = findViewById(R.id.linkedinIcon);

        mWebsiteContainer = findViewById(R.id.websiteContainer);
        mWebsite = findViewById(R.id.website);
        mWebsiteIcon = findViewById(R.id.cloudIcon);

        mContactEmailContainer = findViewById(R.id.emailContainer);
        mContactEmail = findViewById(R.id.email);
        mContactEmailIcon = findViewById(R.id.emailIcon);
        mPhoneContainer = findViewById(R.id.phoneContainer);
        mPhone = findViewById(R.id.phoneNumber);
        mPhoneIcon = findViewById(R.id.phoneIcon);

        facebookTwitterDivider = findViewById(R.id.facebookTwitterDivider);
        twitterLinkedinDivider = findViewById(R.id.twitterLinkedinDivider);

        mProviderAccountTextViewMap = new HashMap<>();
        mProviderAccountTextViewMap.put("facebook", mFacebook);
        mProviderAccountTextViewMap.put("twitter", mTwitter);
        mProviderAccountTextViewMap.put("linkedin", mLinkedin);

        mProviderAccountContainerViewMap = new HashMap<>();
        mProviderAccountContainerViewMap.put("facebook", mFacebookContainer);
        mProviderAccountContainerViewMap.put("twitter", mTwitterContainer);
        mProviderAccountContainerViewMap.put("linkedin", mLinkedinContainer);

        // Icons are tinted with the icon color as it stands at inflation time.
        mFacebookIcon.setColorFilter(mRowIconPrimary);
        mTwitterIcon.setColorFilter(mRowIconPrimary);
        mLinkedInIcon.setColorFilter(mRowIconPrimary);
        mWebsiteIcon.setColorFilter(mRowIconPrimary);
        mContactEmailIcon.setColorFilter(mRowIconPrimary);
        mPhoneIcon.setColorFilter(mRowIconPrimary);

        boolean facebookEnabled = Build.isFacebookProviderEnabled(getContext());
        boolean twitterEnabled = Build.isTwitterProviderEnabled(getContext());
        boolean linkedinEnabled = Build.isLinkedInProviderEnabled(getContext());

        // Hidden provider rows stay in the maps, so setContent still fills them while they remain
        // invisible.
        if(!facebookEnabled)
            mFacebookContainer.setVisibility(GONE);
        if(!twitterEnabled)
            mTwitterContainer.setVisibility(GONE);
        if(!linkedinEnabled)
            mLinkedinContainer.setVisibility(GONE);

        // Dividers are only switched to VISIBLE here, so their hidden state must come from the
        // layout.
        if(facebookEnabled && twitterEnabled)
            facebookTwitterDivider.setVisibility(VISIBLE);

        // The divider above LinkedIn appears when LinkedIn and at least one other provider are
        // enabled. Example: Facebook on, Twitter off, LinkedIn on shows this divider, and the
        // Facebook–Twitter divider keeps its layout state.
        if((twitterEnabled && linkedinEnabled) || (facebookEnabled && linkedinEnabled))
            twitterLinkedinDivider.setVisibility(VISIBLE);

    }

    /**
     * A null user returns at once and leaves every row and visibility as it was.
     */
    public void setContent(User user, boolean isPrivateProfile){
        if(user == null)
            return;

        Attendee attendee;
        if(user instanceof Attendee){
            attendee = (Attendee) user;
        }
        else
            attendee = null;

        // Non-attendees and a missing status both count as NONE, so neither can pass the ACTIVE
        // checks below.
        Attendee.ConnectionStatus connectionStatus = attendee == null || attendee.getConnectionStatus() == null ?
                        Attendee.ConnectionStatus.NONE : attendee.getConnectionStatus();

        // The block is shown when isPrivateProfile is true, or for an attendee whose connection is
        // ACTIVE; in every other case the whole view is hidden.
        if(isPrivateProfile || (attendee != null && connectionStatus == Attendee.ConnectionStatus.ACTIVE)){
            setVisibility(VISIBLE);
            setViewText(mPhone, user.getPhoneNumber(), getResources().getString(R.string.NOT_PROVIDED),  mRowTextMainColor, mRowTextSubColor);
            setViewText(mContactEmail, (user.getAppProfile() != null) ? user.getAppProfile().getContactEmail() : null, getResources().getString(R.string.NOT_PROVIDED),  mRowTextMainColor, mRowTextSubColor);
            setViewText(mWebsite, (user.getAppProfile() != null) ? user.getAppProfile().getWebsite() : null, getResources().getString(R.string.NOT_PROVIDED), mRowTextMainColor, mRowTextSubColor);

            // Rows keep no listener or ripple from an earlier user.
            for (View row : mProviderAccountContainerViewMap.values())
                clearOnClickListener(row);
            clearOnClickListener(mWebsiteContainer);
            clearOnClickListener(mContactEmailContainer);
            clearOnClickListener(mPhoneContainer);

            //set on click
            if(user.getAppProfile() != null)
                setContactOnClickListeners(user.getAppProfile().getWebsite(), user.getAppProfile().getContactEmail(), user.getPhoneNumber());
            else
                setContactOnClickListeners(null, null, user.getPhoneNumber());

            // Every provider row is blanked first, so a provider missing from the account list
            // shows the hint and does not keep an earlier user's name.
            for(String provider : mProviderAccountTextViewMap.keySet())
                setProviderAccountContent(null, mProviderAccountTextViewMap.get(provider));

            if(user.getUserAccountList() != null) {
                for(UserAccount userAccount : user.getUserAccountList()){
                    // Null accounts and providers without a row are skipped. If two accounts share
                    // a provider, the later one's text wins, but its listener replaces the earlier
                    // one only if it qualifies.
                    if(userAccount != null && mProviderAccountTextViewMap.containsKey(userAccount.getProvider())){
                        // A Twitter account with a screen name displays "@" plus that name, for
                        // example "@abc"; every other account displays getName.
                        setProviderAccountContent((userAccount.getProvider().equals("twitter") && !TextUtils.isEmpty(userAccount.getScreenName()) ? "@" + userAccount.getScreenName() : userAccount.getName()), mProviderAccountTextViewMap.get(userAccount.getProvider()));
                        setProviderAccountOnClickListener(userAccount);
                    }
                }
            }
        }
        else{
            setVisibility(GONE);
        }

        // This runs whether or not the block was hidden, and it shows the remove control only for
        // a non-private, ACTIVE attendee connection.
        mRemoveConnectionView.setVisibility(!isPrivateProfile && attendee != null && connectionStatus == Attendee.ConnectionStatus.ACTIVE ? VISIBLE : GONE);
    }

    /**
     * Unpacks the account into the four values that the string-based overload checks.
     */
    private void setProviderAccountOnClickListener(UserAccount userAccount){
        setProviderAccountOnClickListener(userAccount.getProvider(), userAccount.getUuid(), userAccount.getProfileLink(), userAccount.getScreenName());
    }

}
