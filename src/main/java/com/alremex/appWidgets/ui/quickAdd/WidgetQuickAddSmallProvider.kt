/*
 * Builds the small quick-add widget, a single add button over a branded background, and refreshes
 * every placed instance. updateWidget reads the widget config and picks one deep link from the
 * membership flag. It wires that link to both the whole container and the add icon, then applies
 * tint, trainer visibility and the disabled look. onUpdate delegates to it.
 */
package com.alremex.appWidgets.ui.quickAdd

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.view.View
import android.widget.RemoteViews

import com.alremex.R
import com.alremex.appWidgets.WidgetsConfig
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.extensions.setColorFilter
import com.alremex.appWidgets.extensions.setEnabled
import com.alremex.appWidgets.extensions.setImageAlpha
import com.alremex.appWidgets.ui.BaseWidgetProvider

class WidgetQuickAddSmallProvider : BaseWidgetProvider() {

    companion object {

        const val WIDGET_ACTION_PLUS = "com.alremex.mybestbody.WIDGET_ACTION_PLUS"

        fun updateWidget(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            val component = ComponentName(context, WidgetQuickAddSmallProvider::class.java)
            val appWidgetIds = manager.getAppWidgetIds(component)

            val views = RemoteViews(context.packageName, R.layout.widget_quick_add_small)

            val config: WidgetsConfig = WidgetsConfigProvider.appConfig(context)

            // Basic members are sent to the dashboard, everyone else to the calendar add screen;
            // both click targets share this one link, so a tap anywhere does the same thing.
            val action = if (config.isBasicMember) "alremex://widget.dash.open" else "alremex://widget.calendar.add"

            views.setOnClickPendingIntent(
                R.id.widget_container,
                pendingIntent(context, action)
            )
            views.setOnClickPendingIntent(
                R.id.widget_add_icon,
                pendingIntent(context, action)
            )
            views.setColorFilter(R.id.widget_background, WidgetsConfigProvider.backgroundColor(branded = true))
            views.setColorFilter(R.id.widget_add_icon, WidgetsConfigProvider.textColor())
            views.setColorFilter(R.id.widget_logo_icon, WidgetsConfigProvider.textColor())


            val isTrainer = config.isTrainer
            views.setViewVisibility(R.id.widget_trainer_warning, if (isTrainer) View.VISIBLE else View.GONE)
            views.setTextColor(R.id.widget_trainer_warning, WidgetsConfigProvider.warningTextColor())
            // Trainers see only the warning, so both the icon and its wrapping container are
            // hidden.
            views.setViewVisibility(R.id.widget_add_icon, if (isTrainer) View.GONE else View.VISIBLE)
            views.setViewVisibility(R.id.widget_add_icon_container, if (isTrainer) View.GONE else View.VISIBLE)

            // For basic members the icon is disabled and drawn at alpha 128 of 255, while the
            // container keeps its dashboard link.
            views.setEnabled(R.id.widget_add_icon, !config.isBasicMember)
            views.setImageAlpha(R.id.widget_add_icon, if (config.isBasicMember) 128 else 255)


            manager.updateAppWidget(appWidgetIds, views)
        }

    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget(context)
    }

}
