/*
 * Draws the nutrition goal widget from the NutritionViewModel stored in Prefs. A text line shows
 * the intake against the goal in kcal or grams. A ring's progress comes from the model's
 * fraction() on a scale of 0 to 100. With nothing stored, the widget shows the no-data text and an
 * empty ring.
 */
package com.alremex.appWidgets.ui.nutritionGoal

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context

import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.data.model.GoalType
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.ui.BaseWidgetProvider

/**
 * Today's intake against the nutrition goal, with a ring filled to the goal's fraction.
 */
class WidgetNutritionGoalProvider : BaseWidgetProvider() {

    companion object {

        fun updateWidget(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            val appWidgetIds = manager.getAppWidgetIds(ComponentName(context, WidgetNutritionGoalProvider::class.java))

            val views = dataViews(context, R.layout.widget_nutrition_goal, WidgetsConfigProvider.Action.actionOpenNutrition)
            views.setTextColor(R.id.widget_value, WidgetsConfigProvider.textColor())

            val nutrition = Prefs(context).nutrition
            if (nutrition == null) {
                views.setTextViewText(R.id.widget_value, context.getString(R.string.widget_no_data))
                // The ring's maximum is 100 and its progress is 0; false makes it a determinate
                // bar.
                views.setProgressBar(R.id.widget_ring, 100, 0, false)
            } else {
                // Only calories are counted in kcal; protein, carbs and fat are counted in grams.
                val unit = if (nutrition.type == GoalType.CALORIES) "kcal" else "g"
                views.setTextViewText(
                    R.id.widget_value,
                    context.getString(R.string.widget_nutrition_value, nutrition.intake ?: 0.0, nutrition.goal, unit)
                )
                // A fraction of 0.25 gives 25. An intake past the goal wraps, so 300 of a 200 goal
                // gives 50. The product is truncated, so 0.999 gives 99.
                views.setProgressBar(R.id.widget_ring, 100, (nutrition.fraction() * 100).toInt(), false)
            }

            manager.updateAppWidget(appWidgetIds, views)
        }
    }

    /**
     * Only redraws from Prefs.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget(context)
    }
}
