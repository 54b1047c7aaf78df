package com.alremex.appWidgets.ui

import android.app.PendingIntent
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews

import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.extensions.setColorFilter

/**
 * Base of every widget; a tap opens the app at an alremex:// deep link.
 */
abstract class BaseWidgetProvider : AppWidgetProvider() {

    companion object {
        fun pendingIntent(context: Context, action: String): PendingIntent {
            // setPackage keeps the link inside this app. NEW_TASK is needed because the start
            // comes from outside an activity.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(action))
                .setPackage(context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Request code 0 serves every action; the different data URIs still keep each action's
            // PendingIntent distinct. FLAG_IMMUTABLE is required on newer Android.
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }

        /**
         * A data widget's views: the theme's background and title colours, and a tap that opens action.
         */
        internal fun dataViews(context: Context, layoutId: Int, action: String): RemoteViews {
            val views = RemoteViews(context.packageName, layoutId)
            // The background is a tinted view rather than a background colour.
            views.setColorFilter(R.id.widget_background, WidgetsConfigProvider.backgroundColor())
            views.setTextColor(R.id.widget_title, WidgetsConfigProvider.textColor())
            views.setOnClickPendingIntent(R.id.widget_container, pendingIntent(context, action))
            return views
        }
    }
}
