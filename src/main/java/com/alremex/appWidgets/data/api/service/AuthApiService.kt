package com.alremex.appWidgets.data.api.service

import com.alremex.appWidgets.data.api.entity.ApiRequest
import com.alremex.appWidgets.data.api.entity.ApiResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApiService {
    @POST("oauth/token")
    suspend fun refresh(@Body request: ApiRequest.RefreshToken): ApiResponse.RefreshToken
}
