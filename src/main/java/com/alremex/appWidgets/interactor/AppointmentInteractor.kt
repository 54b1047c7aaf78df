package com.alremex.appWidgets.interactor

import android.content.Context
import com.alremex.appWidgets.data.api.entity.ApiRequest
import com.alremex.appWidgets.data.api.service.ApiService
import com.alremex.appWidgets.data.model.AppointmentViewModel
import com.alremex.appWidgets.data.prefs.Prefs
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Today's appointments of the stored user; an appointment is scheduled while its start is still to
 * come. A failed call keeps what is stored.
 */
class AppointmentInteractor(private val context: Context, private val api: ApiService) {

    suspend fun update() {
        val prefs = Prefs(context)
        val today = LocalDate.now().toString()
        val now = LocalDateTime.now()
        runCatching {
            api.getAppointments(ApiRequest.GetAppointments(prefs.userId.toString(), today, today))
        }.onSuccess { response ->
            prefs.appointments = response.appointments.map {
                val start = LocalDateTime.parse(it.startDate)
                AppointmentViewModel(
                    it.id,
                    "${start.format(DateTimeFormatter.ofPattern("HH:mm"))} ${it.appointmentType.name}",
                    it.attendents.joinToString(", ") { attender -> "${attender.firstName} ${attender.lastName}" },
                    start.isAfter(now)
                )
            }
        }
    }
}
