package com.sydato.persistence.spaces;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.spaces.DefaultSpace;
import com.sydato.models.Image;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Space;
import com.sydato.persistence.SpaceDao;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The spaces on the device: the build's own space, always there, and the downloaded ones kept in
 * the app's database; and which of them is current.
 */
public class SpacesManager {
    private static final String CURRENT_SPACE_UID = "current_space_uid";

    /**
     * Null until init runs, so get() gives null before it.
     */
    private static SpacesManager instance;

    private final Context context;
    private final SpaceDao dao;
    private final Space defaultSpace;
    private final SharedPreferences preferences;

    private SpacesManager(Context context) {
        this.context = context;
        dao = new GuidebookDatabase(context).newAppSession().getSpaceDao();
        defaultSpace = new DefaultSpace(context);
        preferences = context.getSharedPreferences("spaces", Context.MODE_PRIVATE);
    }

    /**
     * Called by the application when it starts.
     */
    public static void init(Context context) {
        // The application context keeps the singleton from holding a shorter-lived context.
        instance = new SpacesManager(context.getApplicationContext());
    }

    public static SpacesManager get() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The build's space first, then the downloaded ones.
     */
    public List<Space> getSpaces() {
        List<Space> spaces = new ArrayList<>();
        spaces.add(defaultSpace);
        spaces.addAll(dao.loadAll());
        return spaces;
    }

    /**
     * @return the space with the uid, or null when it is not on the device
     */
    public Space getSpace(String uid) {
        // The build's space is checked first, so a downloaded space with the same uid is never
        // returned here.
        if (defaultSpace.getUid().equals(uid)) {
            return defaultSpace;
        }
        // unique gives null when no row matches and throws when more than one does.
        return dao.queryBuilder().where(SpaceDao.Properties.Uid.eq(uid)).unique();
    }

    /**
     * The space chosen last, or the build's space when none was chosen or it is gone.
     */
    public Space getCurrentSpace() {
        Space space = getSpace(preferences.getString(CURRENT_SPACE_UID, defaultSpace.getUid()));
        return space != null ? space : defaultSpace;
    }

    public void setCurrentSpace(Space space) {
        preferences.edit().putString(CURRENT_SPACE_UID, space.getUid()).apply();
        // The event is posted after the new uid is stored, so listeners reading getCurrentSpace
        // see the new space.
        new SpaceChangedEvent().post();
    }

    /**
     * Adds the space, or replaces the one with the same uid.
     */
    public void add(Space space) {
        Space existing = getSpace(space.getUid());
        if (existing != null) {
            // Reusing the row id makes insertOrReplace overwrite the row instead of adding a
            // second one with the same uid.
            space.setId(existing.getId());
        }
        dao.insertOrReplace(space);
    }

    /**
     * Removes the space and its image files; when it was current, the build's space becomes current.
     */
    public void remove(Space space) {
        // This must be worked out before the delete. Afterwards getCurrentSpace would already fall
        // back to the build's space and the test would be false.
        boolean wasCurrent = space.getUid().equals(getCurrentSpace().getUid());
        dao.deleteByKey(space.getId());
        File[] files = getImageDirectory(space).listFiles();
        // listFiles gives null when the directory is not there; then nothing is deleted.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        if (wasCurrent) {
            setCurrentSpace(defaultSpace);
        }
    }

    /**
     * The file that holds one of the space's images stored under the key.
     */
    public File getFileForImage(Space space, String key, Image image) {
        // The key "logo" and a URL hash of 255 give "logo-ff"; a hash of -1 gives "logo-ffffffff".
        // URLs with the same hash under one key share a file.
        return new File(getImageDirectory(space), key + "-" + Integer.toHexString(image.getUrl().hashCode()));
    }

    private File getImageDirectory(Space space) {
        return new File(context.getFilesDir(), "spaces/" + space.getUid());
    }
}
