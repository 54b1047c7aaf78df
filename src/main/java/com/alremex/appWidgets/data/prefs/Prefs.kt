/*
 * Keeps the widgets' tokens and fetched view models in a private SharedPreferences file. Two
 * delegate factories, string() and json(), bind each property to a key equal to its own name.
 * json() also turns values to and from JSON with one shared Gson. The interactors write the view
 * models, and the widget providers read them back when they redraw.
 */
package com.alremex.appWidgets.data.prefs

import android.content.Context
import com.alremex.appWidgets.data.model.AppointmentViewModel
import com.alremex.appWidgets.data.model.CalendarViewModel
import com.alremex.appWidgets.data.model.CaloriesOutViewModel
import com.alremex.appWidgets.data.model.NutritionViewModel
import com.alremex.appWidgets.data.model.StepsViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The widgets' tokens and data, each under its property's name (view models as JSON), in a file of
 * their own: clear() leaves the app's settings alone.
 */
class Prefs(context: Context) {
    private val prefs = context.getSharedPreferences("com.alremex.appWidgets", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Renaming any delegated property changes its key, so a value stored under the old name is no
     * longer read.
     */
    var accessToken by string()
    var refreshToken by string()
    var clientId by string()
    var clientSecret by string()
    /**
     * Reads 0 when no user id was ever stored.
     */
    var userId: Int
        get() = prefs.getInt("userId", 0)
        set(value) = prefs.edit().putInt("userId", value).apply()

    /**
     * The TypeToken keeps the list's element type for Gson; with a plain class literal the
     * elements would come back as maps.
     */
    var calendar: List<CalendarViewModel>? by json(object : TypeToken<List<CalendarViewModel>>() {}.type)
    var appointments: List<AppointmentViewModel>? by json(object : TypeToken<List<AppointmentViewModel>>() {}.type)
    var steps: StepsViewModel? by json(StepsViewModel::class.java)
    var caloriesOut: CaloriesOutViewModel? by json(CaloriesOutViewModel::class.java)
    var nutrition: NutritionViewModel? by json(NutritionViewModel::class.java)

    /**
     * apply() empties the map in memory at once and writes the file in the background.
     */
    fun clear() = prefs.edit().clear().apply()

    private fun string() = object : ReadWriteProperty<Any?, String?> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = prefs.getString(property.name, null)
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) =
            prefs.edit().putString(property.name, value).apply()
    }

    private fun <T> json(type: Type) = object : ReadWriteProperty<Any?, T?> {
        // A missing key gives null without calling Gson.
        override fun getValue(thisRef: Any?, property: KProperty<*>): T? =
            prefs.getString(property.name, null)?.let { gson.fromJson(it, type) }
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) =
            prefs.edit().putString(property.name, gson.toJson(value)).apply()
    }
}
