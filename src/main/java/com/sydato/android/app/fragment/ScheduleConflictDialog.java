/*
 * Builds its title, message and buttons only inside show, from the flags and events set
 * beforehand, so every setter must be called before show. Showing it again rebuilds everything
 * from the current values. The buttons call the listener without a null check, so it must be set
 * before the user can tap.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.persistence.guide.GuideEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Names the sessions on My Schedule that overlap what the user is adding. Over a session the
 * organizer put there it can only be closed; otherwise the user adds (or, for a limited session,
 * registers) anyway or cancels.
 */
public class ScheduleConflictDialog extends AlertDialog {
    /**
     * Must be non-null by the time a button is pressed.
     */
    private Listener listener;
    private boolean addingMultipleEvents;
    private boolean conflictsArePreset;
    private boolean conflictsAreLocal;
    /**
     * Starts empty, so a dialog shown without setGuideEvents lists no names; it must not be set to
     * null, because show iterates it.
     */
    private List<GuideEvent> guideEvents = new ArrayList<>();

    public interface Listener {
        void onPositive();

        void onNegative();
    }

    public ScheduleConflictDialog(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setAddingMultipleEvents(boolean addingMultipleEvents) {
        this.addingMultipleEvents = addingMultipleEvents;
    }

    public void setGuideEvents(List<GuideEvent> guideEvents) {
        this.guideEvents = guideEvents;
    }

    public void setConflictsArePreset(boolean conflictsArePreset) {
        this.conflictsArePreset = conflictsArePreset;
    }

    public void setConflictsAreLocal(boolean conflictsAreLocal) {
        this.conflictsAreLocal = conflictsAreLocal;
    }

    @Override
    public void show() {
        List<String> names = new ArrayList<>();
        for (GuideEvent event : guideEvents) {
            names.add(event.getName());
        }
        Context context = getContext();
        // The singular or plural phrase fills the message's first argument.
        String adding = context.getString(addingMultipleEvents ? R.string.CONFLICT_THESE_SESSIONS : R.string.CONFLICT_THIS_SESSION);
        setTitle(conflictsArePreset ? R.string.CONFLICT_PRESET_TITLE : R.string.CONFLICT_TITLE);
        // The message takes two arguments: the phrase and the event names joined by ", ", for
        // example "Keynote, Lunch".
        setMessage(context.getString(conflictsArePreset ? R.string.CONFLICT_PRESET_MESSAGE : R.string.CONFLICT_MESSAGE,
                adding, TextUtils.join(", ", names)));
        // Over preset sessions the only button is OK, and it still calls onPositive.
        if (conflictsArePreset) {
            setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> listener.onPositive());
        } else {
            // Local conflicts offer to add anyway; otherwise the button offers to register anyway.
            setButton(BUTTON_POSITIVE, context.getString(conflictsAreLocal ? R.string.ADD_ANYWAY : R.string.REGISTER_ANYWAY),
                    (dialog, which) -> listener.onPositive());
            setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> listener.onNegative());
        }
        // Called last, so the dialog opens with the content just set.
        super.show();
    }
}
