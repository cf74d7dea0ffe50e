/*
 * Removes a downloaded guide from the device: it drops the guide from the shared guide set, closes
 * it, deletes its bundle files and its "guide-<id>.db" database, then takes the given space off
 * the guide's stored space relation. Callers either run it directly or call queueSerial, which
 * puts it on one background thread shared by every DeleteGuide. On that thread the deletions run
 * one at a time, in the order they were queued.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Deletes a guide from the device (its database and files) and its relation to the space it was
 * deleted from.
 */
public class DeleteGuide implements Runnable {
    /**
     * Single-threaded and static, so queued deletions from any instance never overlap and finish
     * in queue order.
     */
    private static final Executor SERIAL = Executors.newSingleThreadExecutor();

    private final String productIdentifier;
    private final int guideId;
    private final String spaceUid;
    private final Context context;

    public DeleteGuide(String productIdentifier, int guideId, String spaceUid, Context context) {
        this.productIdentifier = productIdentifier;
        this.guideId = guideId;
        this.spaceUid = spaceUid;
        // Keeps only the application context, so a queued deletion does not hold on to the
        // activity that created it.
        this.context = context.getApplicationContext();
    }

    /**
     * Runs the deletion in the background, after the deletions queued before it.
     */
    public void queueSerial() {
        SERIAL.execute(this);
    }

    @Override
    public void run() {
        // The downloaded guide is looked up before it is removed from the set on the next line, so
        // the object is still at hand to be closed and have its files found. When it is not
        // downloaded, only the database and the relation are cleaned up.
        Guide guide = GuideSet.get().getDownloadedWithId(guideId);
        GuideSet.get().remove(guideId);
        if (guide != null) {
            // Closed before its files and database are deleted, so nothing of the guide stays open
            // while they go.
            guide.close();
            delete(guide.getBundle().getFile(""));
        }
        // For guide 42 this is "guide-42.db".
        context.deleteDatabase("guide-" + guideId + ".db");
        GuideToSpaceRelationWrapper relations = new GuideToSpaceRelationWrapper(context);
        GuideToSpaceRelation relation = relations.getRelation(productIdentifier);
        if (relation != null) {
            // Only this space's uid is dropped. The relation is kept with any other spaces it
            // lists, and with none when this was the last.
            relation.getSpaces().remove(spaceUid);
            relations.update(relation);
        }
    }

    /**
     * Depth-first: children go before their parent, because File.delete fails on a directory that
     * still has entries.
     */
    private static void delete(File file) {
        // listFiles returns null for a plain file or an unreadable path, which the loop condition
        // treats as no children.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
