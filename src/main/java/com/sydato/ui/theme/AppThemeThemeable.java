package com.sydato.ui.theme;

/**
 * A view that paints itself in the colours of an app theme; the Chameleon inflater hands it the
 * current theme when it is built.
 */
public interface AppThemeThemeable {
    /**
     * Called with the current theme when the view is built.
     */
    void applyTheme(AppTheme theme);
}
