package com.sydato.ui.ui

import android.view.View

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property that keeps its own value and pushes every new value to a view, for values the view
 * cannot give back (such as a colour filter).
 */
class BackedViewProperty<V : View, T>(private val view: () -> V, private val setter: (V, T) -> Unit, initial: T) :
    ReadWriteProperty<Any?, T> {
    /**
     * The initial value is never pushed to the view; only later sets are.
     */
    private var value = initial

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // Stored before the push, so the setter already reads the new value back.
        this.value = value
        setter(view(), value)
    }
}
