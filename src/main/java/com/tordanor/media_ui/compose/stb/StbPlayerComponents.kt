/*
 * Draws the STB player's picture layer. VideoComponent stacks three things in one centred box: the
 * video surface, a hint for the handler's errorState and a loading spinner. PlayerErrorComponent
 * maps each ErrorState case to the arguments of StbPlayerErrorHint. The STB and phone hints both
 * get their text from playerErrorText, so they always show the same reason. For blocked and paid
 * items the hint also takes the focus through holdsPlayerFocus. The spinner shows while a
 * remembered flag is set; StbPlayerCircularProgressEffect sets that flag and restarts whenever the
 * player's state or error state changes.
 */
package com.tordanor.media_ui.compose.stb

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.media_ui.compose.ComposeSetplexVideo
import com.tordanor.media_ui.compose.entity.ErrorState
import com.tordanor.media_ui.compose.stb.player_ui.StbPlayerCircularProgressEffect
import com.tvalb.android.R

/** The STB player's picture with the hint of its error, if any, over it. */
@Composable
fun VideoComponent(playerStateHandler: StbPlayerStateHandler, modifier: Modifier?) {
    // The order of children sets the drawing order: the video first, the hint over it and the
    // spinner on top. A null modifier falls back to the empty Modifier.
    Box(modifier = (modifier ?: Modifier).fillMaxSize(), contentAlignment = Alignment.Center) {
        ComposeSetplexVideo(tordanorPlayerState = playerStateHandler)
        PlayerErrorComponent(playerStateHandler, Modifier.align(Alignment.Center))
        StbPlayerCircularProgress(playerStateHandler)
    }
}

/** The hint for the handler's error state: blocked, not bought, a player or rewind error. */
@Composable
fun PlayerErrorComponent(playerStateHandler: StbPlayerStateHandler, modifier: Modifier) {
    // Reading errorState.value here subscribes this composable to it, so the hint follows the
    // handler's error. Blocked and paid pass an empty message because playerErrorText picks their
    // text from the flags. Default passes its own string, and RewindError gets the rewind text.
    // Any other value draws nothing.
    when (val errorState = playerStateHandler.errorState.value) {
        is ErrorState.Blocked -> StbPlayerErrorHint("", modifier.holdsPlayerFocus(), true, false, errorState.name ?: "", false)
        is ErrorState.PaidContent -> StbPlayerErrorHint("", modifier.holdsPlayerFocus(), false, true, errorState.name ?: "", false)
        is ErrorState.Default -> StbPlayerErrorHint(errorState.string, modifier, false, false, errorState.name, false)
        is ErrorState.RewindError -> StbPlayerErrorHint("", modifier, false, false, errorState.name, true)
        else -> Unit
    }
}

/**
 * A blocked or unbought item plays nothing, so no control takes the focus: its hint holds it, so that the player's
 * keys (Back, zapping) still reach the player.
 */
@Composable
private fun Modifier.holdsPlayerFocus(): Modifier {
    // The requester is kept over recompositions, and the effect is keyed on it. Focus is therefore
    // requested once, when the hint first appears, not on every recomposition. runCatching
    // swallows the exception requestFocus throws if the requester is not attached yet.
    val requester = remember { FocusRequester() }
    LaunchedEffect(requester) { runCatching { requester.requestFocus() } }
    // focusRequester comes before focusable, so the requester binds to this focus target.
    return focusRequester(requester).focusable()
}

/** The STB error hint: the item's name over the reason it does not play. */
@Composable
fun StbPlayerErrorHint(
    errorMessage: String,
    modifier: Modifier,
    isBlocked: Boolean,
    isPaidContent: Boolean,
    itemName: String,
    isRewindError: Boolean,
) {
    Column(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.6f))
            .padding(getAppDimens().value24dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        StbTextTitle2Bold(text = itemName, color = Color.White, textAlign = TextAlign.Center)
        StbTextBody1Regular(
            text = playerErrorText(errorMessage, isBlocked, isPaidContent, isRewindError),
            color = Color.White,
            textAlign = TextAlign.Center,
        )
    }
}

/** The phone's error hint, same texts as [StbPlayerErrorHint] in the phone's sizes. */
@Composable
fun MobilePlayerErrorHint(
    errorMessage: String,
    modifier: Modifier,
    isBlocked: Boolean,
    isPaidContent: Boolean,
    itemName: String,
    isRewindError: Boolean,
) {
    Column(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.6f))
            .padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The phone hint uses fixed 16 and 12 sp sizes and 12 dp padding. The STB hint takes its
        // text styles and padding from the app's dimens instead.
        Text(text = itemName, color = Color.White, fontSize = 16.sp, textAlign = TextAlign.Center)
        Text(
            text = playerErrorText(errorMessage, isBlocked, isPaidContent, isRewindError),
            color = Color.White,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun playerErrorText(errorMessage: String, isBlocked: Boolean, isPaidContent: Boolean, isRewindError: Boolean): String = when {
    // The flags are checked in this order: blocked wins over paid, and paid wins over rewind. With
    // no flag set, the caller's message is shown as it is. For example, isBlocked=false,
    // isPaidContent=false, isRewindError=true gives the rewind text even when errorMessage is not
    // empty.
    isBlocked -> stringResource(R.string.redesign_v3_geoblock_error_message)
    isPaidContent -> stringResource(R.string.payment_how_to_watch)
    isRewindError -> stringResource(R.string.player_error_rewind)
    else -> errorMessage
}

/** A spinner once the stream has been preparing for two seconds without an error. */
@Composable
fun StbPlayerCircularProgress(playerStateHandler: StbPlayerStateHandler) {
    // The flag survives recompositions but starts again at false if this composable leaves and
    // re-enters the composition.
    val isNeedProgress = remember { mutableStateOf(false) }
    // Both keys restart the effect. A change of playback state or error cancels the running effect
    // and starts a fresh one, so a pending spinner decision from the old state does not carry
    // over.
    LaunchedEffect(playerStateHandler.playerState.value.playerState, playerStateHandler.errorState.value) {
        StbPlayerCircularProgressEffect(playerStateHandler, isNeedProgress)
    }
    if (isNeedProgress.value) {
        CircularProgressIndicator(modifier = Modifier.size(getAppDimens().value56dp), color = Color.White)
    }
}
