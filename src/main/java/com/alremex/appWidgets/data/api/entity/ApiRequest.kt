/*
 * Request bodies for the API, each a subtype of one sealed class. Gson writes every field under
 * the key in its SerializedName, so a property can be renamed without changing the JSON it
 * produces.
 */
package com.alremex.appWidgets.data.api.entity

import com.google.gson.annotations.SerializedName

sealed class ApiRequest {
    /**
     * The dates and units are passed as plain strings, and no format is checked here.
     */
    data class GetCalendar(
        @SerializedName("userid") val userId: String,
        @SerializedName("unitDistance") val unitDistance: String,
        @SerializedName("unitWeight") val unitWeight: String,
        @SerializedName("startDate") val startDate: String,
        @SerializedName("endDate") val endDate: String
    ) : ApiRequest()

    data class GetAppointments(
        @SerializedName("userid") val userId: String,
        @SerializedName("startDate") val startDate: String,
        @SerializedName("endDate") val endDate: String
    ) : ApiRequest()


    data class GetHealthData(
        @SerializedName("userid") val userId: String,
        @SerializedName("startDate") val startDate: String,
        @SerializedName("endDate") val endDate: String,
        @SerializedName("type") val type: String
    ) : ApiRequest()

    data class GetDailyNutrition(
        @SerializedName("userid") val userId: String,
        @SerializedName("startDate") val startDate: String,
        @SerializedName("endDate") val endDate: String,
    ) : ApiRequest()

    data class GetNutritionGoal(
        @SerializedName("userid") val userId: String
    ) : ApiRequest()

    /**
     * grantType defaults to "refresh_token", so callers pass only the credentials. userId is an
     * Int sent under "userID", while the other requests send a String under "userid".
     */
    data class RefreshToken(
        @SerializedName("client_id") val clientId: String,
        @SerializedName("client_secret") val clientSecret: String,
        @SerializedName("refresh_token") val refreshToken: String,
        @SerializedName("userID") val userId: Int,
        @SerializedName("grant_type") val grantType: String = "refresh_token"
    ) : ApiRequest()
}
