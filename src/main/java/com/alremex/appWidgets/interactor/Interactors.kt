/*
 * Fetches today's data for each widget and stores it as that widget's view model in Prefs. Each
 * interactor reads the user id from Prefs and sends today's ISO date as both the start and the end
 * of the range. Every API call sits inside runCatching. Prefs is written only in onSuccess, so any
 * thrown failure, an HTTP error included, leaves the last stored view model in place. The
 * interactors share no state except the Prefs file.
 */
package com.alremex.appWidgets.interactor

import android.content.Context
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.data.api.entity.ApiRequest
import com.alremex.appWidgets.data.api.service.ApiService
import com.alremex.appWidgets.data.model.AppointmentViewModel
import com.alremex.appWidgets.data.model.CalendarViewModel
import com.alremex.appWidgets.data.model.CaloriesOutViewModel
import com.alremex.appWidgets.data.model.CompletionState
import com.alremex.appWidgets.data.model.NutritionViewModel
import com.alremex.appWidgets.data.model.StepsViewModel
import com.alremex.appWidgets.data.prefs.Prefs
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

// Each interactor asks for today's data of the stored user and stores its widget's view model in
// Prefs; a failed call leaves what is stored as it was.

class CalendarInteractor(private val context: Context, private val api: ApiService) {

    suspend fun update() {
        val prefs = Prefs(context)
        val config = WidgetsConfigProvider.appConfig(context)
        // Gives the ISO form yyyy-MM-dd; the same string is sent as start and end, so the range is
        // one day.
        val today = LocalDate.now().toString()
        runCatching {
            // The distance and weight units come from the app's settings, which default to km and
            // kg.
            api.getCalendar(ApiRequest.GetCalendar(prefs.userId.toString(), config.unitDistance, config.unitWeight, today, today))
        }.onSuccess { response ->
            prefs.calendar = response.items.map { CalendarViewModel(it.id, it.title, it.status == "scheduled", it.type) }
        }
    }
}

/** An appointment is scheduled while its start is still to come. */
class AppointmentInteractor(private val context: Context, private val api: ApiService) {

    suspend fun update() {
        val prefs = Prefs(context)
        val today = LocalDate.now().toString()
        val now = LocalDateTime.now()
        runCatching {
            api.getAppointments(ApiRequest.GetAppointments(prefs.userId.toString(), today, today))
        }.onSuccess { response ->
            prefs.appointments = response.appointments.map {
                // The start must be an ISO local date-time with no offset, such as a date followed
                // by T09:30:00.
                val start = LocalDateTime.parse(it.startDate)
                AppointmentViewModel(
                    it.id,
                    "${start.format(DateTimeFormatter.ofPattern("HH:mm"))} ${it.appointmentType.name}",
                    it.attendees.joinToString(", ") { attender -> "${attender.firstName} ${attender.lastName}" },
                    start.isAfter(now)
                )
            }
        }
    }
}

class StepsInteractor(private val context: Context, private val api: ApiService) {

    suspend fun update() {
        val prefs = Prefs(context)
        val today = LocalDate.now().toString()
        runCatching {
            // Every value returned for the day is summed, so 100 and 23 give 123; toInt() drops
            // any fraction.
            api.getHealthData(ApiRequest.GetHealthData(prefs.userId.toString(), today, today, "steps"))
        }.onSuccess { response ->
            prefs.steps = StepsViewModel(today, response.values.sumOf { it.value }.toInt())
        }
    }
}

class CaloriesOutInteractor(private val context: Context, private val api: ApiService) {

    suspend fun update() {
        val prefs = Prefs(context)
        val today = LocalDate.now().toString()
        val userId = prefs.userId.toString()
        runCatching {
            // Both calls run in the same runCatching, one after the other, so a failure in either
            // stores nothing.
            val resting = api.getHealthData(ApiRequest.GetHealthData(userId, today, today, "restingEnergy"))
            val active = api.getHealthData(ApiRequest.GetHealthData(userId, today, today, "activeEnergy"))
            CaloriesOutViewModel(today, resting.values.sumOf { it.value }.toInt(), active.values.sumOf { it.value }.toInt())
        }.onSuccess { prefs.caloriesOut = it }
    }
}

/** Today's intake of what the goal counts, against that goal. */
class NutritionInteractor(private val context: Context, private val api: ApiService) {

    suspend fun update() {
        val prefs = Prefs(context)
        val today = LocalDate.now().toString()
        val userId = prefs.userId.toString()
        runCatching {
            val goal = api.getNutritionGoal(ApiRequest.GetNutritionGoal(userId))
            // No day in the reply, or no entry for the goal's type, leaves intake null.
            val day = api.getDailyNutrition(ApiRequest.GetDailyNutrition(userId, today, today)).days.firstOrNull()
            val intake = day?.intake?.get(goal.type)
            // A missing intake counts as 0 for the state. With a goal of 2000, an intake of 1500
            // gives UNDER. With no intake and a goal of 0, the state is EQUAL. The comparison uses
            // exact Double equality.
            val state = when {
                (intake ?: 0.0) < goal.goal -> CompletionState.UNDER
                (intake ?: 0.0) == goal.goal -> CompletionState.EQUAL
                else -> CompletionState.OVER
            }
            // intake stays null here, so the widget can tell "nothing logged" from an intake of 0.
            NutritionViewModel(intake, goal.goal, goal.type, state)
        }.onSuccess { prefs.nutrition = it }
    }
}
