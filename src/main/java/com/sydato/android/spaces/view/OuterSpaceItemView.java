/*
 * Drawer row that shows a space's icon and name and marks it with a checkmark and "active" text
 * when its space is SpacesManager's current space. A tap asks SwitchSpaceInteractor to switch to
 * the bound space, with this view as the listener, so a completed switch closes the space drawer.
 * A long press opens SpaceSettingsActivity for the space and also closes the drawer. While
 * attached to a window, the row listens on the default EventBus for SpaceChangedEvent and
 * refreshes its selection marks on the main thread. bindObject must run before any click or event,
 * because each of them reads the space field.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sydato.android.spaces.SpaceDrawerCloseEvent;
import com.sydato.android.spaces.SpaceSettingsActivity;
import com.sydato.bindableadapter.Bindable;
import com.sydato.kcr.android.R;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.ui.component.CheckmarkView;
import com.sydato.ui.theme.NotAppThemeThemeable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OuterSpaceItemView extends LinearLayout implements Bindable<Space>, NotAppThemeThemeable, SwitchSpaceInteractor.SwitchSpaceListener {

    private SpaceIconView icon;
    private TextView spaceName;
    private TextView activeSpaceText;
    private CheckmarkView check;
    private Space space;

    public OuterSpaceItemView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Returning true consumes the long press, so the ordinary click listener does not also
        // fire.
        setOnLongClickListener(view -> {
            SpaceSettingsActivity.start(context, space);
            new SpaceDrawerCloseEvent().post();
            return true;
        });

        setOnClickListener(view -> {
            new SwitchSpaceInteractor(getContext(), this).switchSpace(space);
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.icon = findViewById(R.id.spaceIcon);
        this.spaceName = findViewById(R.id.spaceName);
        this.activeSpaceText = findViewById(com.sydato.android.R.id.activeSpaceText);
        this.check = findViewById(com.sydato.android.R.id.spaceSelectedCheck);
        this.icon.setCache(false);
        // The check starts visible; refreshSelected sets its real state when a space is bound.
        this.check.setVisibility(VISIBLE);
    }

    private void refreshSelected() {
        // Rows are matched to the current space by uid, so the row is marked active whenever its
        // space has the same uid as the current one.
        if (space.getUid().equals(SpacesManager.get().getCurrentSpace().getUid())) {
            check.setVisibility(VISIBLE);
            activeSpaceText.setVisibility(VISIBLE);
        } else {
            check.setVisibility(GONE);
            activeSpaceText.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keeps the bus from holding or
        // notifying rows that are no longer on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceChangedEvent event) {
        refreshSelected();
    }

    @Override
    public void bindObject(Space space) {
        icon.setSpace(space);
        spaceName.setText(space.getName());
        // The field must be assigned before refreshSelected, which reads it.
        this.space = space;
        refreshSelected();
    }

    @Override
    public void onSpaceSwitchComplete(String newSpaceUid) {
        new SpaceDrawerCloseEvent().post();
    }

    @Override
    public void onCancelSSOFlow() {
        //Do nothing
    }
}
