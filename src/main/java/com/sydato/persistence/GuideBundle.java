/*
 * Resolves names against one guide directory and reads a named file whole as UTF-8 text, copying
 * it in 8 KB chunks. A missing file makes readText throw the FileNotFoundException of
 * FileInputStream, and the stream is closed either way.
 */
package com.sydato.persistence;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The files of one guide on the device: guide.json, manifest.json, its data and images.
 */
public class GuideBundle {
    private final File directory;

    public GuideBundle(File directory) {
        this.directory = directory;
    }

    public File getFile(String name) {
        return new File(directory, name);
    }

    public String readText(String name) throws IOException {
        try (InputStream in = new FileInputStream(getFile(name))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        }
    }
}
