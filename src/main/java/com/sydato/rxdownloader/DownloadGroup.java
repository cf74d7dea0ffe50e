package com.sydato.rxdownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Files fetched together: all of them, then afterDownload; or, when one fails, none of them kept
 * and cleanUp.
 */
public abstract class DownloadGroup {

    public abstract List<DownloadTask> getTasks() throws IOException;

    public void afterDownload() throws IOException {
    }

    public void cleanUp() {
    }

    /**
     * Runs the group on the calling thread, which must not be the main thread; rethrows the failure.
     */
    public void download() throws IOException {
        List<DownloadTask> done = new ArrayList<>();
        try {
            for (DownloadTask task : getTasks()) {
                // Added before downloading, so a partly written file of the failing task is
                // deleted too.
                done.add(task);
                task.download();
            }
            // A failure here also deletes every downloaded file.
            afterDownload();
        } catch (IOException | RuntimeException e) {
            for (DownloadTask task : done) {
                task.getFile().delete();
            }
            cleanUp();
            // Rethrown unchanged after cleanup; runtime exceptions pass through as well.
            throw e;
        }
    }
}
