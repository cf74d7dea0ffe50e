/*
 * Downloads one space's metadata by uid, queues downloads for its image files, and then registers
 * the space locally. getTasks fetches the Space synchronously and turns its icon and login-icon
 * image lists into DownloadTasks whose target files come from SpacesManager. afterDownload adds
 * the space to SpacesManager and logs a completed download event, while cleanUp logs an incomplete
 * one. Both callbacks read the space field that getTasks sets.
 */
package com.sydato.android.spaces;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.models.Image;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.rxdownloader.DownloadGroup;
import com.sydato.rxdownloader.DownloadTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class SpaceDownloadGroup extends DownloadGroup {

    private String spaceUid;
    private SpacesManager spacesManager = SpacesManager.get();
    private SpacesApi api = RetrofitProvider.newBuilderApi(SpacesApi.class);
    private Space space;

    public SpaceDownloadGroup(String spaceUid) {
        this.spaceUid = spaceUid;
    }

    @Override
    public List<DownloadTask> getTasks() throws IOException {
        // execute() blocks on the network, so getTasks must be called off the main thread.
        Response<Space> spaceResponse = api.getSpace(spaceUid).execute();
        if (spaceResponse.isSuccessful() && spaceResponse.body() != null) {
            space = spaceResponse.body();
            // Stamped with schema version 3, matching the value DefaultSpace reports.
            space.setSchemaVersion(3);

            return generateSpaceTasks(space);
        } else {
            // An unsuccessful response or an empty body raises an unchecked exception rather than
            // the declared IOException.
            throw new RuntimeException("Space fetch failed!");
        }
    }

    @Override
    public void afterDownload() throws IOException {
        spacesManager.add(space);
        createDownloadEvent(true);
    }

    @Override
    public void cleanUp() {
        createDownloadEvent(false);
    }

    private List<DownloadTask> generateSpaceTasks(Space space) {
        List<DownloadTask> tasks = new ArrayList<>();
        // The key the icon files are stored under, as getImage() tells SpaceIconView.
        space.setImage("image");
        for (Image image : space.getIconImage()) {
            tasks.add(new DownloadTask(image.getUrl(), spacesManager.getFileForImage(space, "image", image)));
        }

        // Login icons are optional, so ssoLoginIcon is set to "login-icon" only when login images
        // exist to download.
        if (space.getLoginIcon() != null) {
            space.setSsoLoginIcon("login-icon");
            for (Image image : space.getLoginIcon()) {
                tasks.add(new DownloadTask(image.getUrl(), spacesManager.getFileForImage(space, "login-icon", image)));
            }
        }
        return tasks;
    }

    private void createDownloadEvent(boolean didComplete) {
        AnalyticsTrackerUtil.trackEvent(new SpaceTrackerEventBuilder(space, "SpaceDownload")
                .addProperty("did_complete", didComplete)
                .build());
    }
}
