package com.sydato.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Creates a new empty file in the app's cache directory.
     */
    public static File createTempFile(Context context) throws IOException {
        // A null suffix makes the file name end in ".tmp".
        return File.createTempFile("temp", null, context.getCacheDir());
    }
}
