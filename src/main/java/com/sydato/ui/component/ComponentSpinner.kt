/*
 * Spinner filled from a list of strings: setChoices wraps them in an ArrayAdapter with the
 * platform's simple item and drop-down layouts, replacing any earlier adapter.
 */
package com.sydato.ui.component

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter

import androidx.appcompat.widget.AppCompatSpinner

open class ComponentSpinner(context: Context, attrs: AttributeSet) : AppCompatSpinner(context, attrs) {

    open fun setChoices(context: Context, choices: List<String>) {
        val choicesAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, choices)
        choicesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        adapter = choicesAdapter
    }
}
