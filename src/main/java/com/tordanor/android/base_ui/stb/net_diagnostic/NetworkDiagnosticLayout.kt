/*
 * A frame view that runs a two-step network check and shows the outcome through status icons,
 * texts and buttons. When the view becomes visible it posts a delayed runnable that spins the
 * connection icon. That runnable posts a second one, which reads the server host and URL from the
 * connection engine, then pings the host and sends a request on the IO dispatcher inside a
 * coroutine. Every ending path calls finishedDiagnostic, which shows either the failure
 * descriptions or a success state chosen by isSettingsMode. Hiding the view removes the pending
 * runnables, cancels the running job and resets all widgets to their starting look.
 */
package com.tordanor.android.base_ui.stb.net_diagnostic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.main_frame.ConnectionEngine
import com.tordanor.android.base_ui.di.AppTordanor
import com.tordanor.android.base_ui.views_fabric.ViewsFabric
import com.tvalb.android.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetworkDiagnosticLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Taken from the application in init; it supplies the serial, MAC, model and manufacturer
     * texts, and the ping used by the second step.
     */
    private val systemProvider: SystemProvider?
    private val connectionImage: AppCompatImageView?
    private val connectionText: TextView?
    private val connectionDescription: TextView?
    private val pingImage: AppCompatImageView?
    private val pingText: TextView?
    private val pingDescription: TextView?
    private val reasonText: TextView?
    private val successfulText: TextView?
    private val successfulTextForSettingsMode: TextView?
    private val continueBtn: AppCompatButton?
    private val refreshButton: AppCompatButton?
    private val rotateAnimation: RotateAnimation
    /**
     * First step of the check: spins the connection icon, hides its description and schedules
     * actionAfterConnectionChecking after the same delay.
     */
    private val startDiagnosticRunnable: Runnable

    /**
     * Second step: checks that the engine gives a host and URL, then runs the ping and request
     * checks and maps them to a PingRequestResult.
     */
    private val actionAfterConnectionChecking: Runnable

    /**
     * Set only through setNetworkCheckingPresenter; while it is null the second step always takes
     * the connection-failure path.
     */
    private var connectionEngine: ConnectionEngine? = null

    /**
     * Scope the ping job is launched in; when it is null, scope?.launch starts nothing.
     */
    private var scope: CoroutineScope? = null

    /**
     * Kept so that hiding the view can cancel a check that is still in flight.
     */
    private var diagnosticJob: Job? = null

    /**
     * Chooses which success widgets finishedDiagnostic shows, and whether the API mechanism is
     * recreated before the request check.
     */
    var isSettingsMode: Boolean = true

    /**
     * Delay in milliseconds before each step, so the connection result appears no sooner than 1000
     * + 1000 = 2000 ms after the view becomes visible.
     */
    val DELAY_BEFORE_DIAGNOSTIC_START: Long = 1000

    init {
        // Inflating with attachToRoot true returns this view, so root.findViewById and
        // findViewById search the same tree.
        val root = LayoutInflater.from(context).inflate(R.layout.stb_network_diagnostic, this, true)
        // These casts throw ClassCastException if the application object is not of both types.
        val applicationContext = context.applicationContext as AppTordanor
        val tordanorApp = applicationContext as ApplicationTordanor
        systemProvider = tordanorApp.systemProvider
        // The serial from the app config wins; the provider's own serial is used only when it is
        // null.
        root.findViewById<TextView>(R.id.stb_network_diagnostic_device_serial)?.text =
            systemProvider?.deviceSerialFromAppConfig ?: systemProvider?.serial
        root.findViewById<TextView>(R.id.stb_network_diagnostic_device_mac)?.text =
            systemProvider?.macAddress
        // If systemProvider is null, the string template renders both parts as the text "null".
        root.findViewById<TextView>(R.id.stb_network_diagnostic_device_caption)?.text =
            "${systemProvider?.deviceModel} ${systemProvider?.manufacturer}"

        connectionImage =
            root.findViewById(R.id.stb_network_diagnostic_connection_indicator_image)
        connectionText =
            root.findViewById(R.id.stb_network_diagnostic_connection_indicator_text_view)
        connectionDescription =
            root.findViewById(R.id.stb_network_diagnostic_connection_indicator_description)
        pingImage = root.findViewById(R.id.stb_network_diagnostic_ping_indicator_image)
        pingText = root.findViewById(R.id.stb_network_diagnostic_ping_indicator_text_view)
        pingDescription = root.findViewById(R.id.stb_network_diagnostic_ping_indicator_description)
        reasonText = root.findViewById(R.id.stb_network_diagnostic_reason_description)
        successfulText = root.findViewById(R.id.stb_network_diagnostic_successful_description)
        successfulTextForSettingsMode =
            root.findViewById(R.id.stb_network_diagnostic_successful_settings_description)

        continueBtn = root.findViewById(R.id.stb_settings_network_diagnostic_button_continue)

        val iconComputer =
            ContextCompat.getDrawable(context, R.drawable.ic_icon_computer)
        if (iconComputer != null) {
            // mutate gives this drawable its own state, so later changes to it do not reach other
            // users of the same resource.
            iconComputer.mutate()
            findViewById<AppCompatImageView>(R.id.stb_network_diagnostic_device_icon)?.setImageDrawable(
                iconComputer
            )
        }

        refreshButton = root.findViewById(R.id.stb_settings_network_diagnostic_button_refresh)
        // A click resets the widgets and clears the selection, so repeated clicks do nothing until
        // finishedDiagnostic selects the button again; the run then restarts from the first step
        // after the delay.
        refreshButton?.setOnClickListener {
            // The button is selected only after a diagnostic run has finished
            if (refreshButton.isSelected) {
                dropStateToBegin()
                refreshButton.isSelected = false
                postDelayed(startDiagnosticRunnable, DELAY_BEFORE_DIAGNOSTIC_START)
            }
        }
        continueBtn?.setOnClickListener { }
        rotateAnimation = RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f).apply {
            repeatMode = Animation.RESTART
            repeatCount = Animation.INFINITE
            duration = 1600
            interpolator = LinearInterpolator()
        }
        // Only the connection icon spins here; the ping icon keeps its plain oval until the host
        // check passes.
        startDiagnosticRunnable = Runnable {
            changeIcon(connectionImage, R.drawable.oval_shape, true)
            connectionDescription?.visibility = View.GONE
            postDelayed(actionAfterConnectionChecking, DELAY_BEFORE_DIAGNOSTIC_START)
        }
        actionAfterConnectionChecking = Runnable {
            // Both values are required; if either is null the connection counts as failed and no
            // ping is attempted.
            val serverHost = connectionEngine?.getDataBoxHost()
            val serverUrl = connectionEngine?.getDataBoxUrl()
            if (serverHost != null && serverUrl != null) {
                changeIcon(connectionImage, R.drawable.stb_ic_check_secondary_text_24dp, false)
                changeIcon(pingImage, R.drawable.oval_shape, true)
                // After each withContext the coroutine resumes in the scope's context, so
                // resolvePingResult updates the views from there.
                diagnosticJob = scope?.launch {
                    val connectingResult = withContext(Dispatchers.IO) {
                        // A null provider counts as a failed ping.
                        systemProvider?.pingConnectionForSure(serverHost, serverUrl) ?: false
                    }
                    // Failed ping gives PING_FAIL; ping true with a failed request gives
                    // REQUEST_FAIL; both true gives CONNECT_OK.
                    if (connectingResult) {
                        if (!isSettingsMode) {
                            // Runs only outside settings mode, after a successful ping and before
                            // the request check.
                            connectionEngine?.recreateApiMechanism()
                        }
                        val checkNetworkConnectionByRequestResult = withContext(Dispatchers.IO) {
                            connectionEngine?.checkNetworkConnectionByRequest() ?: false
                        }
                        if (checkNetworkConnectionByRequestResult) {
                            resolvePingResult(PingRequestResult.CONNECT_OK)
                        } else {
                            resolvePingResult(PingRequestResult.REQUEST_FAIL)
                        }
                    } else {
                        resolvePingResult(PingRequestResult.PING_FAIL)
                    }
                }
            } else {
                // On this path the ping icon stays an unanimated oval and its description stays
                // hidden, so only the connection row reports the failure.
                changeIcon(connectionImage, R.drawable.stb_ic_close_warning_18dp, false)
                connectionText?.setTextColor(
                    context.getColorFromAttr(R.attr.tv_theme_warning_text_color)
                )
                connectionDescription?.visibility = View.VISIBLE
                finishedDiagnostic()
            }
        }
    }

    /**
     * Example: REQUEST_FAIL shows the warning icon and colour on the ping row, plus the request
     * description text instead of the ping one; every result ends in finishedDiagnostic.
     */
    private fun resolvePingResult(result: PingRequestResult) {
        when (result) {
            PingRequestResult.CONNECT_OK -> {
                changeIcon(pingImage, R.drawable.stb_ic_check_secondary_text_24dp, false)
            }
            else -> {
                changeIcon(pingImage, R.drawable.stb_ic_close_warning_18dp, false)
                pingText?.setTextColor(
                    this@NetworkDiagnosticLayout.context.getColorFromAttr(R.attr.tv_theme_warning_text_color)
                )
                pingDescription?.visibility = View.VISIBLE
                when (result) {
                    PingRequestResult.PING_FAIL -> {
                        pingDescription?.setText(R.string.stb_network_diagnostic_ping_description_text)
                    }
                    else -> {
                        pingDescription?.setText(R.string.stb_network_diagnostic_request_description_text)
                    }
                }
            }
        }
        finishedDiagnostic()
    }

    /**
     * Each call loads a fresh drawable for iconId; true attaches the shared spinning animation,
     * false removes any running animation.
     */
    private fun changeIcon(iconView: AppCompatImageView?, iconId: Int, startRotation: Boolean) {
        iconView?.setImageDrawable(ContextCompat.getDrawable(context, iconId))
        when {
            startRotation -> {
                iconView?.startAnimation(this@NetworkDiagnosticLayout.rotateAnimation)
            }
            else -> {
                iconView?.clearAnimation()
            }
        }
    }

    /**
     * Restores neutral colours and oval icons, hides both descriptions and all success widgets,
     * and shows the reason text and refresh button; it leaves refreshButton.isSelected unchanged.
     */
    fun dropStateToBegin() {
        changeIcon(connectionImage, R.drawable.oval_shape, false)
        connectionText?.setTextColor(
            this@NetworkDiagnosticLayout.context.getColorFromAttr(R.attr.tv_theme_secondary_text_color)
        )
        connectionDescription?.visibility = View.GONE
        changeIcon(pingImage, R.drawable.oval_shape, false)
        pingText?.setTextColor(
            this@NetworkDiagnosticLayout.context.getColorFromAttr(R.attr.tv_theme_secondary_text_color)
        )
        pingDescription?.visibility = View.GONE
        reasonText?.visibility = View.VISIBLE
        refreshButton?.visibility = View.VISIBLE

        successfulText?.visibility = View.GONE
        successfulTextForSettingsMode?.visibility = View.GONE
        continueBtn?.visibility = View.GONE
    }


    /**
     * The outcome is read from the description visibilities set by the earlier steps, so it must
     * run after those steps have updated them.
     */
    fun finishedDiagnostic() {
        refreshButton?.isSelected = true
        reasonText?.visibility = View.GONE
        // A visible description means one of the checks failed, so no success state is shown
        if (pingDescription?.visibility == VISIBLE || connectionDescription?.visibility == VISIBLE) {

        } else {
            when {
                isSettingsMode -> {
                    // INVISIBLE keeps the hidden text's space in the layout, unlike GONE.
                    successfulText?.visibility = View.INVISIBLE
                    successfulTextForSettingsMode?.visibility = View.VISIBLE
                    refreshButton?.visibility = View.VISIBLE
                    continueBtn?.visibility = View.INVISIBLE
                    // Focus is requested only while the view is visible.
                    if (isVisible) {
                        refreshButton?.requestFocus()
                    }
                }
                else -> {
                    successfulText?.visibility = View.VISIBLE
                    successfulTextForSettingsMode?.visibility = View.INVISIBLE
                    refreshButton?.visibility = View.INVISIBLE
                    continueBtn?.visibility = View.VISIBLE
                    if (isVisible) {
                        continueBtn?.requestFocus()
                    }
                }
            }
        }
    }

    /**
     * Up and down both point back to the refresh button, so vertical key moves keep focus on it;
     * the non-null assertions throw if that button is missing from the layout.
     */
    fun setLeftFocus(leftId: Int) {
        refreshButton?.nextFocusLeftId = leftId
        refreshButton?.nextFocusUpId = refreshButton?.let { it.id }!!
        refreshButton?.nextFocusDownId = refreshButton?.let { it.id }!!
    }

    /**
     * The branch tests this view's own visibility, not the visibility argument, which may belong
     * to an ancestor.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        when (this.visibility) {
            VISIBLE -> {
                // Removing both callbacks first prevents two queued runs when visibility changes
                // in quick succession.
                removeCallbacks(startDiagnosticRunnable)
                removeCallbacks(actionAfterConnectionChecking)
                this@NetworkDiagnosticLayout.postDelayed(
                    startDiagnosticRunnable,
                    DELAY_BEFORE_DIAGNOSTIC_START
                )
            }
            else -> {
                removeCallbacks(startDiagnosticRunnable)
                removeCallbacks(actionAfterConnectionChecking)
                // After cancelling the job, its result is not delivered, so resolvePingResult does
                // not run after the reset below.
                diagnosticJob?.cancel()
                dropStateToBegin()
            }
        }
    }

    /**
     * Must be called before the second step runs, otherwise the engine and scope are still null.
     */
    fun setNetworkCheckingPresenter(connectionEngine: ConnectionEngine?, scope: CoroutineScope) {
        this.connectionEngine = connectionEngine
        this.scope = scope
    }

    fun getNetworkDiagnosticEventListener(): NetworkDiagnosticEventListener? = null

    fun setNetworkDiagnosticEventListener(listener: NetworkDiagnosticEventListener?) {
    }

    fun setPainter(painter: ViewsFabric.BaseStbViewPainter?) {

    }
}
