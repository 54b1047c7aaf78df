/*
 * Builds the medium quick-add home screen widget and pushes it to every placed instance of this
 * provider. The companion's updateWidget reads the widget config, inflates a fresh RemoteViews
 * from the layout, then applies visibility, tint colours, click targets and a disabled look.
 * onUpdate delegates to it, so system refreshes and direct calls share one path. Three config
 * flags steer the result: mealTracker hides the meal button, isTrainer swaps the content area for
 * a warning, and isBasicMember greys out and disables all four quick-add buttons.
 */
package com.alremex.appWidgets.ui.quickAdd

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.view.View
import android.widget.RemoteViews

import androidx.core.graphics.ColorUtils

import com.alremex.R
import com.alremex.appWidgets.WidgetsConfig
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.extensions.setColorFilter
import com.alremex.appWidgets.extensions.setEnabled
import com.alremex.appWidgets.extensions.setImageAlpha
import com.alremex.appWidgets.ui.BaseWidgetProvider

class WidgetQuickAddMediumProvider : BaseWidgetProvider() {

    companion object {

        /**
         * Callable outside a system update: it looks up all widget ids for this provider itself
         * and sends them one shared RemoteViews, so every instance shows the same state.
         */
        fun updateWidget(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            val component = ComponentName(context, WidgetQuickAddMediumProvider::class.java)
            val appWidgetIds = manager.getAppWidgetIds(component)

            // A new RemoteViews starts from the layout's defaults on every call, so one-sided
            // branches below, such as hiding the meal button only when tracking is off, rely on
            // the layout for the opposite state.
            val views = RemoteViews(context.packageName, R.layout.widget_quick_add_medium)

            val config: WidgetsConfig = WidgetsConfigProvider.appConfig(context)

            if (!config.mealTracker) {
                views.setViewVisibility(R.id.widget_quick_add_meal, View.GONE)
            }

            val isTrainer = config.isTrainer
            views.setOnClickPendingIntent(R.id.widget_container, pendingIntent(context, "alremex://widget.dash.open"))

            // The warning and the content layout always get opposite visibilities, so exactly one
            // of them shows.
            views.setViewVisibility(R.id.widget_trainer_warning, if (isTrainer) View.VISIBLE else View.GONE)
            views.setTextColor(R.id.widget_trainer_warning, WidgetsConfigProvider.warningTextColor())
            views.setViewVisibility(R.id.widget_content_layout, if (isTrainer) View.GONE else View.VISIBLE)

            views.setColorFilter(R.id.widget_background, WidgetsConfigProvider.backgroundColor(branded = true))
            views.setColorFilter(R.id.widget_logo_icon, WidgetsConfigProvider.textColor())

            views.setColorFilter(R.id.widget_quick_add_cardio_icon, WidgetsConfigProvider.textColor())
            views.setColorFilter(R.id.widget_quick_add_workout_icon, WidgetsConfigProvider.textColor())
            views.setColorFilter(R.id.widget_quick_add_meal_icon, WidgetsConfigProvider.textColor())
            views.setColorFilter(R.id.widget_quick_add_body_icon, WidgetsConfigProvider.textColor())

            views.setTextColor(R.id.widget_quick_add_cardio_text, WidgetsConfigProvider.textColor())
            views.setTextColor(R.id.widget_quick_add_workout_text, WidgetsConfigProvider.textColor())
            views.setTextColor(R.id.widget_quick_add_meal_text, WidgetsConfigProvider.textColor())
            views.setTextColor(R.id.widget_quick_add_body_text, WidgetsConfigProvider.textColor())

            views.setOnClickPendingIntent(
                R.id.widget_quick_add_workout,
                pendingIntent(context, "alremex://widget.workout.add")
            )
            views.setOnClickPendingIntent(
                R.id.widget_quick_add_cardio,
                pendingIntent(context, "alremex://widget.cardio.add")
            )
            views.setOnClickPendingIntent(
                R.id.widget_quick_add_meal,
                pendingIntent(context, "alremex://widget.meal.open")
            )
            views.setOnClickPendingIntent(
                R.id.widget_quick_add_body,
                pendingIntent(context, "alremex://widget.body_stats.add")
            )

            // Basic members get every quick-add button disabled and its icon drawn at alpha 128 of
            // 255, about half opacity; others get full 255.
            views.setEnabled(R.id.widget_quick_add_cardio, !config.isBasicMember)
            views.setImageAlpha(R.id.widget_quick_add_cardio_icon, if (config.isBasicMember) 128 else 255)
            views.setEnabled(R.id.widget_quick_add_workout, !config.isBasicMember)
            views.setImageAlpha(R.id.widget_quick_add_workout_icon, if (config.isBasicMember) 128 else 255)
            views.setEnabled(R.id.widget_quick_add_body, !config.isBasicMember)
            views.setImageAlpha(R.id.widget_quick_add_body_icon, if (config.isBasicMember) 128 else 255)
            views.setEnabled(R.id.widget_quick_add_meal, !config.isBasicMember)
            views.setImageAlpha(R.id.widget_quick_add_meal_icon, if (config.isBasicMember) 128 else 255)

            // Must stay after the plain text colours set above, because it overwrites them; opaque
            // white 0xFFFFFFFF becomes 0x80FFFFFF.
            if (config.isBasicMember) {
                val disabledColor = ColorUtils.setAlphaComponent(WidgetsConfigProvider.textColor(), 128)
                views.setTextColor(R.id.widget_quick_add_cardio_text, disabledColor)
                views.setTextColor(R.id.widget_quick_add_workout_text, disabledColor)
                views.setTextColor(R.id.widget_quick_add_body_text, disabledColor)
                views.setTextColor(R.id.widget_quick_add_meal_text, disabledColor)
            }


            manager.updateAppWidget(appWidgetIds, views)
        }

    }

    /**
     * The ids passed in only reach the base class; updateWidget refetches the full id list, so
     * every instance is refreshed.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget(context)
    }

}
