/*
 * Shows a confirmation dialog whose confirm button alone runs onRemove; cancelling or dismissing
 * it does nothing.
 */
package com.sydato.android.spaces;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

/**
 * Asks before a space is removed from the device.
 */
public class RemoveSpaceDialogBuilder {

    /**
     * The context needs an AppCompat theme, as the AppCompat dialog requires one.
     */
    public static void show(Context context, Runnable onRemove) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.REMOVE_SPACE)
                .setMessage(R.string.REMOVE_SPACE_MESSAGE)
                .setPositiveButton(R.string.REMOVE_SPACE_CONFIRM, (dialog, which) -> onRemove.run())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
