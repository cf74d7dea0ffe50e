package com.sydato.ui;

/**
 * The placeholder of a user without an avatar: a colour picked by the first name, so a user
 * always gets the same one.
 */
public class AvatarPlaceholderDrawer {
    private static final int[] COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA, 0xFFFB8C00, 0xFF00897B};

    public static int getBackgroundColor(String firstName) {
        // floorMod keeps negative hashes within 0..5. A null name gets COLORS[0].
        return COLORS[Math.floorMod(firstName == null ? 0 : firstName.hashCode(), COLORS.length)];
    }
}
