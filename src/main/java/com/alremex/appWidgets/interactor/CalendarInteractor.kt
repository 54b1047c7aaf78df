package com.alremex.appWidgets.interactor

import android.content.Context
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.data.api.entity.ApiRequest
import com.alremex.appWidgets.data.api.service.ApiService
import com.alremex.appWidgets.data.model.CalendarViewModel
import com.alremex.appWidgets.data.prefs.Prefs
import java.time.LocalDate

/**
 * Today's calendar items of the stored user, for the things-to-do widget; a failed call keeps what
 * is stored.
 */
class CalendarInteractor(private val context: Context, private val api: ApiService) {

    suspend fun update() {
        val prefs = Prefs(context)
        val config = WidgetsConfigProvider.appConfig(context)
        val today = LocalDate.now().toString()
        runCatching {
            api.getCalendar(ApiRequest.GetCalendar(prefs.userId.toString(), config.unitDistance, config.unitWeight, today, today))
        }.onSuccess { response ->
            prefs.calendar = response.items.map { CalendarViewModel(it.id, it.title, it.status == "scheduled", it.type) }
        }
    }
}
