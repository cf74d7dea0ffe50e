/*
 * Profile screen container that shows a blurred cover, avatar and name above a three-tab ViewPager
 * whose pages, titles and descriptions come from ProfilePagerAdapter. It listens on EventBus only
 * while attached. User updates redraw the header, connection, invitation and notification events
 * refresh tab titles, and starting a conversation jumps to tab 2. Selecting tab 1 marks it
 * visited; leaving it afterwards starts a background task that marks every activity-feed event of
 * the current user as read, then refreshes the alerts title and posts AlertChangedEvent.
 * setListener must be called before the first page change, because onPageSelected calls the
 * listener without a null check.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.feature.alert.AlertChangedEvent;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.feature.user.profile.misc.EventNotificationUpdate;
import com.sydato.attendees.AttendeeAdapterItem;
import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.attendees.event.EventConnectInvitationUpdated;
import com.sydato.chat.conversationlist.StartAConversationEvent;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;
import com.sydato.persistence.cache.ActivityFeedEventCache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.component.CircularUserImageView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.BlurTransformation;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserProfileContainerView extends RelativeLayout implements AppThemeThemeable {
    private ProfilePagerAdapter pageAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView coverImage;
    private View tabGroupKeyline;

    /**
     * Holds the latest mark-as-read task so a newer request can cancel it.
     */
    private AsyncTask<Void, Void, Boolean> asyncTaskMarkAlertsAsRead;

    private TextView title;

    private CircularUserImageView avatar;
    private TextView name;

    /**
     * Set when tab 1 is selected and UserProfileActivity.REDIRECTED is false. Cleared once
     * updateAlertsReadState starts a task.
     */
    private boolean alertTabVisited = false;
    private PageChangeListener listener;

    public interface PageChangeListener {
        void showSearchMenuItem(boolean show);
    }

    /**
     * Defaults come from resources; applyTheme overrides them. Both are read only when tab icons
     * are built.
     */
    @ColorInt private int appBgdIconPrimary;
    @ColorInt private int appBgdIconSecondary;

    public UserProfileContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        appBgdIconPrimary = ContextCompat.getColor(context, R.color.app_bgd_icon_primary);
        appBgdIconSecondary = ContextCompat.getColor(context, R.color.app_bgd_icon_secondary);
    }

    private Drawable getTintedTabIcon(@DrawableRes int idInactive, @DrawableRes int idActive, int tabPosition) {
        // Example: with tab 1 selected, position 1 gets the filled icon in the primary colour and
        // position 0 the outline icon in the secondary colour.
        @ColorInt int color = tabLayout.getSelectedTabPosition() == tabPosition ? appBgdIconPrimary : appBgdIconSecondary;
        int drawable = tabLayout.getSelectedTabPosition() == tabPosition ? idActive : idInactive;
        return DrawableUtil.tintColorInt(getContext(), drawable, color);
    }

    private void setAvatar(User user) {
        avatar.setUser(user);
    }

    private void setCoverImage(User user) {
        String avatarUrl = user.getAvatar();

        // An avatar URL yields a blurred copy of the avatar as the cover. Otherwise the cover gets
        // a solid colour derived from the first name.
        if (!TextUtils.isEmpty(avatarUrl)){
            RequestCreator request = Picasso.with(getContext()).load(ActionBarUtil.addHttpToUrl(avatarUrl, getContext()));
            request.transform(new BlurTransformation(getContext()));
            request.into(coverImage);
        } else {
            coverImage.setBackgroundColor(AvatarPlaceholderDrawer.getBackgroundColor(user.getFirstName()));
        }
    }

    private void setTabIcons() {
        // Assumes the adapter has at least three pages, since getTabAt returns null for a missing
        // tab. It is rerun on each page change so the filled icon follows the selection.
        tabLayout.getTabAt(0).setIcon(getTintedTabIcon(R.drawable.ic_envelope_24, R.drawable.ic_envelope_filled_24, 0));
        tabLayout.getTabAt(1).setIcon(getTintedTabIcon(R.drawable.ic_bell_24, R.drawable.ic_bell_filled_24, 1));
        tabLayout.getTabAt(2).setIcon(getTintedTabIcon(R.drawable.ic_people_24, R.drawable.ic_people_filled_24, 2));
    }

    private void toggleTabGroupKeyline() {
        // The keyline is hidden only on page 2 when the adapter says not to show it. On pages 0
        // and 1 it is always visible.
        tabGroupKeyline.setVisibility(getCurrentPage() == 2 && !pageAdapter.shouldShowTabGroupKeyline() ? GONE : VISIBLE);
    }

    private void updatePageTitles() {
        // Titles and content descriptions are reread from the adapter. The event handlers below
        // call this whenever they may have changed.
        tabLayout.getTabAt(0).setText(pageAdapter.getPageTitle(0));
        tabLayout.getTabAt(0).setContentDescription(pageAdapter.getPageContentDescription(0));

        tabLayout.getTabAt(1).setText(pageAdapter.getPageTitle(1));
        tabLayout.getTabAt(1).setContentDescription(pageAdapter.getPageContentDescription(1));

        tabLayout.getTabAt(2).setText(pageAdapter.getPageTitle(2));
        tabLayout.getTabAt(2).setContentDescription(pageAdapter.getPageContentDescription(2));
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The background changes at once, but the icon colours only show after the next
        // setTabIcons, which runs on a page change.
        appBgdIconPrimary = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        appBgdIconSecondary = theme.get(ThemeColor.APP_BGD_ICON_SECONDARY);

        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    public List<AttendeeAdapterItem> getAllConnections(){
        // Returns null before inflation, in edit mode, or when the adapter has no connections.
        if (pageAdapter != null && pageAdapter.getAllConnections() != null) {
            return pageAdapter.getAllConnections();
        }
        return null;
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistration on detach so events only reach an attached
        // view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentUserUpdatedEvent event) {
        // Reads CURRENT_USER at delivery time; setView ignores a null user.
        setView(GlobalsUtil.CURRENT_USER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        viewPager = findViewById(R.id.viewPager);
        pageAdapter = new ProfilePagerAdapter(getContext());
        viewPager.setAdapter(pageAdapter);

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        setTabIcons();
        updatePageTitles();

        avatar = findViewById(R.id.avatar);
        coverImage = findViewById(R.id.coverImage);
        name = findViewById(R.id.name);
        title = findViewById(R.id.title);
        tabGroupKeyline = findViewById(R.id.tab_group_keyline);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                // Example: swiping from 1 to 0 makes alertTabSelected false, hides no search item
                // and calls updateAlertsReadState, which only acts if tab 1 was marked visited.
                boolean alertTabSelected = position == 1;
                toggleTabGroupKeyline();
                setTabIcons();
                listener.showSearchMenuItem(!alertTabSelected);
                pageAdapter.refresh();

                // While REDIRECTED is true, a visit to the alerts tab is neither recorded nor
                // tracked.
                if (alertTabSelected && !UserProfileActivity.REDIRECTED) {
                    alertTabVisited = true;
                    trackNotificationCenterView();
                } else if (!alertTabSelected) {
                    updateAlertsReadState();
                }
            }
        });
    }

    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public void setPage(int newPage) {
        // Public jumps are not animated.
        setPage(newPage, false);
    }

    public void setView(User user) {
        if (user != null) {
            this.name.setText(UserUtil.getName(getContext(), user.getFirstName(), user.getLastName()));
            setAvatar(user);
            setCoverImage(user);
        }
    }

    public void trackNotificationCenterView() {
        AnalyticsTrackerUtil.trackEvent(
                new TrackerEventBuilder()
                        .setEvent("NotificationCenterView")
                        .build());
    }

    public void updateAlertsReadState() {
        // The flag is cleared first, so each visit triggers at most one task. A still-pending
        // earlier task is cancelled with interruption allowed.
        if (alertTabVisited && GlobalsUtil.CURRENT_USER != null) {
            alertTabVisited = false;
            if (asyncTaskMarkAlertsAsRead != null) {
                asyncTaskMarkAlertsAsRead.cancel(true);
            }
            // The user checked above, even if another signs in before the task runs
            final User user = GlobalsUtil.CURRENT_USER;
            // doInBackground always returns true, so the UI update runs whenever the task is not
            // cancelled. A cancelled AsyncTask calls onCancelled instead of onPostExecute.
            asyncTaskMarkAlertsAsRead = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    new ActivityFeedEventCache(getContext(), user.getId()).markAllAsRead();
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    if (result) {
                        tabLayout.getTabAt(1).setText(pageAdapter.getPageTitle(1));
                        pageAdapter.refreshAlertsView();
                        EventBus.getDefault().post(new AlertChangedEvent());
                    }
                }
            };
            asyncTaskMarkAlertsAsRead.execute();
        }
    }

    private void setPage(int newPage, boolean smoothScroll) {
        // Out-of-range pages are ignored: with three pages, setPage(3) does nothing. Landing on
        // tab 1 sets the visited flag without the analytics event, which only onPageSelected
        // sends.
        if (newPage >= 0 && newPage < pageAdapter.getCount()) {
            viewPager.setCurrentItem(newPage, smoothScroll);

            if (tabLayout.getSelectedTabPosition() == 1 && !UserProfileActivity.REDIRECTED) {
                alertTabVisited = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventConnectInvitationUpdated event) {
        // Invitation, connection and notification updates can change tab titles, so all three are
        // refreshed.
        updatePageTitles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionChangedEvent event) {
        updatePageTitles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventNotificationUpdate event) {
        updatePageTitles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StartAConversationEvent event) {
        // Starting a conversation moves to tab 2 with smooth scrolling.
        setPage(2, true);
    }
}
