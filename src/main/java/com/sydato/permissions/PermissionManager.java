package com.sydato.permissions;

import com.sydato.models.GBPermission;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tells listeners when the user is granted or loses a permission in a guide; each listener hears
 * only of the permissions, and the guide, it asked for.
 */
public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    /**
     * Keyed by listener object; adding the same listener again replaces its guide and permissions.
     */
    private final Map<PermissionListener, String> guides = new HashMap<>();
    private final Map<PermissionListener, List<GBPermission>> permissions = new HashMap<>();
    /** product identifier/permission, for each permission the user holds */
    private final Set<String> grants = new HashSet<>();

    public interface PermissionListener {
        void onPermissionChanged(GBPermission permission, boolean granted);
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addPermissionListener(PermissionListener listener, String productIdentifier, GBPermission... permissions) {
        guides.put(listener, productIdentifier);
        // With no permissions given, this listener is never called.
        this.permissions.put(listener, Arrays.asList(permissions));
    }

    public synchronized void removePermissionListener(PermissionListener listener) {
        guides.remove(listener);
        permissions.remove(listener);
    }

    /**
     * The user's permission in the guide changed, as the server reported it.
     */
    public synchronized void setPermission(String productIdentifier, GBPermission permission, boolean granted) {
        if (granted) {
            // For guide "x" this stores "x/GUIDE_VERIFY_ATTENDEE"; revoking removes the same key.
            grants.add(productIdentifier + "/" + permission);
        } else {
            grants.remove(productIdentifier + "/" + permission);
        }
        // Iterates a copy so a listener may remove itself in its callback; callbacks run under
        // this lock and fire even when the grant did not change.
        for (PermissionListener listener : new HashMap<>(guides).keySet()) {
            if (productIdentifier.equals(guides.get(listener)) && permissions.get(listener).contains(permission)) {
                listener.onPermissionChanged(permission, granted);
            }
        }
    }

    public synchronized boolean hasPermission(String productIdentifier, GBPermission permission) {
        return grants.contains(productIdentifier + "/" + permission);
    }
}
