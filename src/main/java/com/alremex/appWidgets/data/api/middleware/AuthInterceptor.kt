/*
 * Adds the stored access token as a Bearer Authorization header to each request passing through
 * the OkHttp chain.
 */
package com.alremex.appWidgets.data.api.middleware

import com.alremex.appWidgets.data.api.exception.ApiException
import com.alremex.appWidgets.data.prefs.Prefs

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Access Token Interceptor
 *
 */
class AuthInterceptor(private val prefs: Prefs) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        return prefs.accessToken.let { token ->

            if (token.isNullOrEmpty())
                // A null or empty token stops the call here, before any request reaches the
                // network.
                throw ApiException("Not authorized", 401)

            val request = original.newBuilder()
                .addHeader("Authorization", "Bearer $token")
                .build()

            chain.proceed(request)
        }
    }
}
