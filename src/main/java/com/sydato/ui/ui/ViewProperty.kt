package com.sydato.ui.ui

import android.view.View

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property read from and written to a view, such as its scale or alpha.
 */
class ViewProperty<V : View, T>(private val view: () -> V, private val getter: (V) -> T, private val setter: (V, T) -> Unit) :
    ReadWriteProperty<Any?, T> {

    /**
     * view() is called on every access, so the property follows whichever view it returns then.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = getter(view())

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = setter(view(), value)
}
