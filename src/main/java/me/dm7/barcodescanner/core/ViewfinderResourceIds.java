package me.dm7.barcodescanner.core;

/**
 * Color resource ids used by the viewfinder.
 */
public final class ViewfinderResourceIds {
    /**
     * Plain int constants with no R reference, so values must be kept matching the generated
     * resource table.
     */
    public static final int viewfinder_border = 0x7f0601ea;
    public static final int viewfinder_laser = 0x7f0601ec;
    public static final int viewfinder_mask = 0x7f0601ed;
}
