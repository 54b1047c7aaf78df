package com.alremex.appWidgets

/**
 * Settings the app stores as JSON under config_json; the JSON keys are the property names, and a
 * missing key leaves its property unset.
 */
data class WidgetsConfig(
    val userId: Int? = null,
    val endpoint: String? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val oAuthClientID: String? = null,
    val oAuthClientSecret: String? = null,
    val loginStage: String? = null,
    val isBasicMember: Boolean = false,
    val isTrainer: Boolean = false,
    val mealTracker: Boolean = false,
    val manageAppointment: Boolean = false,
    val manageClient: Boolean = false,
    val unitDistance: String = "km",
    val unitWeight: String = "kg"
)
