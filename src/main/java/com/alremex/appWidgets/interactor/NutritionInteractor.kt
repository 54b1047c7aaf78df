package com.alremex.appWidgets.interactor

import android.content.Context
import com.alremex.appWidgets.data.api.entity.ApiRequest
import com.alremex.appWidgets.data.api.service.ApiService
import com.alremex.appWidgets.data.model.CompletionState
import com.alremex.appWidgets.data.model.GoalType
import com.alremex.appWidgets.data.model.NutritionViewModel
import com.alremex.appWidgets.data.prefs.Prefs
import java.time.LocalDate

/**
 * Today's intake of what the user's nutrition goal counts, against that goal; if either call fails,
 * what is stored stays.
 */
class NutritionInteractor(private val context: Context, private val api: ApiService) {

    suspend fun update() {
        val prefs = Prefs(context)
        val today = LocalDate.now().toString()
        val userId = prefs.userId.toString()
        runCatching {
            val goal = api.getNutritionGoal(ApiRequest.GetNutritionGoal(userId))
            val day = api.getDailyNutrition(ApiRequest.GetDailyNutrition(userId, today, today)).days.firstOrNull()
            val intake = when (goal.type) {
                GoalType.CALORIES -> day?.calories
                GoalType.PROTEIN -> day?.protein
                GoalType.CARBS -> day?.carbs
                GoalType.FAT -> day?.fat
            }
            val state = when {
                (intake ?: 0.0) < goal.goal -> CompletionState.UNDER
                (intake ?: 0.0) == goal.goal -> CompletionState.EQUAL
                else -> CompletionState.OVER
            }
            NutritionViewModel(intake, goal.goal, goal.type, state)
        }.onSuccess { prefs.nutrition = it }
    }
}
