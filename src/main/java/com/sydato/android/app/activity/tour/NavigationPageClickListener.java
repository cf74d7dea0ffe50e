/*
 * Called by tour page views when the user taps their Next button.
 */
package com.sydato.android.app.activity.tour;

public interface NavigationPageClickListener {
    void onNextClicked();
}
