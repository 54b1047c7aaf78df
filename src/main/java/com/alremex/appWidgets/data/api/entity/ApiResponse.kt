/*
 * Shapes of the JSON bodies the API returns, read by Gson through the @SerializedName keys. Each
 * reply type extends the sealed ApiResponse, so every ApiService call names exactly the subtype it
 * parses into. AppointmentType and Attender are smaller parts that are read inside an appointment
 * reply.
 */
package com.alremex.appWidgets.data.api.entity

import com.alremex.appWidgets.data.model.GoalType
import com.google.gson.annotations.SerializedName

sealed class ApiResponse {
    data class RefreshToken(
        @SerializedName("access_token") val accessToken: String,
        @SerializedName("refresh_token") val refreshToken: String
    ) : ApiResponse()

    data class Calendar(@SerializedName("items") val items: List<Item>) : ApiResponse() {
        data class Item(
            @SerializedName("id") val id: Int,
            @SerializedName("title") val title: String,
            @SerializedName("type") val type: String,
            @SerializedName("status") val status: String
        )
    }

    data class Appointments(@SerializedName("appointments") val appointments: List<Appointment>) : ApiResponse()

    data class HealthData(@SerializedName("values") val values: List<Value>) : ApiResponse() {
        data class Value(@SerializedName("date") val date: String, @SerializedName("value") val value: Double)
    }

    data class DailyNutrition(@SerializedName("days") val days: List<Day>) : ApiResponse() {
        data class Day(@SerializedName("date") val date: String, @SerializedName("intake") val intake: Map<GoalType, Double>)
    }

    data class NutritionGoal(@SerializedName("type") val type: GoalType, @SerializedName("goal") val goal: Double) : ApiResponse()
}

data class AppointmentType(@SerializedName("id") val id: Int, @SerializedName("name") val name: String)

data class Attender(
    @SerializedName("id") val id: Int,
    @SerializedName("firstName") val firstName: String,
    @SerializedName("lastName") val lastName: String
)
