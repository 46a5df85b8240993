/*
 * Builds the content of the cast-device dialog and, in a separate mode, the themed main app
 * screen, all behind one composable `invoke()` call. The first constructor fills the dialog fields
 * and takes a `kind` of 0 or 1; the second fills the main-screen fields and always sets `kind` to
 * 2. `invoke()` reads `kind` to pick a path. Kind 0 draws the rounded container and, inside it,
 * builds a kind 1 copy of itself with the same values and invokes it to draw the body. The body
 * shows a header, then a section chosen by the cast device state, then a search button.
 */
package com.tordanor.media_ui.cast

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.material.Surface
import com.facebook.AccessTokenTracker
import com.facebook.CallbackManager
import com.tordanor.android.base_core.domain.AppTheme
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.cards.isTablet
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B18Bold
import com.tordanor.android.base_ui.compose.mobile.theme.MobileAppMaterialTheme
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.mobile.utils.toTimeString
import com.tordanor.android.base_ui.compose.stb.popups.AnnouncementsController
import com.tordanor.android.ui_mobile.MobileMainFrameViewModel
import com.tordanor.android.ui_mobile.compose.MobileMainAppScreenContent
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController

/**
 * Each instance is set up once by one of the two constructors; only the fields that constructor
 * assigns matter for the path its `kind` selects, and the rest keep their empty defaults.
 */
@Suppress("FunctionName")
internal class ChromeCastDeviceDialogContent {

    /**
     * Only read when a found device is tapped, where it is handed to the device action.
     */
    private var value: PlayerItem? = null
    /**
     * A Compose snapshot list, so the SEARCHING section redraws as devices are added or removed;
     * null and empty are treated alike.
     */
    private var deviceList: SnapshotStateList<Device>? = null
    /**
     * The device shown in the CONNECTING and CONNECTED sections; when null, those sections show no
     * device row.
     */
    private var currentDevice: Device? = null
    private var showChromeCastActivity: () -> Unit = {}
    /**
     * Called with false by the header's close icon, and passed on to the device action and to the
     * main screen.
     */
    private var setShowDialog: Function1<Boolean, Unit> = {}
    private var playerStateHandler: MobilePlayerStateHandler? = null
    private var visibilityController: MobilePlayerVisibilityController? = null
    private var castViewModel: CastViewModel? = null
    /**
     * The transport controls are enabled only when this equals `PlayerState.READY`.
     */
    private var playerState: PlayerState? = null

    /**
     * Fields from here to `isFullscreen` are set only by the second constructor and are passed
     * unchanged to `MobileMainAppScreenContent`.
     */
    private var mainFrameViewModel: MobileMainFrameViewModel? = null
    private var function2: () -> Unit = {}
    private var callbackManager: CallbackManager? = null
    private var accessTokenTracker: AccessTokenTracker? = null
    private var function3: () -> Unit = {}
    private var announcementsController: AnnouncementsController? = null
    private var isFullscreen: MutableState<Boolean>? = null

    // 0: dialog surface, 1: dialog body, anything else: themed main screen
    private var kind = 0
    /**
     * Typed `Any?` because it holds a `CastDeviceState` for kinds 0 and 1 but an `AppTheme` for
     * kind 2; each path casts it back to the type its constructor stored.
     */
    private var deviceState: Any? = null

    /**
     * Dialog constructor: `function` becomes `setShowDialog` and `function1` becomes
     * `showChromeCastActivity`, and `kind` is stored as given, so the caller chooses between the
     * container (0) and the bare body (1).
     */
    constructor(
        deviceState: CastDeviceState?,
        function: (Boolean) -> Unit,
        currentDevice: Device?,
        castViewModel: CastViewModel?,
        playerState: PlayerState?,
        deviceList: SnapshotStateList<Device>?,
        value: PlayerItem?,
        playerStateHandler: MobilePlayerStateHandler?,
        visibilityController: MobilePlayerVisibilityController?,
        function1: () -> Unit,
        kind: Int,
    ) {
        this.kind = kind
        this.value = value
        this.deviceState = deviceState
        this.deviceList = deviceList
        this.currentDevice = currentDevice
        this.castViewModel = castViewModel
        this.playerState = playerState
        this.playerStateHandler = playerStateHandler
        this.visibilityController = visibilityController
        this.setShowDialog = function
        this.showChromeCastActivity = function1
    }

