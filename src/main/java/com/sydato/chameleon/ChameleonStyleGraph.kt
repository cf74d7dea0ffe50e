package com.sydato.chameleon

import com.sydato.ui.R

/**
 * Parent links between the app's own styles, which Android does not expose at run time.
 */
object ChameleonStyleGraph {

    private val parents = mapOf(
        R.style.Button_Danger_Large to R.style.Button_Primary_Large
    )

    /**
     * The app style directly under root from which style descends, or root itself when style is
     * root or does not descend from it through the app's styles.
     */
    fun findClosestParent(style: Int, root: Int): Int {
        var current = style
        // For example, Button_Danger_Large under root Button_Primary_Large returns
        // Button_Danger_Large. A style with no entry returns root. The parents map must not form a
        // cycle, or this never ends.
        while (current != root) {
            val parent = parents[current] ?: return root
            if (parent == root) {
                return current
            }
            current = parent
        }
        return root
    }
}
