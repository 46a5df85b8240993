package com.tordanor.android

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.material.Typography
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyPress
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.mobile.darkDefaultPalette
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.media_ui.players.TordanorVideo
import org.junit.After
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import android.view.KeyEvent as AndroidKeyEvent

/** The main frame as a feature sees it, keeping what it was asked. */
class RecordingBrain : MasterBrain {
    val actions = CopyOnWriteArrayList<BrainAction>()
    override suspend fun onAction(action: BrainAction) {
        actions.add(action)
    }
}

/**
 * Runs the main looper until the use case's work (on its own threads) shows, for at most 45 s
 * (machines under load); [again] runs each 3 s the condition stays false (a screen whose collectors
 * race each other is asked again).
 */
fun awaitUntil(again: () -> Unit = {}, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 45_000
    var next = System.currentTimeMillis() + 3_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Timed out" }
        if (System.currentTimeMillis() > next) {
            again()
            next = System.currentTimeMillis() + 3_000
        }
        Thread.sleep(10)
    }
}

/** The STB screens' config (signed in, a TV box, the STB colours; [extra] on top) and 1920-px dimensions. */
fun installStbScreenConfig(vararg extra: Pair<String, Any?>) {
    val context = ApplicationProvider.getApplicationContext<Context>()
    installTestAppConfig("isSessionValid" to true, "isTvBox" to true, "getStbFlavourColor" to CurrentStbFlavorColor(context), *extra)
    dimens = formMobileDimension(1920f, 1f)
}

/** The phone screens' test config (besides [extra]) with a 1080-px phone's dimensions, type and dark colours. */
fun installPhoneScreenConfig(vararg extra: Pair<String, Any?>) {
    installTestAppConfig("isSessionValid" to true, "isTvBox" to false, *extra)
    dimens = formMobileDimension(1080f, 1f)
    typography = Typography()
    appColors = darkDefaultPalette
}

/** Releases the players shown under [view]: a player left playing would go on into the next test. */
fun releasePlayers(view: View) {
    if (view is TordanorVideo) view.releasePlayer()
    if (view is ViewGroup) for (i in 0 until view.childCount) releasePlayers(view.getChildAt(i))
}

/**
 * A screen test with its activity's Compose rule over the stub [server] ([startServer] at its first
 * use; stopped after the view models of [store] are cleared).
 */
abstract class ServerScreenTest<S : Any>(startServer: () -> S, private val stopServer: (S) -> Unit) {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    protected val store = ViewModelStore()
    private val started = lazy(startServer)
    protected val server: S by started

    @After
    fun tearDown() {
        runCatching { releasePlayers(compose.activity.window.decorView) }
        store.clear()
        if (started.isInitialized()) stopServer(started.value)
    }

    protected fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** A remote key pressed and let go. */
    protected fun press(code: Int) {
        compose.onRoot().performKeyPress(KeyEvent(AndroidKeyEvent(AndroidKeyEvent.ACTION_DOWN, code)))
        compose.onRoot().performKeyPress(KeyEvent(AndroidKeyEvent(AndroidKeyEvent.ACTION_UP, code)))
        compose.waitForIdle()
    }
}
