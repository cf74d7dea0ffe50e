package com.sydato.util;

public class ComparisonUtil {

    /**
     * Null-safe equality: two nulls are equal, a null never equals a value.
     */
    public static boolean equals(Object first, Object second) {
        // With a non-null first value, that value's own equals method decides.
        return first == null ? second == null : first.equals(second);
    }
}
