package com.alremex.appWidgets.interactor

import android.content.Context
import com.alremex.appWidgets.data.api.entity.ApiRequest
import com.alremex.appWidgets.data.api.service.ApiService
import com.alremex.appWidgets.data.model.CaloriesOutViewModel
import com.alremex.appWidgets.data.prefs.Prefs
import java.time.LocalDate

/**
 * Today's resting and active energy of the stored user; if either call fails, what is stored stays.
 */
class CaloriesOutInteractor(private val context: Context, private val api: ApiService) {

    suspend fun update() {
        val prefs = Prefs(context)
        val today = LocalDate.now().toString()
        val userId = prefs.userId.toString()
        runCatching {
            val resting = api.getHealthData(ApiRequest.GetHealthData(userId, today, today, "restingEnergy"))
            val active = api.getHealthData(ApiRequest.GetHealthData(userId, today, today, "activeEnergy"))
            CaloriesOutViewModel(today, resting.values.sumOf { it.value }.toInt(), active.values.sumOf { it.value }.toInt())
        }.onSuccess { prefs.caloriesOut = it }
    }
}
