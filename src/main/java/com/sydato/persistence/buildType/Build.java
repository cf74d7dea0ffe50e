/*
 * Reads build-time configuration from the app's resources and exposes it as static helpers:
 * display strings built around the app name, a build type integer compared against three
 * constants, feature switches for login, social providers and maps, and a stored password hash
 * that user input is checked against. Nearly every method takes a Context and reads the resource
 * again on each call. Only package info is cached, in a static field. Subclasses receive a Context
 * through the constructor and supply initialization and launch behaviour through the two abstract
 * methods.
 */
package com.sydato.persistence.buildType;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sydato.common.R;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public abstract class Build {

    /**
     * Set once by the constructor and handed to subclasses through getContext.
     */
    private Context context;

    /**
     * These are the values the build_type integer resource is compared with. Any other value makes
     * isNormal, isStandalone and isEnterprise all return false.
     */
    public static final int NORMAL     = 0;
    public static final int STANDALONE = 1;
    public static final int ENTERPRISE = 2;

    /**
     * Process-wide cache filled by the first successful getPackageInfo call. It is public and
     * static, so any assignment to it changes what every later caller receives.
     */
    public static PackageInfo packageInfo;
    protected Build(Context context) {
        this.context = context;
    }

    public abstract void initializeBuild();

    public abstract void launchApp();

    // ------------------
    // STRING RESOURCES AGGREGATOR
    // ------------------

    /**
     * @return The formatted string of 'Guidebook' or the {@code app_name}.
     */
    public static String getAppNameInSentence(Context context) {
        String appName = getAppName(context);

        // Every name except this one literal is wrapped in the APP_NAME_PHRASE template. The
        // literal itself is returned unchanged.
        if (!appName.equals("Guidebook")) {
            return context.getString(R.string.APP_NAME_PHRASE, appName);
        }

        return appName;
    }

    // Used for linking sites without app_name
    public static String getStringLinkUnsupported(Context context) {
        return context.getString(R.string.MOD_NOT_SUPPORTED, getAppName(context));
    }
    // Used for if a Mod is not supported on this app
    public static String getStringModNotSupported(Context context) {
        return context.getString(R.string.MOD_NOT_SUPPORTED, getAppNameInSentence(context));
    }

    public static String getStringUpdateNeeded(Context context) {
        return context.getString(R.string.NEED_UPDATE, getAppNameInSentence(context));
    }

    public static String getAppName(final Context context) {
        return context.getString(R.string.application_name);
    }

    public static String getAppId(final Context context) {
        return context.getString(R.string.app_id);
    }

    // The git commit hash of the currently built commit
    public static String getCommitHash(final Context context){
        return context.getString(R.string.commit_hash);
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Reads the same resource that the three isX checks compare. It is returned raw so callers can
     * switch on it.
     */
    public static int getBuildType(Context context) {
        return context.getResources().getInteger(R.integer.build_type);
    }

    // ------------------
    // VERSION ENABLEMENT
    // ------------------

    public static boolean isNormal(Context context) {
        return context.getResources().getInteger(R.integer.build_type) == NORMAL;
    }

    public static boolean isStandalone(Context context) {
        return context.getResources().getInteger(R.integer.build_type) == STANDALONE;
    }

    public static boolean isEnterprise(Context context) {
        return context.getResources().getInteger(R.integer.build_type) == ENTERPRISE;
    }

    // ---------------
    // TEXT SHA-256
    // ---------------

    private static String getPassword(Context context) {
        return context.getString(R.string.hashed_password);
    }

    /**
     * An empty hashed_password resource means no password is configured. In that case
     * isPasswordCorrect fails for every input, because a SHA-256 hex string is never empty.
     */
    public static boolean hasPassword(Context context) {
        return !TextUtils.isEmpty(getPassword(context));
    }

    /**
     * Hashes the input and compares the hex text with the stored resource, so the resource must
     * hold the lowercase 64-character hex digest. A missing algorithm or encoding counts as a
     * wrong password. The password must not be null, because getBytes on null throws and that
     * exception is not caught.
     */
    public static boolean isPasswordCorrect(Context context, String password) {
        try {
            String hashedStringFromUser = stringToSHA256HexString(password);

            return TextUtils.equals(getPassword(context), hashedStringFromUser);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return false;
        }
    }

    private static String stringToSHA256HexString(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
        byte[] result = mDigest.digest(text.getBytes("UTF-8"));

        return byteArrayToHexString(result);
    }

    /**
     * Each byte becomes two lowercase hex digits, and negative bytes print as their unsigned
     * value. For example, bytes {0x0A, -1} give "0aff", so a 32-byte SHA-256 digest gives 64
     * characters.
     */
    private static String byteArrayToHexString(byte[] bArray) {
        Formatter hex = new Formatter();
        for (byte b : bArray) {
            hex.format("%02x", b);
        }

        return hex.toString();
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            // The lookup runs only while the cache is empty, and flags 0 request no optional
            // sections. On NameNotFoundException the stack trace is printed, null is returned and
            // the cache stays empty, so the next call tries again.
            if (packageInfo == null) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }
            return packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void initializeStandalone(final Context context) {
        // Uses the configured product identifier to fetch an existing guide bundle or to build one
        // from the bundled assets.
        String productIdentifier = context.getString(R.string.standalone_product_identifier);
        context.getResources().getInteger(R.integer.standalone_guide_id);
        GuideBundleFactory.getExistingOrCreateFromAssets(productIdentifier, context);
    }

    public static boolean hasAgreementSplash(Context context) {
        // The agreement splash exists only when the agreement_url string resource is non-empty.
        return !TextUtils.isEmpty(context.getString(R.string.agreement_url));

    }

    public static boolean isLoginEnabled(final Context context) {
        return context.getResources().getBoolean(R.bool.use_login);
    }

    public static boolean isFacebookProviderEnabled(final Context context) {
        return context.getResources().getBoolean(R.bool.facebook_social_linking_enabled);
    }

    public static boolean isTwitterProviderEnabled(final Context context) {
        return context.getResources().getBoolean(R.bool.twitter_social_linking_enabled);
    }

    public static boolean isLinkedInProviderEnabled(final Context context) {
        return context.getResources().getBoolean(R.bool.linkedin_social_linking_enabled);
    }

    /**
     * The checks short-circuit in this order, so once one provider flag is true the remaining
     * flags are not read.
     */
    public static boolean isSocialLinkingEnabled(final Context context){
        return  isFacebookProviderEnabled(context) ||
                isLinkedInProviderEnabled(context) ||
                isTwitterProviderEnabled(context);
    }

    public static boolean isAgreementAccepted(Context context) {
        // Reads the "agreed" flag stored under the "splash" preferences name.
        return SharedPreferencesUtil.getBooleanPreference(context, "splash",
                "agreed");
    }

    public static boolean shouldShowAgreementSplash(Context context) {
        // The splash is shown only when an agreement URL is configured and the stored flag is not
        // yet true.
        return (hasAgreementSplash(context) && !isAgreementAccepted(context));
    }

    public static boolean isUseGoogleMaps(final Context context){
        return context.getResources().getBoolean(R.bool.google_maps);
    }

}
