/*
 * Builds the trainer-only medium quick-add widget and pushes it to every placed instance of this
 * provider. updateWidget reads the widget config once and hands it to createRemoteViews. That
 * method sets the shared background, logo and click targets, then calls setupTrainer only for
 * trainer accounts to style the message, appointment and client buttons. Its visibility rule is
 * the reverse of the client widgets: non-trainers see the warning and trainers see the content.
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

class WidgetQuickAddTrainerMediumProvider : BaseWidgetProvider() {

    companion object {

        fun updateWidget(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            val component = ComponentName(context, WidgetQuickAddTrainerMediumProvider::class.java)
            val appWidgetIds = manager.getAppWidgetIds(component)

            val appConfig = WidgetsConfigProvider.appConfig(context)
            val views = createRemoteViews(context, appConfig)

            manager.updateAppWidget(appWidgetIds, views)
        }

        /**
         * The dashboard and messenger links are attached for every account, while per-button
         * styling waits for setupTrainer.
         */
        private fun createRemoteViews(context: Context, config: WidgetsConfig): RemoteViews {
            val views = RemoteViews(context.packageName, R.layout.widget_quick_add_trainer_medium)

            views.setColorFilter(R.id.widget_background, WidgetsConfigProvider.backgroundColor(branded = true))
            views.setColorFilter(R.id.widget_logo_icon, WidgetsConfigProvider.textColor())

            views.setOnClickPendingIntent(R.id.widget_container, pendingIntent(context, "alremex://widget.dash.open"))

            views.setOnClickPendingIntent(R.id.widget_quick_add_message, pendingIntent(context, "alremex://widget.messenger.open"))

            val isTrainer = config.isTrainer
            // This is the inverse of the other quick-add widgets: the warning shows for
            // non-trainers and the content layout only for trainers, so exactly one is visible.
            views.setViewVisibility(R.id.widget_trainer_warning, if (isTrainer) View.GONE else View.VISIBLE)
            views.setTextColor(R.id.widget_trainer_warning, WidgetsConfigProvider.warningTextColor())
            views.setViewVisibility(R.id.widget_content_layout, if (isTrainer) View.VISIBLE else View.GONE)

            // Non-trainers skip this, so their hidden content keeps the layout's default colours
            // and gets no appointment or client links.
            if (isTrainer) {
                setupTrainer(context, views, config)
            }

            return views
        }

        /**
         * Each button first gets the normal text colour and its link, and only afterwards the
         * disabled state, so the dimmed title overrides the normal one when a permission flag is
         * off.
         */
        private fun setupTrainer(context: Context, views: RemoteViews, config: WidgetsConfig) {
            views.setColorFilter(R.id.widget_quick_add_message_icon, WidgetsConfigProvider.textColor())
            views.setTextColor(R.id.widget_quick_add_message_title, WidgetsConfigProvider.textColor())

            views.setColorFilter(R.id.widget_quick_add_appt_icon, WidgetsConfigProvider.textColor())
            views.setTextColor(R.id.widget_quick_add_appt_title, WidgetsConfigProvider.textColor())
            views.setOnClickPendingIntent(R.id.widget_quick_add_appt, pendingIntent(context, "alremex://widget.appointment.add"))

            // Computed once and shared by both buttons: the text colour with alpha forced to 128,
            // so opaque black 0xFF000000 becomes 0x80000000.
            val disabledColor = ColorUtils.setAlphaComponent(WidgetsConfigProvider.textColor(), 128)

            // Without appointment rights the button is disabled and dimmed, though its link was
            // already attached above.
            if (!config.manageAppointment) {
                views.setEnabled(R.id.widget_quick_add_appt, false)
                views.setImageAlpha(R.id.widget_quick_add_appt_icon, 128)
                views.setTextColor(R.id.widget_quick_add_appt_title, disabledColor)
            }

            views.setColorFilter(R.id.widget_quick_add_client_icon, WidgetsConfigProvider.textColor())
            views.setTextColor(R.id.widget_quick_add_client_title, WidgetsConfigProvider.textColor())
            views.setOnClickPendingIntent(R.id.widget_quick_add_client, pendingIntent(context, "alremex://widget.clients.add"))

            if (!config.manageClient) {
                views.setEnabled(R.id.widget_quick_add_client, false)
                views.setImageAlpha(R.id.widget_quick_add_client_icon, 128)
                views.setTextColor(R.id.widget_quick_add_client_title, disabledColor)
            }
        }

    }


    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget(context)
    }

}
