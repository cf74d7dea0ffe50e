package com.sydato.module_common.util;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sydato.android.R;
import com.sydato.util.ClipboardUtil;

/**
 * A bottom sheet offering to copy a text; choosing Copy copies it and closes the sheet.
 */
public class CopyTextBottomSheetDialog extends BottomSheetDialog {
    private String textToCopy;

    public CopyTextBottomSheetDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_copy_text);
        // Must follow setContentView, or the view is not found.
        findViewById(R.id.copyText).setOnClickListener(v -> {
            // Reads the text at tap time, so setTextToCopy can run after construction.
            ClipboardUtil.copyText(getContext(), textToCopy, textToCopy, true);
            dismiss();
        });
    }

    public void setTextToCopy(String textToCopy) {
        this.textToCopy = textToCopy;
    }
}
