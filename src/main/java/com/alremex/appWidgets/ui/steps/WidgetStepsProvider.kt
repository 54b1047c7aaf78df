/*
 * Draws the steps widget from the StepsViewModel stored in Prefs. It shows the summed step count,
 * or the no-data text when nothing is stored. The same views go to every placed instance.
 */
package com.alremex.appWidgets.ui.steps

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context

import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.ui.BaseWidgetProvider

/**
 * Today's steps.
 */
class WidgetStepsProvider : BaseWidgetProvider() {

    companion object {

        fun updateWidget(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            val appWidgetIds = manager.getAppWidgetIds(ComponentName(context, WidgetStepsProvider::class.java))

            val views = dataViews(context, R.layout.widget_steps, WidgetsConfigProvider.Action.actionOpenSteps)
            views.setTextColor(R.id.widget_value, WidgetsConfigProvider.textColor())
            val steps = Prefs(context).steps
            // A stored count of 123 shows "123"; a missing model or missing count shows the
            // no-data string.
            views.setTextViewText(R.id.widget_value, steps?.steps?.toString() ?: context.getString(R.string.widget_no_data))

            // One call gives the same views to every id.
            manager.updateAppWidget(appWidgetIds, views)
        }
    }

    /**
     * Only redraws from Prefs; StepsInteractor does the fetching.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget(context)
    }
}
