/*
 * Holds one appointment as parsed by Gson. The attendees property is filled from the JSON key
 * "attendents".
 */
package com.alremex.appWidgets.data.api.entity

import com.google.gson.annotations.SerializedName

data class Appointment (
    @SerializedName("id") val id: Int,
    @SerializedName("startDate") val startDate: String,
    @SerializedName("endDate") val endDate: String,
    @SerializedName("appointmentType") val appointmentType: AppointmentType,
    @SerializedName("attendents") val attendees: List<Attender>
)
