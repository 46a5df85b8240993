/*
 * Runs the STB network diagnostic view against a stub server and checks what it reports.
 * runDiagnostic builds an activity and wires the layout to an ApiConnectionEngine over the
 * session's API on a main-dispatcher scope. It then steps the Robolectric main looper until the
 * refresh button turns selected, which marks the end of the run. The one test uses a session that
 * is not signed in, so its requests are refused, and expects the request-failure description to
 * show.
 */
package com.tordanor.android.base_ui.stb

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.tordanor.android.base_ui.stb.net_diagnostic.ApiConnectionEngine
import com.tordanor.android.base_ui.stb.net_diagnostic.NetworkDiagnosticLayout
import com.tordanor.android.repository.StubSession
import com.tvalb.android.R
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetworkDiagnosticTest {

    /** Shows the diagnostic against the session's server and waits until its run has finished. */
    private fun runDiagnostic(session: StubSession): NetworkDiagnosticLayout {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Under Robolectric, work on the main dispatcher runs only when the main looper is idled,
        // which the loop below does.
        val scope = CoroutineScope(Dispatchers.Main)
        val layout = NetworkDiagnosticLayout(activity)
        layout.setNetworkCheckingPresenter(ApiConnectionEngine(session.api), scope)
        activity.setContentView(layout)
        val refresh = layout.findViewById<View>(R.id.stb_settings_network_diagnostic_button_refresh)!!
        // Ten-second cap, so a run that never finishes fails the assertion below instead of
        // hanging the test.
        val deadline = System.currentTimeMillis() + 10_000
        while (!refresh.isSelected && System.currentTimeMillis() < deadline) {
            // Advances the paused main looper by 500 ms of simulated time; the short real sleep
            // gives responses from other threads time to arrive.
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        // Cancelled before the assertion, so nothing launched on the scope keeps running whether
        // the run finished or not.
        scope.cancel()
        assertTrue("the diagnostic finished", refresh.isSelected)
        return layout
    }

    @Test
    fun refusedRequestShowsTheRequestFailure() {
        val session = StubSession() // not signed in: the server answers, but refuses the request
        val layout = runDiagnostic(session)
        val description = layout.findViewById<TextView>(R.id.stb_network_diagnostic_ping_indicator_description)!!
        assertEquals(View.VISIBLE, description.visibility)
        assertEquals(layout.context.getString(R.string.stb_network_diagnostic_request_description_text), description.text.toString())
        session.server.stop()
    }
}
