package com.sydato.module_common.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * A screen of a guide shown as a fragment; its arguments hold the GuideParams of the guide. Module
 * screens add their actions to the options menu.
 */
public class ModuleFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses may turn this off after super.onCreate.
        setHasOptionsMenu(true);
    }

    public Guide getGuide() {
        // Looked up on each call; throws when the arguments hold no guide id.
        return new GuideParams(getArguments()).getGuide();
    }
}
