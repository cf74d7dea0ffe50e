package com.sydato.module_common;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the lifecycle calls of an ObservableActivity it is registered with.
 */
public interface ActivityDelegate {
    /**
     * Arrives after the activity's own onPostCreate; savedInstanceState is null on a first start.
     */
    void onPostCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    /**
     * @return true when the delegate handled the result
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Every delegate gets every result; compare requestCode to skip requests made by others.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * A delegate that does nothing; subclasses override the calls they need.
     */
    class Observer implements ActivityDelegate {
        @Override
        public void onPostCreate(Bundle savedInstanceState) {}

        @Override
        public void onStart() {}

        @Override
        public void onResume() {}

        @Override
        public void onPause() {}

        @Override
        public void onStop() {}

        @Override
        public void onDestroy() {}

        @Override
        public void onSaveInstanceState(Bundle outState) {}

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // False, so this delegate never claims a result it did not handle.
            return false;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
    }
}
