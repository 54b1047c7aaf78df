/*
 * Draws the calorie-burn widget from the CaloriesOutViewModel stored in Prefs. The value line
 * shows the total and the detail line shows the active and resting parts. Both lines fall back to
 * the no-data text and a blank when nothing is stored. The same views go to every placed instance.
 */
package com.alremex.appWidgets.ui.calories

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context

import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.ui.BaseWidgetProvider

/**
 * Today's total calorie burn, with its active and resting parts.
 */
class WidgetCaloriesProvider : BaseWidgetProvider() {

    companion object {

        fun updateWidget(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            val appWidgetIds = manager.getAppWidgetIds(ComponentName(context, WidgetCaloriesProvider::class.java))

            val views = dataViews(context, R.layout.widget_calories, WidgetsConfigProvider.Action.actionOpenCalories)
            views.setTextColor(R.id.widget_value, WidgetsConfigProvider.textColor())
            // The breakdown line always uses the secondary colour.
            views.setTextColor(R.id.widget_detail, WidgetsConfigProvider.warningTextColor())

            val calories = Prefs(context).caloriesOut
            // This is null until CaloriesOutInteractor first succeeds, and again after
            // Prefs.clear().
            if (calories == null) {
                views.setTextViewText(R.id.widget_value, context.getString(R.string.widget_no_data))
                // The detail is set to "" so the line stays blank instead of showing the layout's
                // own text.
                views.setTextViewText(R.id.widget_detail, "")
            } else {
                // An active burn of 123 and a resting burn of 123 give a total of 246.
                val total = calories.activeEnergy + calories.restingEnergy
                views.setTextViewText(R.id.widget_value, context.getString(R.string.widget_calories_total, total))
                views.setTextViewText(
                    R.id.widget_detail,
                    context.getString(R.string.widget_calories_parts, calories.activeEnergy, calories.restingEnergy)
                )
            }

            // One call gives the same views to every id.
            manager.updateAppWidget(appWidgetIds, views)
        }
    }

    /**
     * Only redraws from Prefs; fetching is done elsewhere.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget(context)
    }
}
