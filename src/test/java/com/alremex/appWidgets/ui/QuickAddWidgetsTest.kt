package com.alremex.appWidgets.ui

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddMediumProvider
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddSmallProvider
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddTrainerMediumProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuickAddWidgetsTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /** Stores the settings as the app does and places one widget of the provider. */
    private fun place(config: String, provider: Class<out BaseWidgetProvider>, layout: Int): View {
        context.getSharedPreferences("group.com.alremex.mybestbody", Context.MODE_PRIVATE).edit()
            .putString("config_json", config).commit()
        WidgetsConfigProvider.appConfig(context, true)
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        return manager.getViewFor(manager.createWidget(provider, layout))
    }

    private fun tap(view: View, id: Int): String? {
        view.findViewById<View>(id)!!.performClick()
        return shadowOf(context).nextStartedActivity?.dataString
    }

    @Test
    fun smallWidgetSendsBasicMemberToDashboardWithDimmedButton() {
        val view = place("""{"isBasicMember":true,"mealTracker":true}""", WidgetQuickAddSmallProvider::class.java, R.layout.widget_quick_add_small)
        val icon = view.findViewById<ImageView>(R.id.widget_add_icon)!!
        assertEquals(View.GONE, view.findViewById<View>(R.id.widget_trainer_warning)!!.visibility)
        assertFalse(icon.isEnabled)
        assertEquals(128, icon.imageAlpha)
        assertEquals("alremex://widget.dash.open", tap(view, R.id.widget_container))
    }

    @Test
    fun mediumWidgetGivesClientFourShortcuts() {
        val view = place("""{"mealTracker":true}""", WidgetQuickAddMediumProvider::class.java, R.layout.widget_quick_add_medium)
        assertEquals(View.GONE, view.findViewById<View>(R.id.widget_trainer_warning)!!.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.widget_quick_add_meal)!!.visibility)
        assertTrue(view.findViewById<View>(R.id.widget_quick_add_cardio)!!.isEnabled)
        assertEquals("alremex://widget.meal.open", tap(view, R.id.widget_quick_add_meal))
        assertEquals("alremex://widget.cardio.add", tap(view, R.id.widget_quick_add_cardio))
    }

    @Test
    fun clientWidgetsWarnTrainers() {
        val view = place("""{"isTrainer":true}""", WidgetQuickAddSmallProvider::class.java, R.layout.widget_quick_add_small)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.widget_trainer_warning)!!.visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.widget_add_icon_container)!!.visibility)
    }

    @Test
    fun trainerWidgetOpensTrainerShortcuts() {
        val view = place("""{"isTrainer":true,"manageAppointment":true,"manageClient":true}""",
            WidgetQuickAddTrainerMediumProvider::class.java, R.layout.widget_quick_add_trainer_medium)
        assertEquals(View.GONE, view.findViewById<View>(R.id.widget_trainer_warning)!!.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.widget_content_layout)!!.visibility)
        assertEquals("alremex://widget.messenger.open", tap(view, R.id.widget_quick_add_message))
        assertEquals("alremex://widget.appointment.add", tap(view, R.id.widget_quick_add_appt))
        assertEquals("alremex://widget.clients.add", tap(view, R.id.widget_quick_add_client))
    }

    @Test
    fun trainerWidgetDimsShortcutsWithoutPermission() {
        val view = place("""{"isTrainer":true,"manageAppointment":false,"manageClient":true}""",
            WidgetQuickAddTrainerMediumProvider::class.java, R.layout.widget_quick_add_trainer_medium)
        assertFalse(view.findViewById<View>(R.id.widget_quick_add_appt)!!.isEnabled)
        assertEquals(128, view.findViewById<ImageView>(R.id.widget_quick_add_appt_icon)!!.imageAlpha)
        assertEquals(0x80FFFFFF.toInt(), view.findViewById<TextView>(R.id.widget_quick_add_appt_title)!!.currentTextColor)
        assertTrue(view.findViewById<View>(R.id.widget_quick_add_client)!!.isEnabled)
        assertEquals(255, view.findViewById<ImageView>(R.id.widget_quick_add_client_icon)!!.imageAlpha)
    }

    @Test
    fun trainerWidgetWarnsClients() {
        val view = place("{}", WidgetQuickAddTrainerMediumProvider::class.java, R.layout.widget_quick_add_trainer_medium)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.widget_trainer_warning)!!.visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.widget_content_layout)!!.visibility)
    }
}
