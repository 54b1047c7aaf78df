/*
 * Runs the widgets end to end under Robolectric and prints what each one shows. First it plays the
 * app's role by writing config_json. Then it plays the launcher's role, placing one instance of
 * each widget receiver declared in the manifest with its initialLayout. Finally it calls
 * WidgetsUpdater.setup, waits for its job and walks each widget's view tree. The settings file
 * path comes from the widgets.settings system property and defaults to stubs/settings.json.
 */
package com.alremex.appWidgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start, not a test: does the app's part (settings, setup) and the launcher's (places
 * each widget of the manifest), then prints what each shows; "(dim)" marks the secondary colour.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetsStart {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val settings = File(System.getProperty("widgets.settings", "stubs/settings.json")).readText()
        // commit() writes synchronously, so setup below already sees the settings.
        context.getSharedPreferences("group.com.alremex.mybestbody", Context.MODE_PRIVATE).edit()
            .putString("config_json", settings).commit()

        val manager = shadowOf(AppWidgetManager.getInstance(context))
        // The !! throws if the manifest declares no receivers.
        val receivers = context.packageManager.getPackageInfo(context.packageName,
            PackageManager.GET_RECEIVERS or PackageManager.GET_META_DATA).receivers!!
        val widgets = receivers.map { receiver ->
            val info = context.resources.getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))
            // Advances the parser to the appwidget-provider element, whose attributes hold the
            // layout.
            while (info.name != "appwidget-provider") info.next()
            // The result is 0 when the attribute is absent.
            val layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0)
            @Suppress("UNCHECKED_CAST")
            receiver.name.substringAfterLast('.') to manager.createWidget(Class.forName(receiver.name) as Class<AppWidgetProvider>, layout)
        }

        WidgetsUpdater.setup(context)
        // The join makes the printout show fetched data instead of what was stored before; a null
        // job skips the wait.
        runBlocking { WidgetsUpdater.job?.join() }
        // Each line is the widget name followed by its visible texts, joined with " | ".
        for ((name, id) in widgets) println("$name: ${shown(manager.getViewFor(id)).joinToString(" | ")}")
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE is skipped together
     * with all of its children, and so are empty texts. Text in the secondary colour gets "
     * (dim)", and a ProgressBar prints as "ring N%".
     */
    private fun shown(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView && view.text.isNotEmpty() ->
            listOf(if (view.currentTextColor == WidgetsConfigProvider.warningTextColor()) "${view.text} (dim)" else "${view.text}")
        view is ProgressBar -> listOf("ring ${view.progress}%")
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        else -> emptyList()
    }
}
