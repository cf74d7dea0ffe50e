package com.sydato.android.spaces.view;

import android.content.Context;

import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;

/**
 * Makes a space the current one and tells the listener when the switch is done.
 */
public class SwitchSpaceInteractor {

    public interface SwitchSpaceListener {
        void onSpaceSwitchComplete(String newSpaceUid);

        void onCancelSSOFlow();
    }

    private final SwitchSpaceListener listener;

    public SwitchSpaceInteractor(Context context, SwitchSpaceListener listener) {
        this.listener = listener;
    }

    /**
     * The listener hears the new uid right after setCurrentSpace returns, on the same thread.
     * onCancelSSOFlow is never called here.
     */
    public void switchSpace(Space space) {
        SpacesManager.get().setCurrentSpace(space);
        listener.onSpaceSwitchComplete(space.getUid());
    }
}
