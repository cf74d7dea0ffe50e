package com.sydato.persistence.guideset.guide;

import android.content.Context;

import com.sydato.persistence.GuideBundle;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A guide on the device: its ids and name from the bundle's guide.json, its summary, its bundle of
 * files and its database.
 */
public class Guide {
    private final String productIdentifier;
    private final GuideBundle bundle;
    private final int guideId;
    private final long ownerId;
    private final String name;
    private final GuideSummary summary;
    private GuideDatabase database;

    public Guide(String productIdentifier, GuideBundle bundle) throws IOException, JSONException {
        // guide.json must have id, owner_id, name and timezone. If a key is missing, the
        // JSONException leaves no Guide made.
        JSONObject json = new JSONObject(bundle.readText("guide.json"));
        this.productIdentifier = productIdentifier;
        this.bundle = bundle;
        this.guideId = json.getInt("id");
        this.ownerId = json.getLong("owner_id");
        this.name = json.getString("name");
        this.summary = new GuideSummary(json);
    }

    public int getGuideId() {
        return guideId;
    }

    /**
     * The guide id as a long, the key of the guide's Persistence registries.
     */
    public long getId() {
        // This is the same value as getGuideId, widened: guide 42 gives 42L.
        return guideId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public String getName() {
        return name;
    }

    public GuideSummary getSummary() {
        return summary;
    }

    public GuideBundle getBundle() {
        return bundle;
    }

    /**
     * Opens the guide's database on first use; later calls give the same database and session.
     */
    public synchronized GuideDatabase getDatabase(Context context) {
        // Synchronized so two threads cannot open two databases for one guide.
        if (database == null) {
            database = new GuideDatabase(context, guideId);
        }
        return database;
    }

    /**
     * Closes the guide's database, as when another copy of the guide replaces this one.
     */
    public synchronized void close() {
        if (database != null) {
            // Clearing the field makes the next getDatabase open a fresh database instead of
            // handing out a closed one.
            database.getSession().getDatabase().close();
            database = null;
        }
    }
}
