package com.tordanor.media_ui.cast

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B16Bold
import com.tordanor.android.base_ui.compose.mobile.components.cards.isTablet
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController

/** Where the cast dialog stands on the screen (customDialogModifier places it by this ordinal). */
enum class CustomDialogPosition { BOTTOM_LEFT, TOP_LEFT, BOTTOM_RIGHT, TOP_RIGHT }

/** Takes the whole space it is given and places its content at [pos], above its siblings. */
fun Modifier.customDialogModifier(pos: CustomDialogPosition): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    val measureScope = this
    layout(constraints.maxWidth, constraints.maxHeight) {
        `ChromeCastDeviceDialogKt$customDialogModifier$1$1`(pos, placeable, constraints, measureScope).invoke(this)
    }
}

/**
 * One device of the cast dialog: its name, the [content] before it, and a spinner after it while
 * it is [selected] (being connected).
 */
@Composable
fun DeviceItem(
    onClick: () -> Unit = {},
    device: Device,
    content: (@Composable () -> Unit)? = null,
    selected: Boolean = false,
) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        content?.invoke()
        TextLabel1B16Bold(
            text = device.name,
            color = getMobileAppColors().dynamicColors.onDynamicColors.color,
            maxLines = 1,
            modifier = Modifier.weight(1f),
        )
        `ChromeCastDeviceDialogKt$DeviceItem$4`(selected, 0).invoke(currentComposer, 0)
    }
}

/**
 * The phone player's cast dialog over [castViewModel]: the devices it finds (choosing one casts
 * [value] to it, hides the player's picture behind the cast view and opens the cast activity), the
 * connecting device, or the connected device's transport controls. Tablets show it as a card at
 * the top right, phones as a sheet at the bottom; closing it calls [setShowDialog] with false.
 */
@Composable
fun ChromeCastDeviceDialog(
    castViewModel: CastViewModel,
    value: PlayerItem?,
    playerStateHandler: MobilePlayerStateHandler?,
    visibilityController: MobilePlayerVisibilityController?,
    showChromeCastActivity: () -> Unit,
    setShowDialog: (Boolean) -> Unit,
) {
    val position = if (isTablet()) CustomDialogPosition.TOP_RIGHT else CustomDialogPosition.BOTTOM_LEFT
    Dialog(
        onDismissRequest = { setShowDialog(false) },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Box(Modifier.customDialogModifier(position)) {
            ChromeCastDeviceDialogContent(
                castViewModel.deviceState,
                setShowDialog,
                castViewModel.currentDevice,
                castViewModel,
                castViewModel.playerState,
                castViewModel.deviceList,
                value,
                playerStateHandler,
                visibilityController,
                showChromeCastActivity,
                0
            )()
        }
    }
}
