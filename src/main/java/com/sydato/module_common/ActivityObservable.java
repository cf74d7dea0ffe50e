/*
 * Fans each lifecycle call out to the registered delegates in the order they registered, and is
 * itself an ActivityDelegate so an activity forwards to one object. Every dispatch loops over a
 * fresh copy of the list, so a delegate that registers or unregisters another during a call does
 * not break the loop; the change takes effect from the next call.
 */
package com.sydato.module_common;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The delegates registered with an activity. Each call is passed to every delegate registered when
 * it arrives, so a delegate may unregister itself while handling it.
 */
public class ActivityObservable implements ActivityDelegate {
    private final List<ActivityDelegate> delegates = new ArrayList<>();

    public void register(ActivityDelegate delegate) {
        // contains uses equals, so a delegate equal to one already registered is skipped, not only
        // the same object.
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    public void unregister(ActivityDelegate delegate) {
        // Removing a delegate that is not registered leaves the list unchanged.
        delegates.remove(delegate);
    }

    private List<ActivityDelegate> registered() {
        // Iterating delegates directly would throw ConcurrentModificationException if a delegate
        // changed the list mid-loop.
        return new ArrayList<>(delegates);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        for (ActivityDelegate delegate : registered()) {
            delegate.onPostCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        for (ActivityDelegate delegate : registered()) {
            delegate.onStart();
        }
    }

    @Override
    public void onResume() {
        for (ActivityDelegate delegate : registered()) {
            delegate.onResume();
        }
    }

    @Override
    public void onPause() {
        for (ActivityDelegate delegate : registered()) {
            delegate.onPause();
        }
    }

    @Override
    public void onStop() {
        for (ActivityDelegate delegate : registered()) {
            delegate.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (ActivityDelegate delegate : registered()) {
            delegate.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (ActivityDelegate delegate : registered()) {
            delegate.onSaveInstanceState(outState);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (ActivityDelegate delegate : registered()) {
            // The |= keeps asking every delegate after one has handled the result; for example
            // answers false, true, false give true, and all three ran.
            handled |= delegate.onActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityDelegate delegate : registered()) {
            delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
