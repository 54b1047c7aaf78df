package com.alremex.appWidgets.data.model

import com.google.gson.annotations.SerializedName

/**
 * Where an intake stands against its goal.
 */
enum class CompletionState {
	UNDER,
	EQUAL,
	OVER
}

/**
 * What a nutrition goal counts: calories, or grams of one macronutrient.
 */
enum class GoalType {
	/**
	 * The lower-case JSON names also key the intake map of a DailyNutrition day.
	 */
	@SerializedName("calories") CALORIES,
	@SerializedName("protein") PROTEIN,
	@SerializedName("carbs") CARBS,
	@SerializedName("fat") FAT
}
