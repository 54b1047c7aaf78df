/*
 * Retrofit declarations of the API's calls: each data call POSTs a JSON request body to a path
 * relative to the base URL and suspends until the reply is parsed into its ApiResponse type. Token
 * refresh lives in its own interface, AuthApiService.
 */
package com.alremex.appWidgets.data.api.service

import com.alremex.appWidgets.data.api.entity.ApiRequest
import com.alremex.appWidgets.data.api.entity.ApiResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {
    @POST("calendar")
    suspend fun getCalendar(@Body request: ApiRequest.GetCalendar): ApiResponse.Calendar

    @POST("appointments")
    suspend fun getAppointments(@Body request: ApiRequest.GetAppointments): ApiResponse.Appointments

    @POST("health-data")
    suspend fun getHealthData(@Body request: ApiRequest.GetHealthData): ApiResponse.HealthData

    @POST("nutrition/daily")
    suspend fun getDailyNutrition(@Body request: ApiRequest.GetDailyNutrition): ApiResponse.DailyNutrition

    @POST("nutrition/goal")
    suspend fun getNutritionGoal(@Body request: ApiRequest.GetNutritionGoal): ApiResponse.NutritionGoal
}

interface AuthApiService {
    @POST("oauth/token")
    suspend fun refresh(@Body request: ApiRequest.RefreshToken): ApiResponse.RefreshToken
}