    /**
     * Main-screen constructor: `kind` is always 2 here, and `theme` goes into the shared
     * `deviceState` field that `invokeTheme` later casts to `AppTheme`.
     */
    constructor(
        theme: AppTheme?,
        model: MobileMainFrameViewModel?,
        function: (Boolean) -> Unit,
        function1: () -> Unit,
        function2: () -> Unit,
        callbackManager: CallbackManager?,
        accessTokenTracker: AccessTokenTracker?,
        function3: () -> Unit,
        announcementsController: AnnouncementsController?,
        isFullscreen: MutableState<Boolean>?,
    ) {
        kind = 2
        this.deviceState = theme
        this.mainFrameViewModel = model
        this.setShowDialog = function
        this.showChromeCastActivity = function1
        this.function2 = function2
        this.callbackManager = callbackManager
        this.accessTokenTracker = accessTokenTracker
        this.function3 = function3
        this.announcementsController = announcementsController
        this.isFullscreen = isFullscreen
    }

    /**
     * As an `operator fun`, callers draw the content by calling the instance directly, as in
     * `ChromeCastDeviceDialogContent(...)()`.
     */
    @Composable
    operator fun invoke() {
        when (kind) {
            0, 1 -> invokeContent()
            else -> invokeTheme()
        }
    }

