package com.sydato.module_common.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.persistence.guideset.guide.Guide;

/**
 * A guide screen that sets itself up with its guide once its view exists.
 */
public class GuideFragment extends ModuleFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces ModuleFragment's true with the subclass's choice.
        setHasOptionsMenu(guideFragmentHasOptionsMenu());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getGuide throws when the arguments name no guide, and may give null.
        init(getGuide());
    }

    /**
     * Called with the guide once the fragment's view exists.
     */
    public void init(Guide guide) {}

    /**
     * Return false to keep this screen out of the options menu.
     */
    public boolean guideFragmentHasOptionsMenu() {
        return true;
    }

    /**
     * Whether the host's toolbar keeps its elevation over this screen.
     */
    public boolean elevateToolbar() {
        return true;
    }
}
