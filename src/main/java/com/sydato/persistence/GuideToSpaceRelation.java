package com.sydato.persistence;

import java.util.Set;

/**
 * The spaces a guide on the device belongs to, by space uid.
 */
public class GuideToSpaceRelation {
    private final String productIdentifier;
    private final Set<String> spaces;

    public GuideToSpaceRelation(String productIdentifier, Set<String> spaces) {
        this.productIdentifier = productIdentifier;
        // The set is kept as given, not copied, so removeSpace changes the caller's set too.
        this.spaces = spaces;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public Set<String> getSpaces() {
        return spaces;
    }

    public void removeSpace(Space space) {
        // A uid not in the set changes nothing.
        spaces.remove(space.getUid());
    }
}
