/*
 * Robolectric tests for removing a space from its settings screen, and for how the guides linked
 * to that space are kept or deleted. removeExpoSpace adds a space, links the demo guide to a given
 * set of spaces, opens the settings activity for the new space and confirms removal in the dialog.
 * The static await helper is shared with other tests.
 */
package com.sydato.android.spaces;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.Space;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.persistence.spaces.SpacesManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SpaceSettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final GuideToSpaceRelationWrapper relations = new GuideToSpaceRelationWrapper(context);

    /**
     * Polls up to 200 times, sleeping 25 ms of real time and running the main looper's pending
     * work each time, about five seconds before failing.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private SpaceSettingsActivity open(String uid) {
        // The activity reads the space to show from the space_uid extra.
        Intent intent = new Intent(context, SpaceSettingsActivity.class).putExtra("space_uid", uid);
        return Robolectric.buildActivity(SpaceSettingsActivity.class, intent).setup().get();
    }

    private SpaceSettingsActivity removeExpoSpace(String... guideSpaces) {
        Space space = new Space();
        space.setUid("expo-space");
        space.setName("Expo Center");
        SpacesManager.get().add(space);
        // Sets which spaces hold the demo guide before removal, which decides whether the guide
        // survives.
        relations.update(new GuideToSpaceRelation("demo-guide", new HashSet<>(Arrays.asList(guideSpaces))));

        SpaceSettingsActivity activity = open("expo-space");
        assertEquals("Expo Center", ((TextView) activity.findViewById(R.id.spaceName)).getText().toString());
        View remove = activity.findViewById(R.id.removeSpaceButton);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(SpacesManager.get().getSpace("expo-space"));
        return activity;
    }

    @Test
    public void removingASpaceKeepsSharedGuidesAndDeletesGuidesOnlyItHeld() throws InterruptedException {
        removeExpoSpace("demo-space", "expo-space");
        // The guide was also held by demo-space, so only expo-space is dropped from its relation
        // and guide 101 stays downloaded.
        assertEquals(new HashSet<>(Arrays.asList("demo-space")), relations.getRelation("demo-guide").getSpaces());
        assertNotNull(GuideSet.get().getDownloadedWithId(101));

        File bundle = new File(context.getFilesDir(), "guides/demo-guide");
        assertTrue(bundle.exists());
        removeExpoSpace("expo-space");
        // When expo-space was the guide's only space, the relation, the downloaded guide and its
        // files under guides/demo-guide are all removed, after work that completes later, hence
        // the wait.
        await(() -> relations.getRelation("demo-guide") == null);
        assertNull(GuideSet.get().getDownloadedWithId(101));
        assertFalse(bundle.exists());
    }

    @Test
    public void theBuiltInSpaceCannotBeRemoved() {
        SpaceSettingsActivity activity = open("demo-space");
        assertEquals("Event Guide", ((TextView) activity.findViewById(R.id.spaceName)).getText().toString());
        // The built-in space shows no remove button.
        assertEquals(View.GONE, activity.findViewById(R.id.removeSpaceButton).getVisibility());
    }
}
