package com.alremex.appWidgets.data.model

import com.google.gson.annotations.SerializedName

/**
 * What a nutrition goal counts: calories, or grams of one macronutrient.
 */
enum class GoalType {
	@SerializedName("calories") CALORIES,
	@SerializedName("protein") PROTEIN,
	@SerializedName("carbs") CARBS,
	@SerializedName("fat") FAT
}
