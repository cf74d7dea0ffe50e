package com.sydato.module_common.activity;

import android.os.Bundle;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * An activity showing one guide, named by the GuideParams in its intent. Opening it makes that
 * guide the current one in GlobalsUtil.
 */
public class GuideActivity extends ObservableActivity {
    private Guide guide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Throws if the intent names no guide; null if it is not on the device.
        guide = new GuideParams(getIntent().getExtras()).getGuide();
        // Done before super.onCreate restores fragments.
        GlobalsUtil.setGuide(guide);
        super.onCreate(savedInstanceState);
    }

    public Guide getGuide() {
        return guide;
    }
}
