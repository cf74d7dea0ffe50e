package com.sydato.models;

/**
 * A permission the user can be granted in a guide.
 */
public enum GBPermission {
    /**
     * The constant's name becomes part of PermissionManager's grant keys.
     */
    GUIDE_VERIFY_ATTENDEE
}
