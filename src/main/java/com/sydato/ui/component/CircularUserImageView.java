/*
 * Image view clipped to an oval that shows a user's avatar loaded by Picasso. With no avatar, it
 * shows a solid colour picked from the first name. Both user types feed the same two fields into
 * one display path, and that colour also serves as Picasso's placeholder while an avatar loads.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Picasso;
import com.sydato.models.User;
import com.sydato.models.scanning.ScanAttendeeUser;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.util.ActionBarUtil;

/**
 * A user's avatar cut to a circle; a user without one gets a circle in their placeholder colour.
 */
public class CircularUserImageView extends AppCompatImageView {

    public CircularUserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The oval spans the view's bounds, so a square view shows a circle. Clipping to
                // the outline below is what cuts the image to that shape.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }

    public void setUser(User user) {
        show(user.getFirstName(), user.getAvatar());
    }

    public void setScanAttendeeUser(ScanAttendeeUser user) {
        show(user.getFirstName(), user.getAvatar());
    }

    private void show(String firstName, String avatar) {
        ColorDrawable placeholder = new ColorDrawable(AvatarPlaceholderDrawer.getBackgroundColor(firstName));
        if (TextUtils.isEmpty(avatar)) {
            // Cancels any load still pending for this view, so an earlier avatar cannot arrive
            // later and cover the placeholder.
            Picasso.with(getContext()).cancelRequest(this);
            setImageDrawable(placeholder);
        } else {
            Picasso.with(getContext()).load(ActionBarUtil.addHttpToUrl(avatar, getContext())).placeholder(placeholder).into(this);
        }
    }
}
