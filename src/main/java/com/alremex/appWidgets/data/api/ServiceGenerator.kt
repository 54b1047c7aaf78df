/*
 * Builds a Retrofit service proxy for the given interface, base URL and Gson instance, and can add
 * an auth interceptor and a refresh-token interceptor to its OkHttp client. Each call builds a new
 * client and Retrofit, so services share no connection state.
 */
package com.alremex.appWidgets.data.api

import com.google.gson.Gson
import com.alremex.appWidgets.data.api.middleware.AuthInterceptor
import com.alremex.appWidgets.data.api.middleware.RefreshTokenInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ServiceGenerator {

    fun <T> create(
        serviceClass: Class<T>,
        url: String,
        gson: Gson,
        authenticator: RefreshTokenInterceptor? = null,
        authInterceptor: AuthInterceptor? = null
    ): T {
        val clientBuilder = OkHttpClient().newBuilder()

        // The auth interceptor is added first, so it runs before the refresh-token interceptor on
        // each outgoing request.
        authInterceptor?.let { clientBuilder.addInterceptor(authInterceptor) }
        authenticator?.let { clientBuilder.addInterceptor(authenticator) }

        val client = clientBuilder.build()

        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl("$url/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

        return retrofit.create(serviceClass)
    }
}
