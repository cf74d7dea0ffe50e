/*
 * Checks that the barcode scanner package's hard-coded resource id constants equal the app's
 * generated R ids. It also checks that they resolve through the app's Resources to the expected
 * entry name, colours and margin.
 */
package me.dm7.barcodescanner.core;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;


import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void hardCodedIdsResolveToTheAppsResources() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals(R.color.viewfinder_border, ViewfinderResourceIds.viewfinder_border);
        assertEquals(R.color.viewfinder_laser, ViewfinderResourceIds.viewfinder_laser);
        assertEquals(R.color.viewfinder_mask, ViewfinderResourceIds.viewfinder_mask);
        assertEquals(R.dimen.frame_top_margin, FrameMarginResourceIds.frame_top_margin);
        assertEquals("viewfinder_border", resources.getResourceEntryName(ViewfinderResourceIds.viewfinder_border));
        // Colours are compared as ARGB ints, so both the alpha and the RGB channels must match.
        assertEquals(0xFFFF5252, resources.getColor(ViewfinderResourceIds.viewfinder_laser, null));
        assertEquals(0x99000000, resources.getColor(ViewfinderResourceIds.viewfinder_mask, null));
        // getDimension returns pixels, so this expects frame_top_margin to be 48 dp. At density 2,
        // for example, it must read 96, within 0.01.
        assertEquals(48 * resources.getDisplayMetrics().density,
                resources.getDimension(FrameMarginResourceIds.frame_top_margin), 0.01f);
    }
}
