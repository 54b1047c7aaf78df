/*
 * Sends the request, and only on a 401 answer exchanges the stored refresh token, client id and
 * client secret for new tokens through AuthApiService. It saves both tokens in Prefs and sends the
 * request again with the new access token; any other status is passed back unchanged.
 */
package com.alremex.appWidgets.data.api.middleware

import com.alremex.appWidgets.data.api.entity.ApiRequest
import com.alremex.appWidgets.data.api.entity.ApiResponse
import com.alremex.appWidgets.data.api.service.AuthApiService
import com.alremex.appWidgets.data.prefs.Prefs

import java.net.HttpURLConnection

import kotlinx.coroutines.runBlocking

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Retries a request once with a refreshed access token when the server answers 401.
 */
class RefreshTokenInterceptor(
    private val api: AuthApiService,
    private val prefs: Prefs
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val originalResponse = chain.proceed(originalRequest)

        when (originalResponse.code()) {
            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                val refreshToken = prefs.refreshToken
                val clientId = prefs.clientId
                val clientSecret = prefs.clientSecret

                // Without all three stored credentials no refresh is tried, and the original 401
                // response is returned, as it is when the refresh fails.
                if (refreshToken != null && clientId != null && clientSecret != null) {
                    // Any exception from the refresh call makes the interceptor return the
                    // original 401 response as is.
                    val newToken: ApiResponse.RefreshToken = runCatching {
                        // runBlocking holds the OkHttp thread until the suspending refresh call
                        // finishes.
                        runBlocking {
                            api.refresh(
                                ApiRequest.RefreshToken(
                                    clientId, clientSecret, refreshToken, prefs.userId
                                )
                            )
                        }
                    }.getOrElse { return originalResponse }

                    // Storing the tokens first means later requests through AuthInterceptor read
                    // the new access token.
                    prefs.refreshToken = newToken.refreshToken
                    prefs.accessToken = newToken.accessToken
                    // Closing releases the 401 response's resources before the second call.
                    originalResponse.close()

                    // Removing the old header first leaves exactly one Authorization value on the
                    // retried request.
                    return chain.proceed(
                        originalRequest
                            .newBuilder()
                            .removeHeader("Authorization")
                            .addHeader("Authorization", "Bearer ${newToken.accessToken}")
                            .build()
                    )
                }
            }
        }

        return originalResponse
    }
}