    /**
     * Runs for kinds 0 and 1 only; kind 0 draws the container and nests the body, and kind 1 draws
     * the body alone.
     */
    @Composable
    private fun invokeContent() {
        if (kind == 0) {
            // On a tablet every corner is rounded by 16 dp; on a phone only the top two corners
            // are, so the bottom edge stays square.
            val shape: Shape = if (isTablet()) {
                RoundedCornerShape(16.dp)
            } else {
                RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
            }
            val background2 = getMobileAppColors().dynamicColors.background2
            Surface(
                modifier = if (isTablet()) {
                    Modifier.fillMaxHeight(0.4f)
                } else {
                    Modifier.fillMaxHeight(0.45f).fillMaxWidth(1.0f)
                }, shape = shape, color = background2
            ) {
                // A new kind 1 instance gets all the current values and is invoked at once, so the
                // body takes the same state and callbacks as this container.
                ChromeCastDeviceDialogContent(
                    deviceState as CastDeviceState?,
                    setShowDialog,
                    currentDevice,
                    castViewModel,
                    playerState,
                    deviceList,
                    value,
                    playerStateHandler,
                    visibilityController,
                    showChromeCastActivity,
                    1
                )()
            }
        } else {
            // The body branch: a padded column with the header first, the state-dependent section
            // next, and the search button last.
            val modifier = Modifier.Companion.padding(16.dp)
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title and the close icon share one full-width box, so the title is centred
                // across the whole width while the icon sits at the right end.
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    TextLabel1B18Bold(
                        text = stringResource(com.tvalb.android.R.string.mobile_chromecast_share),
                        color = getMobileAppColors().dynamicColors.onDynamicColors.color,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.align(Alignment.Center)
                    )
                    // The 15 dp close icon is the tap target; tapping it only calls
                    // `setShowDialog(false)` and does nothing else to the cast session.
                    Icon(
                        imageVector = ImageVector.vectorResource(com.tvalb.android.R.drawable.ic_redesign_close),
                        contentDescription = "",
                        tint = getMobileAppColors().dynamicColors.onDynamicColors.color,
                        modifier = Modifier.width(15.dp).height(15.dp).clickable {
                            setShowDialog(false)
                        }
                            .align(Alignment.CenterEnd))
                }
                // Logs the state each time the body composes, not only when it changes.
                SPlog.d("CHANGE_STATE", deviceState.toString())
                val horizontalAlignment = Alignment.Start
                // Matched by equality on the `Any?` field; a null state or any state other than
                // these three skips to `else`, leaving only the header and the search button.
                when (deviceState) {
                    CastDeviceState.SEARCHING -> {
                        // `weight(1f)` gives this section all the height left between the header
                        // and the search button, which keeps the button at the bottom; the list
                        // scrolls when it holds more devices than fit.
                        Column(
                            modifier = Modifier.weight(1f).padding(vertical = 16.dp)
                                .verticalScroll(rememberScrollState()),
                            horizontalAlignment = horizontalAlignment
                        ) {
                            val devices = deviceList
                            // While the list is null or empty a centred spinner is shown; once it
                            // holds devices, each one gets a tappable row.
                            if (!devices.isNullOrEmpty()) {
                                devices.forEach { device ->
                                    DeviceItem(
                                        onClick = { ChromeCastDeviceStateAction(castViewModel, value, device, playerStateHandler, visibilityController, showChromeCastActivity, setShowDialog, 0).invoke() },
                                        device = device,
                                        content = {},
                                    )
                                }
                            } else {
                                Box(
                                    modifier = Modifier.fillMaxSize(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    CircularProgressIndicator(
                                        color = getMobileAppColors().accentColors.tertiaryColors.default,
                                    )
                                }
                            }
                        }
                    }
                    CastDeviceState.CONNECTING -> {
                        Column(
                            modifier = Modifier.weight(1f).padding(vertical = 16.dp)
                                .verticalScroll(rememberScrollState()),
                            horizontalAlignment = horizontalAlignment
                        ) {
                            // While connecting, only the chosen device appears, drawn with
                            // `selected = true`.
                            currentDevice?.let { device ->
                                DeviceItem(
                                    device = device,
                                    content = {},
                                    selected = true
                                )
                            }
                        }
                    }
                    CastDeviceState.CONNECTED -> {
                        // This section has no vertical scroll, unlike the other two, so its device
                        // row and controls have to fit in the weighted height.
                        Column(
                            modifier = Modifier.weight(1f).padding(vertical = 16.dp),
                            horizontalAlignment = horizontalAlignment
                        ) {
                            // When connected, the device row is drawn without the `selected` flag.
                            currentDevice?.let { device ->
                                DeviceItem(
                                    device = device,
                                    content = {},
                                )
                            }
                            Column(
                                modifier = Modifier.fillMaxWidth(),
                                verticalArrangement = Arrangement.spacedBy(16.dp),
                                horizontalAlignment = horizontalAlignment
                            ) {
                                // Read once each time this section composes; the play/pause click
                                // below uses this captured value to decide whether to pause or
                                // play. A null view model counts as not playing.
                                val isPlaying: Boolean = castViewModel?.isPlaying ?: false
                                // `state` is true only for `READY`; any other player state dims
                                // the times, shows a spinner and disables previous, play/pause and
                                // next.
                                val state = PlayerState.READY == playerState
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Elapsed time; a null view model or time value falls back to
                                    // 0, so both labels show `toTimeString(0)` before anything is
                                    // known.
                                    Text(
                                        text = toTimeString(castViewModel?.currentTime?.intValue ?: 0),
                                        modifier = if (!state) {
                                            Modifier.alpha(0.5f)
                                        } else
                                            Modifier,
                                        color = getMobileAppColors().dynamicColors.onDynamicColors.color,
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                    // The spinner takes the weighted middle of the row, so the
                                    // elapsed and total labels are pushed to the two ends while
                                    // loading.
                                    if (!state) {
                                        Box(
                                            modifier = Modifier.weight(1f),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            CircularProgressIndicator(
                                                color = getMobileAppColors().accentColors.tertiaryColors.default,
                                            )
                                        }
                                    }
                                    // Total duration, with the same null-to-0 fallback and 50%
                                    // alpha while not `READY`.
                                    Text(
                                        text = toTimeString(castViewModel?.duration?.intValue ?: 0),
                                        modifier = if (!state) {
                                            Modifier.alpha(0.5f)
                                        } else
                                            Modifier,
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                }
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceAround,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    IconButton(
                                        onClick = { castViewModel?.previous() },
                                        enabled = state,
                                    ) {
                                        Icon(
                                            imageVector = ImageVector.vectorResource(com.tvalb.android.R.drawable.ic_redesign_previous),
                                            contentDescription = "",
                                        )
                                    }
                                    // One button both pauses and resumes: when `isPlaying` is true
                                    // it calls `pause()` and shows the pause icon, otherwise it
                                    // calls `play()` and shows the cast player icon.
                                    IconButton(
                                        onClick = {
                                            if (isPlaying) {
                                                castViewModel?.pause()
                                            } else {
                                                castViewModel?.play()
                                            }
                                        },
                                        enabled = state,
                                    ) {
                                        Icon(
                                            imageVector = ImageVector.vectorResource(
                                                if (isPlaying) {
                                                    com.tvalb.android.R.drawable.pause
                                                } else {
                                                    com.tvalb.android.R.drawable.ic_redesign_chromecast_player
                                                }
                                            ),
                                            contentDescription = "",
                                        )
                                    }
                                    IconButton(
                                        onClick = {
                                            castViewModel?.next()
                                        },
                                        enabled = state
                                    ) {
                                        Icon(
                                            imageVector = ImageVector.vectorResource(com.tvalb.android.R.drawable.ic_redesign_next),
                                            contentDescription = "",
                                        )
                                    }
                                    // Stop sets no `enabled` argument, so it keeps the
                                    // `IconButton` default of enabled and still works while the
                                    // player is not `READY`.
                                    IconButton(
                                        onClick = {
                                            castViewModel?.stop()
                                        },
                                    ) {
                                        Icon(
                                            imageVector = ImageVector.vectorResource(com.tvalb.android.R.drawable.ic_redesign_stop),
                                            contentDescription = "",
                                        )
                                    }
                                }
                            }
                        }
                    }
                    else -> {}
                }
                // Both entries are the same colour, so the horizontal gradient made from them
                // fills the button evenly through the `brush` parameter that the button takes.
                val createSpeedGradient = listOf(
                    getMobileAppColors().dynamicColors.buttonColors6.default,
                    getMobileAppColors().dynamicColors.buttonColors6.default
                )
                val horizontalGradient = Brush.horizontalGradient(createSpeedGradient)
                // Drawn for every cast state, including `else`, so a new search is always
                // available; it is 88% of the width and centred.
                BaseMobileButton(
                    modifier = Modifier.fillMaxWidth(0.88f).align(Alignment.CenterHorizontally).height(48.dp),
                    iconRes = com.tvalb.android.R.drawable.ic_redesign_refresh,
                    text = stringResource(com.tvalb.android.R.string.chromecast_search),
                    onClick = {
                        castViewModel?.search()
                    },
                    brush = horizontalGradient
                )
            }
        }
    }

    /**
     * Kind 2 path: the stored `AppTheme` is cast back and supplies the Material theme for the main
     * screen.
     */
    @Composable
    private fun invokeTheme() {
        MobileAppMaterialTheme(deviceState as AppTheme) {
            // The arguments are passed in the same order the second constructor received them;
            // `setShowDialog` and `showChromeCastActivity` hold that constructor's `function` and
            // `function1`.
            MobileMainAppScreenContent(
                mainFrameViewModel,
                setShowDialog,
                showChromeCastActivity,
                function2,
                callbackManager,
                accessTokenTracker,
                function3,
                announcementsController,
                isFullscreen,
            )
        }
    }
}
