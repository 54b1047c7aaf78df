package com.alremex.appWidgets.data.api.exception

import java.io.IOException

/**
 * An IOException, so OkHttp reports it to the caller as a failed call.
 */
class ApiException(message: String, val code: Int) : IOException(message)
