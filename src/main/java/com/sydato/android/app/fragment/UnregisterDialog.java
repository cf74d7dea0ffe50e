/*
 * Builds a two-button AlertDialog without showing it; the caller shows it and receives the clicked
 * dialog in the listener.
 */
package com.sydato.android.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

/**
 * Asks before giving up the user's place in a session that requires registration.
 */
public class UnregisterDialog {

    public interface Listener {
        void onPositive(DialogInterface dialog);

        void onNegative(DialogInterface dialog);
    }

    /**
     * The listener must be non-null. Each button passes its dialog on. Dismissing with back
     * cancels the dialog without calling either method.
     */
    public static Dialog create(Context context, Listener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.UNREGISTER_TITLE)
                .setMessage(R.string.UNREGISTER_MESSAGE)
                .setPositiveButton(R.string.UNREGISTER, (dialog, which) -> listener.onPositive(dialog))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onNegative(dialog))
                .create();
    }
}
