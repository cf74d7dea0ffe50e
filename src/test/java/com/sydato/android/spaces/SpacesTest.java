/*
 * Robolectric tests for spaces: the default space built from resources and theme JSON, how SSO and
 * custom-auth settings decide a space's kind, and downloading a space through SpaceDownloadGroup
 * into SpacesManager. A successful download stores the space's images and adds it; a failed one
 * leaves no space and no files, and a link to an unknown space shows a toast.
 */
package com.sydato.android.spaces;

import static org.junit.Assert.*;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.home.HomeActivityTest;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpacesTest {

    @Test
    public void theDefaultSpaceComesFromResourcesAndThemeJson() {
        Space space = SpacesManager.get().getCurrentSpace();
        assertTrue(space instanceof DefaultSpace);
        assertEquals("demo-space", space.getUid());
        assertEquals("Event Guide", space.getName());
        // The default space is expected to be stored with id 1.
        assertEquals(Long.valueOf(1), space.getId());
        assertTrue(space.getGuidebookLoginEnabled());
        assertFalse(space.isGatedSsoSpace() || space.isNonGatedSsoSpace() || space.isCustomAuthSpace());
        assertNull(space.getSsoLoginIcon());
        // themes/theme.json
        assertEquals(0xFF37474F, space.getTheme().get(ThemeColor.APP_BGD));
        // Looking up the default space by uid returns the same instance as the current space.
        assertSame(space, SpacesManager.get().getSpace("demo-space"));
    }

    @Test
    public void aSpaceKindFollowsItsSsoAndCustomAuthSettings() {
        Space space = new Space();
        // An SSO URL alone makes the space non-gated SSO; setting the gated flag switches it to
        // gated, and setting a custom social provider makes it a custom-auth space.
        space.setSsoUrl("http://sso.test/login");
        assertTrue(space.isNonGatedSsoSpace());
        space.setIsGatedSso(true);
        assertTrue(space.isGatedSsoSpace());
        assertFalse(space.isNonGatedSsoSpace() || space.isCustomAuthSpace());
        space.setCustomAuthSocialProvider("facebook");
        assertTrue(space.isCustomAuthSpace());
    }

    @Test
    public void downloadingASpaceStoresItsImagesThenAddsIt() throws IOException {
        new SpaceDownloadGroup("expo-space").download();
        // read back through a new session from the database
        SpacesManager.init(RuntimeEnvironment.getApplication());

        Space space = SpacesManager.get().getSpace("expo-space");
        assertEquals("Expo Center", space.getName());
        assertEquals(Integer.valueOf(3), space.getSchemaVersion());
        assertTrue(space.isNonGatedSsoSpace());
        assertEquals("login-icon", space.getSsoLoginIcon());
        assertTrue(SpacesManager.get().getFileForImage(space, space.getImage(), space.getIconImage().get(0)).length() > 0);
        assertTrue(SpacesManager.get().getFileForImage(space, "login-icon", space.getLoginIcon().get(0)).length() > 0);
        // Two spaces: the default one and the newly downloaded one.
        assertEquals(2, SpacesManager.get().getSpaces().size());
    }

    @Test
    public void aFailedDownloadKeepsNoFilesAndNoSpace() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // the space's second image is missing on the server
        assertThrows(IOException.class, () -> new SpaceDownloadGroup("broken-space").download());
        assertNull(SpacesManager.get().getSpace("broken-space"));
        // The space's directory must still exist but be empty; a missing directory would make
        // list() return null and fail this check.
        assertArrayEquals(new String[0], new File(context.getFilesDir(), "spaces/broken-space").list());

        // an unknown space's link says so
        HomeActivityTest.openLink("no-such-space");
        SpaceSettingsActivityTest.await(() -> context.getString(R.string.SPACE_NOT_FOUND).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SpacesManager.get().getSpace("no-such-space"));
        // Only the default space remains after the failed download and the unknown link.
        assertEquals(1, SpacesManager.get().getSpaces().size());
    }
}
