/*
 * Draws the appointments widget from the list that AppointmentInteractor stored in Prefs. One
 * RemoteViews is built and applied to every placed instance. Each of the two row slots is shown or
 * hidden depending on whether an appointment exists at its index. onUpdate only redraws from Prefs
 * and makes no network call.
 */
package com.alremex.appWidgets.ui.appointments

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.view.View

import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.ui.BaseWidgetProvider

/**
 * Today's first two appointments with their attendees; past ones are drawn in the secondary
 * colour, the ones still to come in the text colour.
 */
class WidgetAppointmentsProvider : BaseWidgetProvider() {

    companion object {
        /**
         * Each row is a triple of the row container, the title view and the detail view,
         * destructured in that order below; the number of triples caps how many appointments are
         * shown.
         */
        private val rows = arrayOf(
            intArrayOf(R.id.widget_row_1, R.id.widget_row_1_title, R.id.widget_row_1_detail),
            intArrayOf(R.id.widget_row_2, R.id.widget_row_2_title, R.id.widget_row_2_detail)
        )

        fun updateWidget(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            // The ids of every instance of this widget on the home screen; if there are none, the
            // update at the end has nothing to apply to.
            val appWidgetIds = manager.getAppWidgetIds(ComponentName(context, WidgetAppointmentsProvider::class.java))

            val views = dataViews(context, R.layout.widget_appointments, WidgetsConfigProvider.Action.actionOpenAppt)
            val appointments = Prefs(context).appointments.orEmpty()
            // A list that was never stored reads as empty through orEmpty(), so the empty label
            // shows until a fetch succeeds.
            views.setViewVisibility(R.id.widget_empty, if (appointments.isEmpty()) View.VISIBLE else View.GONE)
            views.setTextColor(R.id.widget_empty, WidgetsConfigProvider.warningTextColor())

            // Slots beyond the list's length are hidden; with one appointment, row 2 is GONE.
            rows.forEachIndexed { index, (row, title, detail) ->
                val appointment = appointments.getOrNull(index)
                views.setViewVisibility(row, if (appointment == null) View.GONE else View.VISIBLE)
                if (appointment != null) {
                    // A scheduled appointment, one whose start is still to come, uses the text
                    // colour; a past one uses the secondary colour.
                    val color = if (appointment.scheduled) WidgetsConfigProvider.textColor() else WidgetsConfigProvider.warningTextColor()
                    views.setTextViewText(title, appointment.title)
                    views.setTextColor(title, color)
                    views.setTextViewText(detail, appointment.attendees)
                    // The attendee line always uses the secondary colour, whatever the
                    // appointment's state.
                    views.setTextColor(detail, WidgetsConfigProvider.warningTextColor())
                }
            }

            // One call gives the same views to every id.
            manager.updateAppWidget(appWidgetIds, views)
        }
    }

    /**
     * The system calls this at each update period and when a widget is placed.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget(context)
    }
}
