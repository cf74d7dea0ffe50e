package com.sydato.rxdownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * One file to fetch: the address and the file it is written to.
 */
public class DownloadTask {
    private final String url;
    private final File file;

    public DownloadTask(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /**
     * Fetches the address into the file; an unanswered address throws.
     */
    public void download() throws IOException {
        // FileOutputStream needs the parent directory; mkdirs does nothing when it exists.
        file.getParentFile().mkdirs();
        // Both streams close on leaving the block, even when the copy throws.
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end; it cannot return 0 with a non-empty buffer.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        }
    }
}
