package com.sydato.android;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * Robolectric starts this in place of GuideApplication (Test + the manifest's class name). Each
 * test gets a new application in the same process, so the Picasso singleton the previous one set
 * is cleared before the app sets its own.
 */
public class TestGuideApplication extends GuideApplication {

    @Override
    public void onCreate() {
        try {
            // Picasso.setSingletonInstance throws when an instance exists, so the field is emptied
            // first.
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the run instead of keeping the old instance.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
