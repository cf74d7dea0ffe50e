package com.sydato.util.filelrucache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Files kept in a directory of the app's cache, at most maxBytes in all; the least recently used
 * files are removed first. The order of use survives restarts through the files' modified times.
 */
public class AndroidFileLRUCache implements FileLRUCache {

    private final File directory;
    private final long maxBytes;
    /** In access order: the least recently used file first. */
    private final LinkedHashMap<String, File> files = new LinkedHashMap<>(16, 0.75f, true);
    private long size;

    public AndroidFileLRUCache(Context context, String name, long maxBytes) {
        this.directory = new File(context.getCacheDir(), name);
        this.maxBytes = maxBytes;
        directory.mkdirs();
        // Files already in the directory count toward the size from the start.
        File[] existing = directory.listFiles();
        if (existing != null) {
            // Oldest modified first, so they enter the map as least recently used; getFile keeps
            // these times current.
            Arrays.sort(existing, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            for (File file : existing) {
                files.put(file.getName(), file);
                size += file.length();
            }
        }
    }

    @Override
    public synchronized boolean hasFile(String key) {
        // Does not count as a use, unlike getFile.
        return files.containsKey(key);
    }

    @Override
    public synchronized File getFile(String key) {
        File file = files.get(key);
        if (file != null) {
            // Stamped so that the order rebuilt at the next start matches this use.
            file.setLastModified(System.currentTimeMillis());
        }
        return file;
    }

    @Override
    public synchronized void putFile(String key, File source) throws IOException {
        // The old length is taken off before copying, since the copy overwrites the same path.
        File old = files.remove(key);
        if (old != null) {
            size -= old.length();
        }
        File file = new File(directory, key);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
        // Put after the removal, so the key moves to the most recently used end.
        files.put(key, file);
        size += file.length();
        // the file just stored stays even when it alone passes the bound
        Iterator<File> leastRecentFirst = files.values().iterator();
        // With a bound of 100 and files of 60 then 50, adding 30 evicts the 60 first, leaving 80.
        while (size > maxBytes && files.size() > 1) {
            File evicted = leastRecentFirst.next();
            size -= evicted.length();
            evicted.delete();
            leastRecentFirst.remove();
        }
    }
}
