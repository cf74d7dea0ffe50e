/*
 * Builds one view for each NavigationPage and adds it to the pager. The view itself serves as the
 * pager's key object, hence the identity check in isViewFromObject. Each page type picks its own
 * layout and binding, and all of them share the click and geofence listeners passed in. Because
 * getItemPosition always answers POSITION_NONE, every setPages call makes the pager drop and
 * rebuild all its page views.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.sydato.android.R;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the tour pager's pages: TourEnrouteView for type 0, TourStopView for type 1 and the end of
 * the tour for type 2. Each page view is tagged with its position.
 */
public class NavigationPagerAdapter extends PagerAdapter {
    private final Context context;
    private final NavigationPageClickListener clickListener;
    private final GeofenceEventListener geofenceEventListener;
    private List<NavigationPage> pages = new ArrayList<>();
    /**
     * Read only when a page is instantiated, so a change shows on pages made after it, such as
     * those rebuilt by the next setPages.
     */
    private boolean skipShowingPathForFirstStop = false;

    public NavigationPagerAdapter(Context context, NavigationPageClickListener clickListener,
            GeofenceEventListener geofenceEventListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.geofenceEventListener = geofenceEventListener;
    }

    public void setPages(List<NavigationPage> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    /**
     * After a skip the user comes from no stop before, so the first stop's directions are hidden.
     */
    public void setSkipShowingPathForFirstStop(boolean skipShowingPathForFirstStop) {
        this.skipShowingPathForFirstStop = skipShowingPathForFirstStop;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NavigationPage page = pages.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (page.getType() == 0) {
            TourEnrouteView enrouteView = (TourEnrouteView) inflater.inflate(R.layout.view_tour_enroute, container, false);
            // The flag hides directions only on the first page: with it set, an en-route page at
            // position 0 gets showPath false, while one at position 2 still shows its path.
            boolean showPath = !(skipShowingPathForFirstStop && position == 0);
            enrouteView.setStop((GuideTourStop) page.getItem(), showPath, clickListener, geofenceEventListener);
            view = enrouteView;
        } else if (page.getType() == 1) {
            TourStopView stopView = (TourStopView) inflater.inflate(R.layout.view_tour_stop, container, false);
            stopView.setStop((GuideTourStop) page.getItem(), clickListener);
            view = stopView;
        } else {
            // Any type other than 0 and 1 lands here, and its item must be a GuideTour.
            view = inflater.inflate(R.layout.view_tour_end, container, false);
            ((TextView) view.findViewById(R.id.tourName)).setText(((GuideTour) page.getItem()).getName());
            view.findViewById(R.id.next).setOnClickListener(v -> clickListener.onNextClicked());
        }
        // The tag holds the page's position at the time it was made.
        view.setTag(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned.
        container.removeView((View) object);
    }
}
