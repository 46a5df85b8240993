/*
 * Starts the app under Robolectric on the chosen device and replays steps read from system
 * properties, printing the screen's texts and saving a screenshot before the first step and after
 * each one.
 */
package com.tordanor.android.start

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: `-Dstart.device=tv|phone|tablet`, `-Dstart.steps=DPAD_DOWN,ENTER,text:abc,tap:Movies,touch:200,300`
 * (a point's commas stay in its `touch:` and `drag:x,y,dx` steps).
 * Without properties it starts a TV box and presses DPAD_DOWN, ENTER and BACK.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRunner {
    @After
    fun tearDown() {
        // Clears the remote-config file property and resets the config, so the next test starts
        // without this run's settings.
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
        FirebaseRemoteConfig.reset()
    }

    @Test
    fun start() {
        val device = System.getProperty("start.device")?.takeIf { it.isNotBlank() } ?: "tv"
        // The lookbehind keeps a point's comma inside its step: "ENTER,touch:200,300" splits into
        // "ENTER" and "touch:200,300". Blank pieces are dropped.
        val steps = (System.getProperty("start.steps")?.takeIf { it.isNotBlank() } ?: "DPAD_DOWN,ENTER,BACK")
            .split(Regex("(?<!touch:\\d{1,9}|drag:\\d{1,9}|drag:\\d{1,9},\\d{1,9}),")).map { it.trim() }.filter { it.isNotEmpty() }
        val start = AppStart(device).launch()
        // The launched screen is saved as step-0, and each step i is saved as step-(i+1).
        report(start, "start: ${start.main.javaClass.simpleName}", "step-0")
        steps.forEachIndexed { i, step ->
            start.step(step)
            report(start, "after $step", "step-${i + 1}")
        }
    }

    private fun report(start: AppStart, title: String, name: String) {
        val png = start.screenshot(name)
        println("== $title\n   texts: ${start.screenTexts()}\n   screenshot: ${png.absolutePath}")
    }
}
