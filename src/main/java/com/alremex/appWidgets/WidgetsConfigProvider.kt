/*
 * Supplies widget configuration, theme and colors from one process-wide holder. appConfig reads a
 * JSON string from shared preferences, passes it to parseConfig for Gson to map onto
 * WidgetsConfig, and caches the result until a caller asks for a reload. appTheme builds a theme
 * from an embedded JSON string on first use and keeps it. backgroundColor, textColor and
 * warningTextColor each ask that theme whether it is dark and then pick from Colors. Action groups
 * the URI string constants.
 */
package com.alremex.appWidgets

import android.content.Context
import android.graphics.Color

import com.google.gson.GsonBuilder

object WidgetsConfigProvider {
    /**
     * Filled by appConfig. It stays null until the first call and is replaced on every reload.
     */
    private var config: WidgetsConfig? = null
    /**
     * Private and set only by appTheme, so once built the default theme stays for the life of the
     * process.
     */
    private var theme: WidgetsTheme? = null

    object Action {
        const val actionAddClient = "alremex://widget.clients.add"
        const val actionAddMeal = "alremex://widget.meal.open"
        const val actionAddAppt = "alremex://widget.appointment.add"
        const val actionAddBodyStat = "alremex://widget.body_stats.add"
        const val actionAddCardio = "alremex://widget.cardio.add"
        const val actionAddWorkout = "alremex://widget.workout.add"
        const val actionOpenCalories = "alremex://widget.caloric_burn.open"
        const val actionOpenDash = "alremex://widget.dash.open"
        const val actionOpenSteps = "alremex://widget.steps.open"
        const val actionOpenAppt = "alremex://widget.appointment.open"
        const val actionOpenNutrition = "alremex://widget.nutrition.open"
        const val actionOpenMessenger = "alremex://widget.messenger.open"
        const val actionAddCalendar = "alremex://widget.calendar.add"
    }

    /**
     * These values are parsed when Colors is first accessed. Color.parseColor throws
     * IllegalArgumentException on a malformed string, so edited literals must keep the #RRGGBB
     * form.
     */
    object Colors {
        val defaultBrandColor = Color.parseColor("#06A9F6")
        val whiteColor = Color.parseColor("#FFFFFF")
        val warningDarkColor = Color.parseColor("#AAAEB3")

        val darkBackgroundColor = Color.parseColor("#121212")
        val lightTextColor = Color.parseColor("#303133")
        val lightSecondaryTextColor = Color.parseColor("#797C80")
    }

    /**
     * Without reload, an existing cache is returned as is. With reload, preferences are reread
     * even when a cache exists, and the cache is overwritten.
     */
    fun appConfig(context: Context, reload: Boolean = false): WidgetsConfig {
        val cachedConfig = config
        if (cachedConfig != null && !reload) {
            return cachedConfig
        }

        val prefs = context.getSharedPreferences("group.com.alremex.mybestbody", Context.MODE_PRIVATE)
        // A missing key falls back to an empty JSON object, and the elvis covers the nullable
        // platform return, so parseConfig never receives null.
        val configJson = prefs.getString("config_json", "{}") ?: "{}"
        val parsedConfig = parseConfig(configJson)
        config = parsedConfig
        return parsedConfig
    }

    /**
     * This is public so callers can parse a JSON string without touching the cache. A new Gson
     * instance is built on each call.
     */
    fun parseConfig(configJson: String): WidgetsConfig {
        val gson = GsonBuilder().create()
        return gson.fromJson(configJson, WidgetsConfig::class.java)
    }

    fun appTheme(): WidgetsTheme {
        theme?.let { return it }
        // Built-in default theme, parsed once and cached
        val defaultThemeJson = "{\"colorPalette\":{\"red\":\"#FF5366\",\"blue\":\"#0078AA\",\"green\":\"#97CA55\",\"yellow\":\"#FFB400\",\"black\":\"#000000\",\"darkGrey\":\"#606366\",\"lightGray\":\"#DAE0E5\"},\"themeColor\":{\"accentColor\":\"#E03020\",\"accentColorDisabled\":\"#AAAEB3\",\"inactiveColor\":\"#AAAEB3\",\"linkColor\":\"#0078AA\"},\"login\":{\"mode\":\"dark\",\"button\":{\"backgroundColor\":\"rgba(255, 255, 255, 1)\",\"backgroundColorDisabled\":\"rgba(255, 255, 255, 0.3)\",\"textColor\":\"#E03020\"}},\"loginSequence\":{\"mode\":\"light\",\"progressBar\":{\"barColor\":\"#E03020\"},\"animationColor\":\"#E03020\",\"backgroundColor\":\"#FFFFFF\",\"overlayColor\":\"#000000\"},\"filterBadge\":{\"backgroundColor\":\"#ff9900\",\"disabledBackgroundColor\":\"#f9c270\"},\"notificationBadge\":{\"backgroundColor\":\"#ff9900\",\"disabledBackgroundColor\":\"#f9c270\"},\"appBar\":{\"mode\":\"dark\"}}"
        val gson = GsonBuilder().create()
        val initializedTheme = gson.fromJson(defaultThemeJson, WidgetsTheme::class.java)
        theme = initializedTheme
        return initializedTheme
    }

    /**
     * branded matters only in dark mode. A dark theme with branded=true gives the theme's own
     * backgroundColor(), and with false gives Colors.darkBackgroundColor. A light theme gives
     * Colors.whiteColor whatever branded is.
     */
    fun backgroundColor(branded: Boolean = false): Int {
        val currentTheme = appTheme()
        return if (currentTheme.isDark()) {
            if (branded) currentTheme.backgroundColor() else Colors.darkBackgroundColor
        } else {
            Colors.whiteColor
        }
    }

    fun textColor(): Int {
        // Picks a text color that contrasts with backgroundColor: whiteColor on dark,
        // lightTextColor on light.
        return if (appTheme().isDark()) Colors.whiteColor else Colors.lightTextColor
    }

    /**
     * Secondary text color, chosen by the same dark or light test as textColor.
     */
    fun warningTextColor(): Int {
        return if (appTheme().isDark()) Colors.warningDarkColor else Colors.lightSecondaryTextColor
    }
}
