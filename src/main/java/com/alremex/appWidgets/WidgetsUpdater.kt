/*
 * Redraws every widget and starts a background data sync whenever the host passes in
 * configuration. setup rereads the config and redraws the widgets at once. It then copies tokens
 * and ids into Prefs and builds two services with ServiceGenerator, the second one wrapped in
 * refresh-token and auth interceptors. Next it runs the interactors in sequence on a dedicated
 * thread and redraws again at the end. The job field lets a later setup call skip launching while
 * a sync is still active. isLoginStageChanged compares the stored loginStage with the one in an
 * incoming JSON string.
 */
package com.alremex.appWidgets

import android.content.Context

import com.google.gson.GsonBuilder
import com.alremex.appWidgets.data.api.ServiceGenerator
import com.alremex.appWidgets.data.api.middleware.AuthInterceptor
import com.alremex.appWidgets.data.api.middleware.RefreshTokenInterceptor
import com.alremex.appWidgets.data.api.service.ApiService
import com.alremex.appWidgets.data.api.service.AuthApiService
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.interactor.AppointmentInteractor
import com.alremex.appWidgets.interactor.CalendarInteractor
import com.alremex.appWidgets.interactor.CaloriesOutInteractor
import com.alremex.appWidgets.interactor.NutritionInteractor
import com.alremex.appWidgets.interactor.StepsInteractor
import com.alremex.appWidgets.ui.appointments.WidgetAppointmentsProvider
import com.alremex.appWidgets.ui.calories.WidgetCaloriesProvider
import com.alremex.appWidgets.ui.nutritionGoal.WidgetNutritionGoalProvider
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddMediumProvider
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddSmallProvider
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddTrainerMediumProvider
import com.alremex.appWidgets.ui.steps.WidgetStepsProvider
import com.alremex.appWidgets.ui.thingsToDo.WidgetThingsToDoProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

@OptIn(DelicateCoroutinesApi::class)
object WidgetsUpdater {
    /**
     * One named thread runs every job, so the interactors never run in parallel with each other.
     * The context is never closed, so the thread lives as long as this object.
     */
    private val scope = CoroutineScope(newSingleThreadContext("Widgets"))
    /**
     * Holds the most recently launched sync. setup reads it to avoid starting a second sync while
     * this one is active.
     */
    internal var job: Job? = null

    /**
     * Each provider redraws from the data currently stored. setup calls this before a sync so
     * widgets reflect the new config at once, and again afterwards to show the fetched data.
     */
    internal fun updateWidgets(context: Context) {
        WidgetCaloriesProvider.updateWidget(context)
        WidgetStepsProvider.updateWidget(context)
        WidgetAppointmentsProvider.updateWidget(context)
        WidgetQuickAddSmallProvider.updateWidget(context)
        WidgetQuickAddMediumProvider.updateWidget(context)
        WidgetQuickAddTrainerMediumProvider.updateWidget(context)
        WidgetThingsToDoProvider.updateWidget(context)
        WidgetNutritionGoalProvider.updateWidget(context)
    }

    fun setup(context: Context) {
        // reload=true forces a fresh read of preferences, because the host may have just written a
        // new config.
        val appConfig = WidgetsConfigProvider.appConfig(context, true)
        val serviceGenerator = ServiceGenerator()

        val prefs = Prefs(context)
        val userId = appConfig.userId
        val endpoint = appConfig.endpoint

        // With either value missing there is nothing to sync. Stored values are wiped, widgets are
        // redrawn from the emptied prefs, and no job is launched.
        if (userId == null || endpoint == null) {
            prefs.clear()
            updateWidgets(context)
            return
        }

        updateWidgets(context)

        // The interceptors built below receive this same Prefs instance, so these values must be
        // written before any request runs.
        prefs.accessToken = appConfig.accessToken
        prefs.refreshToken = appConfig.refreshToken
        prefs.clientId = appConfig.oAuthClientID
        prefs.clientSecret = appConfig.oAuthClientSecret
        prefs.userId = userId

        val authInterceptor = AuthInterceptor(prefs)
        val gson = GsonBuilder().create()

        // This service is built without interceptors and is passed to RefreshTokenInterceptor.
        val baseApi = serviceGenerator.create(AuthApiService::class.java, endpoint, gson)
        val apiService = serviceGenerator.create(
            ApiService::class.java,
            endpoint,
            gson,
            RefreshTokenInterceptor(baseApi, prefs),
            authInterceptor
        )

        // An update is still running
        // If the previous job is still active, the new one is skipped; prefs above have already
        // been updated, so it uses the new tokens.
        if (job?.isCompleted == false) {
            return
        }

        // The interactors run strictly in this order, and each update finishes before the next one
        // starts. An exception in any of them ends the job, skipping the later steps and the final
        // redraw.
        job = scope.launch {
            CalendarInteractor(context, apiService).update()
            AppointmentInteractor(context, apiService).update()
            StepsInteractor(context, apiService).update()
            CaloriesOutInteractor(context, apiService).update()
            NutritionInteractor(context, apiService).update()
            updateWidgets(context)
        }
    }

    /**
     * Reloading here also refreshes the cached config as a side effect. The result is true only
     * when the two loginStage values differ, and two nulls count as equal.
     */
    fun isLoginStageChanged(context: Context, configJson: String): Boolean {
        val config = WidgetsConfigProvider.appConfig(context, true)
        val newConfig = WidgetsConfigProvider.parseConfig(configJson)
        return config.loginStage != newConfig.loginStage
    }
}
