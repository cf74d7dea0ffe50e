package me.dm7.barcodescanner.core;

/**
 * Dimension resource ids used by the viewfinder frame.
 */
public final class FrameMarginResourceIds {
    /**
     * Hardcoded resource id; it goes stale if dimension resources are regenerated differently.
     */
    public static final int frame_top_margin = 0x7f070170;
}
