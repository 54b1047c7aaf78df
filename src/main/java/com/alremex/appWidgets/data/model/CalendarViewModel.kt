/*
 * Serializable calendar entry whose type string selects a display color.
 */
package com.alremex.appWidgets.data.model

import android.graphics.Color

import java.io.Serializable

data class CalendarViewModel(
	val id: Int,
	val title: String,
	val scheduled: Boolean,
	val type: String
) : Serializable {

	/**
	 * Nutrition is orange, cardio green, five other types share yellow, and any unlisted type
	 * falls back to blue.
	 */
	fun colorByType() = when (type) {
		"nutrition" -> Color.parseColor("#FF7747") // orange
		"cardio" -> Color.parseColor("#70D27C") // green
		"reminderPhoto" -> Color.parseColor("#FFB400") // yellow
		"appointmentV2" -> Color.parseColor("#FFB400") // yellow
		"bodyStat" -> Color.parseColor("#FFB400") // yellow
		"photo" -> Color.parseColor("#FFB400") // yellow
		"habit" -> Color.parseColor("#FFB400") // yellow
		else -> Color.parseColor("#06A9F6") // blue
	}
}
