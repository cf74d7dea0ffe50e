package com.sydato.ui.theme;

/**
 * Marks a view that keeps its own colours instead of the current app theme's.
 */
public interface NotAppThemeThemeable {
}
