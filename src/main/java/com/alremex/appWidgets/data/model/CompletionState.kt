package com.alremex.appWidgets.data.model

/**
 * Where an intake stands against its goal.
 */
enum class CompletionState {
	UNDER,
	EQUAL,
	OVER
}
