/*
 * Builds one FilterItemView for each track inside filterTracks; tapping a row toggles the track in
 * a working copy of the checked set. Apply passes that copy to the listener, Clear reports a
 * clear, and any other way of closing reports a dismissal. The answered flag makes sure each
 * closing produces exactly one of the three callbacks.
 */
package com.sydato.android.schedule.filter;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sydato.android.R;
import com.sydato.persistence.guide.GuideTrack;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The tracks to filter the schedule by, the chosen ones checked. Applying, clearing or just
 * closing it each tell the listener.
 */
public class FilterBottomSheetDialog extends BottomSheetDialog {
    /**
     * Set before dismiss() because the dismiss listener fires on every dismissal, including those
     * caused by the two buttons; without the flag the listener would also get
     * onFilterDialogDismissed.
     */
    private boolean answered;

    public interface Listener {
        void onFilterDialogDismissed();

        void onFiltersCleared();

        void onFiltersUpdated(Set<GuideTrack> selectedTracks);
    }

    public FilterBottomSheetDialog(Context context, List<GuideTrack> tracks, Set<GuideTrack> checked, Listener listener) {
        super(context);
        setContentView(R.layout.schedule_filter_dialog);
        LinearLayout list = findViewById(R.id.filterTracks);
        // A copy, so toggling never changes the caller's set and closing without applying leaves
        // it as it was.
        Set<GuideTrack> selected = new HashSet<>(checked);
        for (GuideTrack track : tracks) {
            // Inflating against list with attach false gives the row its layout params; the row is
            // added after it is bound.
            FilterItemView item = (FilterItemView) getLayoutInflater().inflate(R.layout.schedule_detail_filter_item, list, false);
            item.bindObject(track);
            item.setChecked(selected.contains(track));
            item.setOnClickListener(v -> {
                // remove returns false when the track was absent, so a single tap either removes
                // it or adds it.
                if (!selected.remove(track)) {
                    selected.add(track);
                }
                item.setChecked(selected.contains(track));
            });
            list.addView(item);
        }
        findViewById(R.id.filterClear).setOnClickListener(v -> {
            answered = true;
            dismiss();
            listener.onFiltersCleared();
        });
        findViewById(R.id.filterApply).setOnClickListener(v -> {
            answered = true;
            dismiss();
            // The listener receives the same set object the rows were toggling.
            listener.onFiltersUpdated(selected);
        });
        setOnDismissListener(dialog -> {
            if (!answered) {
                listener.onFilterDialogDismissed();
            }
        });
    }
}
