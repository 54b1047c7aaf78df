/*
 * Serializable resting and active energy values for one date string.
 */
package com.alremex.appWidgets.data.model

import java.io.Serializable

data class CaloriesOutViewModel(val date: String, val restingEnergy: Int, val activeEnergy: Int) :
	Serializable
