package com.alremex.appWidgets

import android.graphics.Color

/**
 * The parts of the app's theme JSON that the widgets read: the app bar's mode and the accent colour.
 */
data class WidgetsTheme(val themeColor: ThemeColor? = null, val appBar: Mode? = null) {
    data class ThemeColor(val accentColor: String? = null)
    data class Mode(val mode: String? = null)

    fun isDark() = appBar?.mode == "dark"

    /**
     * Without an accent the default brand colour is used; a set accent must parse with
     * Color.parseColor.
     */
    fun backgroundColor() = themeColor?.accentColor?.let(Color::parseColor) ?: WidgetsConfigProvider.Colors.defaultBrandColor
}
