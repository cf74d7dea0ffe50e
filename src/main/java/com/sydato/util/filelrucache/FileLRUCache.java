package com.sydato.util.filelrucache;

import java.io.File;
import java.io.IOException;

/**
 * Files kept by key.
 */
public interface FileLRUCache {

    /**
     * Whether the key holds a file; in AndroidFileLRUCache this does not count as a use.
     */
    boolean hasFile(String key);

    /**
     * The cached file for the key, or null.
     */
    File getFile(String key);

    /**
     * Stores a copy of the file under the key; the caller keeps its own file.
     */
    void putFile(String key, File file) throws IOException;
}
