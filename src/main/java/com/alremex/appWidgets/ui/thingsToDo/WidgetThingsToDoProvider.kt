/*
 * Draws the things-to-do widget from the calendar items that CalendarInteractor stored in Prefs.
 * Each of the three row slots either shows the item at its index or is hidden. A shown row gets
 * its colour bar tinted by the item's type and its title coloured by the item's state. The same
 * views go to every placed instance.
 */
package com.alremex.appWidgets.ui.thingsToDo

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.view.View

import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.extensions.setColorFilter
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.ui.BaseWidgetProvider

/**
 * Today's first three calendar items, each with a bar in its type's colour; done items are drawn
 * in the secondary colour, the ones still to do in the text colour. A tap opens the dashboard.
 */
class WidgetThingsToDoProvider : BaseWidgetProvider() {

    companion object {
        /**
         * Each triple holds the row container, its colour bar and its title view, destructured in
         * that order below; three triples mean at most three items are shown.
         */
        private val rows = arrayOf(
            intArrayOf(R.id.widget_row_1, R.id.widget_row_1_bar, R.id.widget_row_1_title),
            intArrayOf(R.id.widget_row_2, R.id.widget_row_2_bar, R.id.widget_row_2_title),
            intArrayOf(R.id.widget_row_3, R.id.widget_row_3_bar, R.id.widget_row_3_title)
        )

        fun updateWidget(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            val appWidgetIds = manager.getAppWidgetIds(ComponentName(context, WidgetThingsToDoProvider::class.java))

            val views = dataViews(context, R.layout.widget_things_to_do, WidgetsConfigProvider.Action.actionOpenDash)
            // A calendar that was never stored reads as an empty list.
            val items = Prefs(context).calendar.orEmpty()
            // The empty label and the rows are set independently, so with no items the label shows
            // and all three rows are hidden.
            views.setViewVisibility(R.id.widget_empty, if (items.isEmpty()) View.VISIBLE else View.GONE)
            views.setTextColor(R.id.widget_empty, WidgetsConfigProvider.warningTextColor())

            rows.forEachIndexed { index, (row, bar, title) ->
                val item = items.getOrNull(index)
                // With two items, row 3 is GONE.
                views.setViewVisibility(row, if (item == null) View.GONE else View.VISIBLE)
                if (item != null) {
                    // The bar's tint comes from the item's colorByType().
                    views.setColorFilter(bar, item.colorByType())
                    views.setTextViewText(title, item.title)
                    // Items whose status was "scheduled" use the text colour; the rest use the
                    // secondary colour.
                    views.setTextColor(title, if (item.scheduled) WidgetsConfigProvider.textColor() else WidgetsConfigProvider.warningTextColor())
                }
            }

            // One call gives the same views to every id.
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
