/*
 * Robolectric tests of application start-up. They check that start-up installs the config,
 * analytics engine and dictionary, and that SSE parameters follow remote config and fall back when
 * the JSON is malformed. They also check that a remote instance URL reaches the API and that an
 * analytics event then arrives at the stub server. Remote config is fed by pointing
 * FirebaseRemoteConfig.FILE_PROPERTY at a temporary properties file and calling fetchAndActivate.
 * tearDown clears that property and resets remote config, so one test's values do not carry into
 * the next.
 */
package com.tordanor.android

import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.dictionary.AppDictionaryProvider
import com.tordanor.android.base_core.sse.SseParams
import com.tordanor.android.repository.StubSession
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    private val app = ApplicationProvider.getApplicationContext<ApplicationTordanor>()

    @After
    fun tearDown() {
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
        FirebaseRemoteConfig.reset()
    }

    @Test
    fun applicationSetsConfigDictionaryAndAnalytics() {
        assertTrue(AppConfigProvider.config is AppConfigImpl)
        assertTrue(AnalyticsEngineProvider.analyticsEngine is AnalyticsEngineImpl)
        // The dictionary puts the argument in place of the $1%s placeholder.
        assertEquals("Date added: 5 May", AppDictionaryProvider.dictionary.getStringFromRes("Date added: $1%s", "5 May"))
        // The app's provide() and its component hand out the very same API provider instance.
        assertTrue(app.provide().provideApiProvider.get() === app.component.provideApiProvider.get())
    }

    @Test
    fun sseParamsComeFromRemoteConfigAndMalformedOnesFallBack() {
        // Writes text as a temporary properties file, points remote config at it and activates it;
        // the file is removed when the JVM exits.
        fun remote(text: String) {
            val file = File.createTempFile("remote", ".properties").apply { writeText(text); deleteOnExit() }
            System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.path)
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
        }
        remote("""SSE_PARAMS={"startDelay": 500, "isDisabled": true, "isReconnectEnabled": false}""")
        assertEquals(SseParams(500L, true, false), AppConfigProvider.config.getSseParams())
        remote("SSE_PARAMS={not json")
        // Unparseable JSON falls back to a start delay of 0, not disabled, and reconnect enabled.
        assertEquals(SseParams(0L, false, true), AppConfigProvider.config.getSseParams())
    }

    @Test
    fun remoteInstanceUrlReachesTheApiAndAnEventReachesTheServer() {
        val session = StubSession()
        session.signIn()
        val file = File.createTempFile("remote", ".properties").apply {
            // The NPAW_PARAMS JSON carries the isParseManifest flag asserted below.
            writeText("INSTANCE_URL=${session.server.url}\nNPAW_PARAMS={\"pids\":[\"7\"],\"isParseManifest\":true}\n")
            deleteOnExit()
        }
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.path)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()

        val config = AppConfigProvider.config
        assertEquals(session.server.url, config.getInstanceUrl())
        assertTrue(config.isParseManifest())

        // As StartActivity does once the remote config is in
        val api = app.component.provideApiProvider.get()
        // reCreateApiMechanism switches the API's baseUrl to the given URL, as the next assertion
        // checks.
        api.reCreateApiMechanism(config.getInstanceUrl())
        assertEquals(session.server.url, api.baseUrl)
        // The app's preferences take the token of the session signed in above.
        app.component.provideSharedPreferencesProvider.get().sessionToken = session.preferences.sessionToken

        AnalyticsEngineProvider.analyticsEngine!!.onEvent(AnalyticsEvent.SessionStart)
        var rows = ""
        // The analytics request is sent off the test thread, so the server's analytics rows are
        // polled up to 50 times, 100 ms apart, for about 5 s in all.
        for (i in 0 until 50) {
            rows = session.call("api/analytics")
            if (rows.contains("INSERT INTO stat.info_v1_7")) break
            Thread.sleep(100)
        }
        // Passing rows as the message shows what the server did receive if the insert never
        // arrives.
        assertTrue(rows, rows.contains("INSERT INTO stat.info_v1_7"))
    }
}
