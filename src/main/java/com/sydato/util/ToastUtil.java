package com.sydato.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastUtil {

    /** A short toast in the middle of the screen. */
    public static void showToastCenter(Context context, @StringRes int message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Zero offsets keep the toast exactly centred, in place of the default bottom placement.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
