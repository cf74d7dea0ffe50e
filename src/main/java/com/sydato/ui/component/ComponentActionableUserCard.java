/*
 * Card that inflates its layout into itself and keeps references to its child views. It sets no
 * content and no click handling itself. Callers get each view through its getter and fill it or
 * attach handlers directly.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.ui.themeable.ChameleonGBCardView;

/**
 * A card with a user's avatar, a title and subtitle, a close button and one loading action button.
 */
public class ComponentActionableUserCard extends ChameleonGBCardView {
    private final CircularUserImageView userAvatar;
    private final TextView title;
    private final TextView subtitle;
    private final View closeButton;
    private final ComponentLoadingButton action;

    public ComponentActionableUserCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this card must come first, because every findViewById below looks up a
        // child of the inflated layout.
        inflate(context, R.layout.component_actionable_user_card, this);
        userAvatar = findViewById(R.id.actionableUserAvatar);
        title = findViewById(R.id.actionableUserTitle);
        subtitle = findViewById(R.id.actionableUserSubtitle);
        closeButton = findViewById(R.id.actionableUserClose);
        action = findViewById(R.id.actionableUserAction);
    }

    public CircularUserImageView getUserAvatar() {
        return userAvatar;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getSubtitle() {
        return subtitle;
    }

    public View getCloseButton() {
        return closeButton;
    }

    public ComponentLoadingButton getAction() {
        return action;
    }
}
