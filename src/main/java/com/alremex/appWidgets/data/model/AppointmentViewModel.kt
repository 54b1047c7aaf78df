/*
 * Serializable appointment for display, with attendees kept as one string.
 */
package com.alremex.appWidgets.data.model

import java.io.Serializable

data class AppointmentViewModel(
	val id: Int,
	val title: String,
	val attendees: String,
	val scheduled: Boolean
) : Serializable
