/*
 * Loads a space's icon file into the view with Picasso, falling back to the placeholder when no
 * such file exists. setCache, called before setSpace, decides whether Picasso's memory cache is
 * used.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.sydato.android.R;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;

import java.io.File;

/**
 * A space's icon, from the first icon image file the space's download stored; a placeholder when
 * there is none.
 */
public class SpaceIconView extends AppCompatImageView {
    private boolean cache = true;

    public SpaceIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether Picasso may answer from its memory cache.
     */
    public void setCache(boolean cache) {
        this.cache = cache;
    }

    /**
     * Only the first icon image counts, and space must not be null.
     */
    public void setSpace(Space space) {
        File file = null;
        if (space.getIconImage() != null && !space.getIconImage().isEmpty()) {
            file = SpacesManager.get().getFileForImage(space, space.getImage(), space.getIconImage().get(0));
        }
        // When the file is absent the placeholder is set at once and no load starts.
        if (file == null || !file.exists()) {
            setImageResource(R.drawable.ic_space_placeholder);
            return;
        }
        RequestCreator request = Picasso.with(getContext()).load(file).placeholder(R.drawable.ic_space_placeholder);
        // NO_CACHE skips reading the memory cache and NO_STORE keeps the result out of it, so a
        // replaced file is read afresh.
        if (!cache) {
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }
        request.into(this);
    }
}
