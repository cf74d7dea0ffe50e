/*
 * Checks what the Build helpers report for the app under test: its name in user-facing messages,
 * that it is the standalone build type, that no password is set, and its login, maps and agreement
 * flags. Each helper reads from the application context, and one test writes the agreement
 * preference to see the accepted flag change.
 */
package com.sydato.persistence.buildType;

import static org.junit.Assert.*;

import android.content.Context;

import com.sydato.android.GuideApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appNameInMessages() {
        assertEquals("the Event Guide app", Build.getAppNameInSentence(context));
        assertEquals("Update the Event Guide app to open this.", Build.getStringUpdateNeeded(context));
        assertEquals("This feature is not supported by the Event Guide app.", Build.getStringModNotSupported(context));
        // Unlike the other messages, the unsupported-link text uses the bare app name, without the
        // article or the word app.
        assertEquals("This feature is not supported by Event Guide.", Build.getStringLinkUnsupported(context));
    }

    @Test
    public void theAppIsTheStandaloneBuild() {
        // The application object holds the build, here a StandaloneBuild, which the static helpers
        // report on.
        assertTrue(((GuideApplication) context).getBuild() instanceof StandaloneBuild);
        assertEquals(Build.STANDALONE, Build.getBuildType(context));
        assertTrue(Build.isStandalone(context));
        assertFalse(Build.isNormal(context));
        assertFalse(Build.isEnterprise(context));
    }

    @Test
    public void noPasswordIsConfiguredSoNonePasses() {
        assertFalse(Build.hasPassword(context));
        // With no password set, even an empty string is rejected.
        assertFalse(Build.isPasswordCorrect(context, ""));
        assertFalse(Build.isPasswordCorrect(context, "password"));
    }

    @Test
    public void loginSocialLinkingAndAgreementFlags() {
        assertTrue(Build.isLoginEnabled(context));
        assertTrue(Build.isSocialLinkingEnabled(context));
        assertFalse(Build.isUseGoogleMaps(context));
        assertFalse(Build.hasAgreementSplash(context));
        assertFalse(Build.isAgreementAccepted(context));
        // The agreement flag is kept in the private splash preferences under agreed; commit writes
        // it synchronously, so the next read sees it.
        context.getSharedPreferences("splash", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).commit();
        assertTrue(Build.isAgreementAccepted(context));
        // With no agreement splash in this build, nothing is shown even after acceptance.
        assertFalse(Build.shouldShowAgreementSplash(context));
    }
}
