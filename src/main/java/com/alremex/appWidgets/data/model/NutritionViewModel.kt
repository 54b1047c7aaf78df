/*
 * Nutrition progress value; a null intake counts as zero in fraction.
 */
package com.alremex.appWidgets.data.model

import java.io.Serializable

data class NutritionViewModel(
	val intake: Double?,
	val goal: Double,
	val type: GoalType,
	val state: CompletionState
) : Serializable {

	fun fraction(): Double {
		val fraction = (intake ?: 0.0) / goal
		return when (state) {
			CompletionState.EQUAL -> 1.0 // progress = goal
			CompletionState.OVER -> {
				// Goal 2000, intake 3000: 1.5 becomes 0.5; intake 5000: 2.5 becomes 1.0.
				if (fraction > 2.0)
					1.0
				else
					fraction - Math.floor(fraction) // 0.0 - 1.0
			}
			else -> fraction
		}
	}
}
