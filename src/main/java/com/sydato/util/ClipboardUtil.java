package com.sydato.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.sydato.android.R;

public class ClipboardUtil {

    /**
     * Puts the text on the clipboard under the label, and says so in a toast when asked.
     */
    public static void copyText(Context context, String label, String text, boolean showToast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // This replaces the clipboard's previous primary clip.
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        if (showToast) {
            // The toast shows the fixed COPIED string, never the copied text itself.
            Toast.makeText(context, R.string.COPIED, Toast.LENGTH_SHORT).show();
        }
    }
}
