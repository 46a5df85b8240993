package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import kotlin.reflect.KFunction

/**
 * A catch-up channel's square card: its logo, number and name; a channel blocked in the viewer's
 * region, locked by the parental PIN or not paid for says so under its name.
 */
@Composable
fun StbChannelSquareCard(
    channelName: String?,
    channelLogo: String?,
    isBlocked: Boolean,
    isLocked: Boolean,
    purchaseInfo: PurchaseInfo?,
    isFree: Boolean,
    channelNumber: Int,
    sourceItem: MutableInteractionSource,
    id: Int,
) {
    val isFocused = sourceItem.collectIsFocusedAsState()
    val color = if (isFocused.value) getStbAppColors().material.onSurface else getStbAppColors().material.onSurfaceVariant
    Column(
        modifier = Modifier.fillMaxWidth().padding(getAppDimens().value8dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(getAppDimens().value4dp),
    ) {
        if (!channelLogo.isNullOrEmpty()) {
            ImageCoilComponent(
                modifier = Modifier.size(getAppDimens().value56dp),
                logoUrl = remember(channelLogo) { LogoUrlDto(channelLogo) },
            )
        }
        StbTextBody1Bold(text = "$channelNumber ${channelName ?: ""}", color = color, maxLines = 2, overflow = TextOverflow.Ellipsis)
        val mark = when {
            isBlocked -> "⊘"
            isLocked -> "\uD83D\uDD12"
            !isFree.isContentAvailable(purchaseInfo) -> "$"
            else -> null
        }
        if (mark != null) StbTextBody1Regular(text = mark, color = color)
    }
}

/** A catch-up programme's card: its name and its time ("18:30 - 19:15"). */
@Composable
fun StbCatchupProgrammeCard(name: String?, startSec: Long, endSec: Long, sourceItem: MutableInteractionSource) {
    val context = LocalContext.current
    val isFocused = sourceItem.collectIsFocusedAsState()
    val color = if (isFocused.value) getStbAppColors().material.onSurface else getStbAppColors().material.onSurfaceVariant
    Row(
        modifier = Modifier.fillMaxWidth().padding(getAppDimens().value8dp),
        horizontalArrangement = Arrangement.spacedBy(getAppDimens().value16dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StbTextBody1Regular(
            text = DateFormatUtils.formTimeString(context, startSec) + " - " + DateFormatUtils.formTimeString(context, endSec),
            color = color,
        )
        StbTextBody1Bold(text = name ?: "", color = color, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** A key of the catch-up grids that leads into the navigation bar opens it, focus returning to [requester]. */
internal fun NavBarController.handleNavBarControl(event: KeyEvent, requester: FocusRequester): Boolean =
    onContentKeyEvent(event, requester)

/** The guest dialog's button on a paid catch-up channel of the grid: sign in or register. */
class StbCatchupsChannelGridPaidAction(private val onAction: KFunction<*>) : () -> Unit {
    override fun invoke() {
        (onAction as (Action) -> Unit).invoke(BrainAction.SignRegAction)
    }
}

/** The guest dialog's button on a paid catch-up of the main screen's grids: sign in or register. */
class StbCatchupsMainScreenGridsPaidAction(private val onAction: KFunction<*>) : () -> Unit {
    override fun invoke() {
        (onAction as (Action) -> Unit).invoke(BrainAction.SignRegAction)
    }
}
