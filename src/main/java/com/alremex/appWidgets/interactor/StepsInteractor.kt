package com.alremex.appWidgets.interactor

import android.content.Context
import com.alremex.appWidgets.data.api.entity.ApiRequest
import com.alremex.appWidgets.data.api.service.ApiService
import com.alremex.appWidgets.data.model.StepsViewModel
import com.alremex.appWidgets.data.prefs.Prefs
import java.time.LocalDate

/**
 * Today's steps of the stored user; a failed call keeps what is stored.
 */
class StepsInteractor(private val context: Context, private val api: ApiService) {

    suspend fun update() {
        val prefs = Prefs(context)
        val today = LocalDate.now().toString()
        runCatching {
            api.getHealthData(ApiRequest.GetHealthData(prefs.userId.toString(), today, today, "steps"))
        }.onSuccess { response ->
            prefs.steps = StepsViewModel(today, response.values.sumOf { it.value }.toInt())
        }
    }
}
