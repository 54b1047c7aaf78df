/*
 * Let a widget set a view's colour filter, enabled state or image alpha by method name, through
 * RemoteViews.
 */
package com.alremex.appWidgets.extensions

import android.widget.RemoteViews

fun RemoteViews.setColorFilter(viewId: Int, color: Int) = setInt(viewId, "setColorFilter", color)

fun RemoteViews.setEnabled(viewId: Int, enabled: Boolean) = setBoolean(viewId, "setEnabled", enabled)

fun RemoteViews.setImageAlpha(viewId: Int, alpha: Int) = setInt(viewId, "setImageAlpha", alpha)
