package com.sydato.persistence.spaces;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.persistence.GuideToSpaceRelation;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps each guide's relation to its spaces in the app's preferences, by product identifier.
 */
public class GuideToSpaceRelationWrapper {
    private final SharedPreferences preferences;

    public GuideToSpaceRelationWrapper(Context context) {
        preferences = context.getSharedPreferences("guide_to_space", Context.MODE_PRIVATE);
    }

    /**
     * @return the guide's relation, or null when it belongs to no space
     */
    public GuideToSpaceRelation getRelation(String productIdentifier) {
        Set<String> spaces = preferences.getStringSet(productIdentifier, null);
        // The set is copied, because the set that SharedPreferences returns must not be changed.
        return spaces == null ? null : new GuideToSpaceRelation(productIdentifier, new HashSet<>(spaces));
    }

    /**
     * Stores the relation; one left with no space is dropped.
     */
    public void update(GuideToSpaceRelation relation) {
        // An empty relation is removed, so getRelation then gives null and not an empty relation.
        if (relation.getSpaces().isEmpty()) {
            preferences.edit().remove(relation.getProductIdentifier()).apply();
        } else {
            // apply changes the in-memory preferences at once and writes them to disk later.
            preferences.edit().putStringSet(relation.getProductIdentifier(), relation.getSpaces()).apply();
        }
    }
}
