package com.sydato.models.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.R;

/**
 * How a user's name is shown.
 */
public class UserUtil {

    /** The first and last name joined by a space, leaving out an empty one. */
    public static String getName(String firstName, String lastName) {
        if (TextUtils.isEmpty(firstName)) {
            // Null and empty both count as missing, so the result is never null.
            return TextUtils.isEmpty(lastName) ? "" : lastName;
        }
        return TextUtils.isEmpty(lastName) ? firstName : firstName + " " + lastName;
    }

    /** As getName, or the word for an attendee when both names are empty. */
    public static String getName(Context context, String firstName, String lastName) {
        String name = getName(firstName, lastName);
        // The attendee word is used only when both names are empty.
        return name.isEmpty() ? context.getString(R.string.ATTENDEE) : name;
    }

    /** The first name, or the last name when there is no first name. */
    public static String getFirstNameForDisplay(String firstName, String lastName) {
        // May return null or empty when both names are missing.
        return TextUtils.isEmpty(firstName) ? lastName : firstName;
    }
}
