package com.sydato.persistence;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONException;

/**
 * Makes guides ready on the device from the bundles shipped in the app's assets.
 *
 * A bundle is the asset directory guides/(product identifier)/ holding guide.json (id, owner id,
 * name, time zone, start and end date), manifest.json (one line: the publish time of each file, in
 * seconds) and data/(table).json for each table of the guide database: a JSON array of rows whose
 * keys are the entity's field names, e.g. data/guide_event.json holds GuideEvent rows.
 */
public class GuideBundleFactory {
    private static final String ASSETS = "guides";

    private final String productIdentifier;
    private final Context context;

    /**
     * Made only through get.
     */
    private GuideBundleFactory(String productIdentifier, Context context) {
        this.productIdentifier = productIdentifier;
        this.context = context;
    }

    /**
     * Makes files from the bundle of the guide on the device.
     */
    public static GuideBundleFactory get(String productIdentifier, Context context) {
        return new GuideBundleFactory(productIdentifier, context);
    }

    /**
     * The bundle's image images/(name), drawn for density 1, scaled to the screen's density and
     * written once to the cache directory.
     */
    public File makeScaledBitmapFile(String name) throws IOException {
        // The cached file is keyed by product and name only; once written it is returned as it is,
        // even after the density changes.
        File scaled = new File(context.getCacheDir(), ASSETS + "/" + productIdentifier + "/" + name);
        if (!scaled.exists()) {
            // Read from the copy that getExistingOrCreateFromAssets made, so that must run first;
            // decodeFile returns null for a missing file, and the next line then throws.
            File image = new File(context.getFilesDir(), ASSETS + "/" + productIdentifier + "/images/" + name);
            Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
            float density = context.getResources().getDisplayMetrics().density;
            // E.g. a 100 by 40 image at density 2.625 becomes 263 by 105.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * density), Math.round(bitmap.getHeight() * density), true);
            // The parent directories must exist before FileOutputStream opens the file.
            scaled.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(scaled)) {
                // PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return scaled;
    }

    /**
     * Copies the bundle from the assets and fills the guide database from its data on first use;
     * then, or when the bundle is already on the device, adds the guide to GuideSet.
     */
    public static void getExistingOrCreateFromAssets(String productIdentifier, Context context) {
        File directory = new File(context.getFilesDir(), ASSETS + "/" + productIdentifier);
        try {
            // Only the directory's presence decides first use: once it exists, neither the copy
            // nor the row insert runs again.
            boolean create = !directory.exists();
            if (create) {
                copyAssets(context.getAssets(), ASSETS + "/" + productIdentifier, directory);
            }
            Guide guide = new Guide(productIdentifier, new GuideBundle(directory));
            if (create) {
                for (AbstractDao<?, ?> dao : guide.getDatabase(context).getSession().getAllDaos()) {
                    // Table GUIDE_EVENT reads data/guide_event.json; Locale.ROOT keeps the
                    // lower-casing independent of the device language. A table with no file stays
                    // empty.
                    File table = guide.getBundle().getFile("data/" + dao.getTablename().toLowerCase(Locale.ROOT) + ".json");
                    if (table.exists()) {
                        insertRows(dao, table);
                    }
                }
            }
            // Added on every call, also when the bundle was already on the device.
            GuideSet.get().add(guide);
        } catch (IOException | JSONException e) {
            // On failure the guide is never added to GuideSet.
            throw new IllegalStateException("Cannot open the guide " + productIdentifier, e);
        }
    }

    private static void copyAssets(AssetManager assets, String path, File target) throws IOException {
        // AssetManager.list gives an empty array both for a file and for a missing path, so a
        // missing path fails in assets.open.
        String[] children = assets.list(path);
        if (children == null || children.length == 0) {
            target.getParentFile().mkdirs();
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
            }
        } else {
            for (String child : children) {
                copyAssets(assets, path + "/" + child, new File(target, child));
            }
        }
    }

    private static <T> void insertRows(AbstractDao<T, ?> dao, File table) throws IOException {
        // Reads T from the DAO's direct superclass AbstractDao<T, K>; a DAO that does not extend
        // AbstractDao directly fails this cast.
        Type entity = ((ParameterizedType) dao.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try (Reader reader = new InputStreamReader(new FileInputStream(table), "UTF-8")) {
            // JSON keys must match the entity's field names, not its column names.
            List<T> rows = new Gson().fromJson(reader, TypeToken.getParameterized(List.class, entity).getType());
            // All rows of one table go in one transaction, so a failing row rolls back that
            // table's rows.
            dao.insertInTx(rows);
        }
    }
}
