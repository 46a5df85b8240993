package com.tordanor.media_ui.compose.mobile.player_buttons

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.di.AppTordanor
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler

/** Which of the phone player's optional buttons a screen offers. */
data class PlayerButtonsFeatureParams(
    val isPipEnable: Boolean = false,
    val isChromecastEnable: Boolean = false,
)

/** A playing screen's buttons: the cast button where the system has Chromecast on, PiP where the device has it (phones). */
@Composable
fun castablePlayerButtons(): PlayerButtonsFeatureParams = LocalContext.current.let { context ->
    PlayerButtonsFeatureParams(AppConfigProvider.config.isPipFeatureSupported(context), (context.applicationContext as? AppTordanor)?.systemProvider?.isChromeCastOn == true)
}

/** The paid item's "how to watch"/"sign in" button: the screen handles the paid click. */
internal class PlayButtonClickAction(private val playerStateHandler: MobilePlayerStateHandler) : () -> Unit {
    override fun invoke() {
        playerStateHandler.doMediaAction(MediaAction.ClickPaid)
    }
}

/** The double tap's seek overlay: the left or right half of the player, its inner side rounded. */
@Composable
internal fun mobileBottomCardOverlay(maxWidth: Dp, isLeft: Boolean, overlayColor: Color) {
    val shape = if (isLeft) RoundedCornerShape(topEndPercent = 50, bottomEndPercent = 50) else RoundedCornerShape(topStartPercent = 50, bottomStartPercent = 50)
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = if (isLeft) Alignment.CenterStart else Alignment.CenterEnd) {
        Box(
            modifier = Modifier
                .width(maxWidth / 2)
                .fillMaxHeight()
                .clip(shape)
                .background(overlayColor),
        )
    }
}
