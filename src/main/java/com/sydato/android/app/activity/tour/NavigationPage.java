package com.sydato.android.app.activity.tour;

/**
 * A page of the tour pager: its item (a stop or the tour) and its type, 0 on the way to a stop,
 * 1 at a stop, 2 the end of the tour.
 */
public class NavigationPage<T> {
    private final T item;
    private final int type;

    /**
     * The type should be 0, 1 or 2; the adapter treats any other as the end page.
     */
    public NavigationPage(T item, int type) {
        this.item = item;
        this.type = type;
    }

    public T getItem() {
        return item;
    }

    public int getType() {
        return type;
    }
}
