package com.sydato.persistence;

import android.content.Context;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guideset.GuideSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide registries of what the app keeps per guide, each made on first use and then kept.
 */
public class Persistence {
    /**
     * Every Registry adds itself here when it is built, so that init can clear them all. The
     * registries are built in static initializers, so the list takes its own lock.
     */
    private static final List<Registry<?>> REGISTRIES = new ArrayList<>();
    /**
     * GUIDE_SESSION and TOUR_PREFERENCES read this in their factories, so init must run before
     * their first get.
     */
    private static Context context;

    /** The session of a guide's database. */
    public static final Registry<DaoSession> GUIDE_SESSION = new Registry<>(
            guideId -> GuideSet.get().getDownloadedWithId((int) guideId).getDatabase(context).getSession());

    /** The menu items of a guide and the one open now. */
    public static final Registry<MenuItemsPersistence> MENU_ITEMS_PERSISTENCE = new Registry<>(MenuItemsPersistence::new);

    /** The tours of a guide and their stops. */
    public static final Registry<TourPersistence> TOUR_PERSISTENCE = new Registry<>(TourPersistence::new);

    /** The user's place in the tours of every guide. */
    public static final Single<TourPreferences> TOUR_PREFERENCES = new Single<>(ignored -> new TourPreferences(context));

    /**
     * Called by the application when it starts: drops what the registries kept.
     */
    public static void init(Context context) {
        // Keeping the application context means the cached items never hold on to an activity.
        Persistence.context = context.getApplicationContext();
        synchronized (REGISTRIES) {
            for (Registry<?> registry : REGISTRIES) {
                registry.clear();
            }
        }
    }

    public interface Factory<T> {
        T create(long guideId);
    }

    public static class Registry<T> {
        private final Map<Long, T> items = new HashMap<>();
        private final Factory<T> factory;

        Registry(Factory<T> factory) {
            this.factory = factory;
            synchronized (REGISTRIES) {
                REGISTRIES.add(this);
            }
        }

        /**
         * Synchronized so two threads asking for the same guide get one shared item, not two.
         */
        public synchronized T get(long guideId) {
            T item = items.get(guideId);
            // A null from the factory is not stored, so the next get for that guide calls the
            // factory again.
            if (item == null) {
                item = factory.create(guideId);
                items.put(guideId, item);
            }
            return item;
        }

        synchronized void clear() {
            items.clear();
        }
    }

    /** A registry of one item, not kept per guide. */
    public static class Single<T> extends Registry<T> {
        Single(Factory<T> factory) {
            super(factory);
        }

        public T get() {
            // The single item is kept under guide id 0, and its factory ignores the id.
            return get(0);
        }
    }
}
