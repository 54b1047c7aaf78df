/*
 * Checks WidgetsUpdater against a MockWebServer whose dispatcher is set per test. Each test writes
 * config_json, calls setup and joins the update job, then reads the results back through Prefs.
 * The tests cover the requests sent, the token refresh, failure isolation, clearing when there is
 * no user, login-stage changes and the nutrition fraction. The canned bodies are served by path.
 * Every /health-data call gets the same body, so steps and each energy figure sum to 123.
 */
package com.alremex.appWidgets

import android.content.Context
import com.alremex.appWidgets.data.model.*
import com.alremex.appWidgets.data.prefs.Prefs
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WidgetsUpdaterTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = Prefs(context)
    private val server = MockWebServer()
    private val today = LocalDate.now()
    /**
     * Keys are request paths; bodies.getValue throws for a path missing here, so an unexpected
     * request fails the test.
     */
    private val bodies = mapOf(
        "/calendar" to """{"items":[{"id":1,"title":"Run","type":"cardio","status":"scheduled"}]}""",
        "/appointments" to """{"appointments":[{"id":7,"startDate":"${today}T00:00:00","appointmentType":{"name":"PT"},
            "attendents":[{"firstName":"Ann","lastName":"Lee"},{"firstName":"Bo","lastName":"Kim"}]}]}""",
        "/health-data" to """{"values":[{"date":"$today","value":100},{"date":"$today","value":23}]}""",
        "/nutrition/daily" to """{"days":[{"date":"$today","intake":{"calories":1500}}]}""",
        "/nutrition/goal" to """{"type":"calories","goal":2000}""",
        "/oauth/token" to """{"access_token":"a2","refresh_token":"r2"}"""
    )

    @After
    fun stop() = server.shutdown()

    private fun serve(answer: (RecordedRequest) -> MockResponse) = server.setDispatcher(object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = answer(request)
    })

    /**
     * The default answer: a 200 response with the canned body for the request's path.
     */
    private fun ok(request: RecordedRequest) = MockResponse().setBody(bodies.getValue(request.path))

    /**
     * The default settings point the endpoint at the mock server, with its trailing slash trimmed.
     * They set user 42 and the tokens a1 and r1, and change only the distance unit to mi.
     */
    private fun setup(config: String = """{"userId":42,"endpoint":"${server.url("/").toString().trimEnd('/')}",
            "accessToken":"a1","refreshToken":"r1","oAuthClientID":"c","oAuthClientSecret":"s","unitDistance":"mi"}""") {
        context.getSharedPreferences("group.com.alremex.mybestbody", Context.MODE_PRIVATE).edit()
            .putString("config_json", config).commit()
        WidgetsUpdater.setup(context)
        // Joining the job makes every request and every Prefs write finish before the assertions
        // run.
        runBlocking { WidgetsUpdater.job?.join() }
    }

    @Test
    fun setupFetchesEachWidgetWithTokenAndStoredUser() {
        serve(::ok)
        setup()
        // takeRequest returns requests in arrival order, so requestCount of them drains the queue.
        val requests = List(server.requestCount) { server.takeRequest() }
        val sent = requests.map { it.body.readUtf8() }
        // The expected order means calendar, appointments, steps, resting energy, active energy,
        // then goal before daily nutrition.
        assertEquals(listOf("/calendar", "/appointments", "/health-data", "/health-data", "/health-data", "/nutrition/goal",
            "/nutrition/daily"), requests.map { it.path })
        requests.forEach { assertEquals("Bearer a1", it.getHeader("Authorization")) }
        sent.forEach { assertTrue(it, it.contains(""""userid":"42"""")) }
        // unitWeight is kg because the settings leave it at its default.
        assertTrue(sent[0], sent[0].contains(""""unitDistance":"mi","unitWeight":"kg","startDate":"$today","endDate":"$today""""))
        // Index 4 is the fifth request, the second call that CaloriesOutInteractor makes.
        assertTrue(sent[4], sent[4].endsWith(""""type":"activeEnergy"}"""))

        assertEquals(listOf(CalendarViewModel(1, "Run", true, "cardio")), prefs.calendar)
        // The appointment starts at 00:00 today, which is before the test runs, so scheduled is
        // false.
        assertEquals(listOf(AppointmentViewModel(7, "00:00 PT", "Ann Lee, Bo Kim", false)), prefs.appointments)
        assertEquals(StepsViewModel(today.toString(), 123), prefs.steps)
        assertEquals(123, prefs.caloriesOut!!.activeEnergy)
        // An intake of 1500 against a goal of 2000 gives UNDER.
        assertEquals(NutritionViewModel(1500.0, 2000.0, GoalType.CALORIES, CompletionState.UNDER), prefs.nutrition)
    }

    @Test
    fun unauthorizedCallRefreshesOnceAndRetriesWithNewToken() {
        // Every request carrying the old token a1 gets 401; the rest, the refresh included,
        // succeed.
        serve { if (it.getHeader("Authorization") == "Bearer a1") MockResponse().setResponseCode(401).setBody("{}") else ok(it) }
        setup()
        val requests = List(server.requestCount) { server.takeRequest() }
        // The failed calendar call is followed by one refresh and then by a retry of the same
        // path.
        assertEquals(listOf("/calendar", "/oauth/token", "/calendar"), requests.take(3).map { it.path })
        assertEquals(1, requests.count { it.path == "/oauth/token" })
        assertTrue(requests[1].body.readUtf8().contains(""""client_id":"c","client_secret":"s","refresh_token":"r1","userID":42"""))
        // The retry carries the token returned by the refresh.
        assertEquals("Bearer a2", requests[2].getHeader("Authorization"))
        assertEquals("a2", prefs.accessToken)
        assertEquals("r2", prefs.refreshToken)
    }

    @Test
    fun failedCallKeepsItsWidgetsDataAndTheOthersStillRun() {
        val stored = listOf(CalendarViewModel(9, "Kept", false, "habit"))
        prefs.calendar = stored
        // Only the calendar call fails, with a 500.
        serve { if (it.path == "/calendar") MockResponse().setResponseCode(500) else ok(it) }
        setup()
        assertEquals(stored, prefs.calendar)
        // The steps fetch still runs and stores 123.
        assertEquals(123, prefs.steps!!.steps)

        var uncaught: Throwable? = null
        // The handler records any exception that escapes on a background thread during setup.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught = e }
        // Now every call, the refresh included, gets 401.
        serve { MockResponse().setResponseCode(401) }
        setup()
        Thread.setDefaultUncaughtExceptionHandler(null)
        assertNull(uncaught)
        assertEquals(stored, prefs.calendar)
        // A refresh that fails leaves the stored tokens unchanged.
        assertEquals("a1", prefs.accessToken)
    }

    @Test
    fun setupWithoutUserClearsPrefs() {
        prefs.accessToken = "a1"
        prefs.steps = StepsViewModel("2026-12-12", 5)
        // These settings contain no userId.
        setup("""{"endpoint":"http://localhost"}""")
        assertNull(prefs.accessToken)
        assertNull(prefs.steps)
        // The endpoint is still read from the app's settings, which clear() leaves alone.
        assertEquals("http://localhost", WidgetsConfigProvider.appConfig(context, true).endpoint)
    }

    @Test
    fun loginStageChangeIsToldBothWays() {
        setup("""{"loginStage":"signedIn"}""")
        // A stage that differs from the stored one counts as changed; the same stage does not.
        assertTrue(WidgetsUpdater.isLoginStageChanged(context, """{"loginStage":"signedOut"}"""))
        assertFalse(WidgetsUpdater.isLoginStageChanged(context, """{"loginStage":"signedIn"}"""))
    }

    @Test
    fun nutritionFractionWrapsOverGoalAndCapsAboveDouble() {
        fun fraction(intake: Double, state: CompletionState) = NutritionViewModel(intake, 200.0, GoalType.CALORIES, state).fraction()
        // The goal is 200 throughout: 50 gives 0.25 and 200 gives 1.0.
        assertEquals(0.25, fraction(50.0, CompletionState.UNDER), 1e-9)
        assertEquals(1.0, fraction(200.0, CompletionState.EQUAL), 1e-9)
        // 300 of 200 wraps to 0.5, while 500, over twice the goal, is capped at 1.0.
        assertEquals(0.5, fraction(300.0, CompletionState.OVER), 1e-9)
        assertEquals(1.0, fraction(500.0, CompletionState.OVER), 1e-9)
    }
}
