/*
 * Robolectric tests that put each home-screen widget provider through the shadow AppWidgetManager
 * and check what it shows and what it opens. Each test first stores state, either cached view
 * models in Prefs or a config JSON, then calls place to render the widget. The assertions check
 * the rendered views, and tap reads the data string of the activity started by a click. State must
 * be written before place, because place rebuilds the widget from what is stored at that moment.
 */
package com.alremex.appWidgets.ui

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.WidgetsConfigProvider.Action
import com.alremex.appWidgets.data.model.*
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.ui.appointments.WidgetAppointmentsProvider
import com.alremex.appWidgets.ui.calories.WidgetCaloriesProvider
import com.alremex.appWidgets.ui.nutritionGoal.WidgetNutritionGoalProvider
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddMediumProvider
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddSmallProvider
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddTrainerMediumProvider
import com.alremex.appWidgets.ui.steps.WidgetStepsProvider
import com.alremex.appWidgets.ui.thingsToDo.WidgetThingsToDoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = Prefs(context)

    /**
     * Writes the config under "config_json" with commit, so the value is on disk before
     * WidgetsConfigProvider.appConfig(context, true) runs. It then creates a widget of the given
     * provider class and layout and returns its rendered view. The default "{}" gives a config
     * with no flags set.
     */
    private fun place(provider: Class<out BaseWidgetProvider>, layout: Int, config: String = "{}"): View {
        context.getSharedPreferences("group.com.alremex.mybestbody", Context.MODE_PRIVATE).edit()
            .putString("config_json", config).commit()
        WidgetsConfigProvider.appConfig(context, true)
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        return manager.getViewFor(manager.createWidget(provider, layout))
    }

    /**
     * Clicks the view with the given id, by default the whole container, and returns the data
     * string of the next started activity, or null if none started. nextStartedActivity takes the
     * intent off the queue, so two taps in a row each see only their own intent.
     */
    private fun tap(view: View, id: Int = R.id.widget_container): String? {
        view.findViewById<View>(id)!!.performClick()
        return shadowOf(context).nextStartedActivity?.dataString
    }

    /**
     * These helpers use !! so that an id missing from the layout fails the test at once instead of
     * comparing against null.
     */
    private fun View.visibility(id: Int) = findViewById<View>(id)!!.visibility
    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun View.textColor(id: Int) = findViewById<TextView>(id)!!.currentTextColor
    private fun View.alpha(id: Int) = findViewById<ImageView>(id)!!.imageAlpha

    @Test
    fun smallWidgetSendsBasicMemberToDashboardWithDimmedButton() {
        val view = place(WidgetQuickAddSmallProvider::class.java, R.layout.widget_quick_add_small, """{"isBasicMember":true}""")
        assertFalse(view.findViewById<View>(R.id.widget_add_icon)!!.isEnabled)
        // 128 is the alpha expected for a dimmed icon, against 255 for a usable one in
        // trainerWidgetDimsShortcutsWithoutPermission.
        assertEquals(128, view.alpha(R.id.widget_add_icon))
        assertEquals(Action.actionOpenDash, tap(view))
    }

    @Test
    fun mediumWidgetGivesClientShortcuts() {
        val view = place(WidgetQuickAddMediumProvider::class.java, R.layout.widget_quick_add_medium, """{"mealTracker":true}""")
        assertEquals(View.GONE, view.visibility(R.id.widget_trainer_warning))
        assertEquals(Action.actionAddMeal, tap(view, R.id.widget_quick_add_meal))
    }

    @Test
    fun trainerWidgetOpensTrainerShortcuts() {
        val view = place(WidgetQuickAddTrainerMediumProvider::class.java, R.layout.widget_quick_add_trainer_medium,
            """{"isTrainer":true,"manageAppointment":true,"manageClient":true}""")
        assertEquals(Action.actionOpenMessenger, tap(view, R.id.widget_quick_add_message))
        assertEquals(Action.actionAddClient, tap(view, R.id.widget_quick_add_client))
    }

    @Test
    fun trainerWidgetDimsShortcutsWithoutPermission() {
        // This config has no manageAppointment flag, so the appointment shortcut should be dimmed
        // while the client shortcut stays fully opaque.
        val view = place(WidgetQuickAddTrainerMediumProvider::class.java, R.layout.widget_quick_add_trainer_medium,
            """{"isTrainer":true,"manageClient":true}""")
        assertFalse(view.findViewById<View>(R.id.widget_quick_add_appt)!!.isEnabled)
        assertEquals(128, view.alpha(R.id.widget_quick_add_appt_icon))
        // 0x80FFFFFF is ARGB white at alpha 0x80 (128), so the title fades by the same amount as
        // its icon.
        assertEquals(0x80FFFFFF.toInt(), view.textColor(R.id.widget_quick_add_appt_title))
        assertEquals(255, view.alpha(R.id.widget_quick_add_client_icon))
    }

    @Test
    fun caloriesShowsTotalBurnWithParts() {
        prefs.caloriesOut = CaloriesOutViewModel("2026-12-12", 1600, 420)
        val view = place(WidgetCaloriesProvider::class.java, R.layout.widget_calories)
        // The expected value is the sum of the two numbers: 1600 + 420 = 2020. The detail line
        // then lists 420 as active and 1600 as resting.
        assertEquals("2020 kcal", view.text(R.id.widget_value))
        assertEquals("Active 420 · Resting 1600", view.text(R.id.widget_detail))
        assertEquals(Action.actionOpenCalories, tap(view))
    }

    @Test
    fun stepsShowsTodaysSteps() {
        prefs.steps = StepsViewModel("2026-12-12", 6511)
        val view = place(WidgetStepsProvider::class.java, R.layout.widget_steps)
        assertEquals("6511", view.text(R.id.widget_value))
        assertEquals(Action.actionOpenSteps, tap(view))
    }

    @Test
    fun appointmentsSetPastOnesApart() {
        // The test expects the row whose last flag is false to use warningTextColor and the row
        // whose flag is true to use the normal textColor.
        prefs.appointments = listOf(AppointmentViewModel(1, "08:00 PT", "Ann Lee", false), AppointmentViewModel(2, "18:00 Call", "Bo Kim", true))
        val view = place(WidgetAppointmentsProvider::class.java, R.layout.widget_appointments)
        assertEquals(View.GONE, view.visibility(R.id.widget_empty))
        assertEquals("08:00 PT", view.text(R.id.widget_row_1_title))
        assertEquals(WidgetsConfigProvider.warningTextColor(), view.textColor(R.id.widget_row_1_title))
        assertEquals(WidgetsConfigProvider.textColor(), view.textColor(R.id.widget_row_2_title))
        assertEquals(Action.actionOpenAppt, tap(view))
    }

    @Test
    fun thingsToDoColoursItemsByType() {
        val item = CalendarViewModel(1, "Log lunch", true, "nutrition")
        prefs.calendar = listOf(item)
        val view = place(WidgetThingsToDoProvider::class.java, R.layout.widget_things_to_do)
        assertEquals("Log lunch", view.text(R.id.widget_row_1_title))
        // This comparison depends on PorterDuffColorFilter equality, which matches on both colour
        // and mode.
        assertEquals(PorterDuffColorFilter(item.colorByType(), PorterDuff.Mode.SRC_ATOP),
            view.findViewById<ImageView>(R.id.widget_row_1_bar)!!.colorFilter)
        // Only one item is stored, so the second row is expected to be hidden.
        assertEquals(View.GONE, view.visibility(R.id.widget_row_2))
        assertEquals(Action.actionOpenDash, tap(view))
    }

    @Test
    fun nutritionGoalFillsRing() {
        prefs.nutrition = NutritionViewModel(1500.0, 2000.0, GoalType.CALORIES, CompletionState.UNDER)
        val view = place(WidgetNutritionGoalProvider::class.java, R.layout.widget_nutrition_goal)
        assertEquals("1500 of 2000 kcal", view.text(R.id.widget_value))
        // 1500 of a 2000 goal gives 1500 / 2000 = 75 percent, which is the expected ring progress.
        assertEquals(75, view.findViewById<ProgressBar>(R.id.widget_ring)!!.progress)
        assertEquals(Action.actionOpenNutrition, tap(view))
    }
}
