package com.sydato.android.app.activity.tour;

/**
 * A page view of the tour pager, told when it is shown and when the user leaves it.
 */
public interface NavigationPageView {
    void onPageSelected();

    /**
     * Called when the user moves on from this page; the en-route page stops following location
     * here.
     */
    void onNextPage();

    void onSkipToStop();
}
