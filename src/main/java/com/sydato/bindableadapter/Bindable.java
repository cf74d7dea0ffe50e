package com.sydato.bindableadapter;

/**
 * A view that shows one object, given to it by its list.
 */
public interface Bindable<T> {
    /**
     * Called on every bind of a recycled view, so it must set everything the view shows.
     */
    void bindObject(T object);
}
