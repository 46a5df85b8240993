/*
 * Shows a preview Content's chosen event with its card, countdown, description and a play button;
 * nothing is drawn while no event is chosen. The button's text and its click follow the same three
 * cases in the same order: the content is available, the app is in guest mode, or payment is
 * needed. The success action comes from the STB preview and wraps a PlayAction that carries the
 * state's type, status and search.
 */
package com.tordanor.android.live_events_ui.presentation.mobile.compose.preview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_ui.compose.common.MobileLiveEventsCounter
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileLiveEventCard
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseHeaderPart
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.live_events_ui.presentation.mobile.compose.Back
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsPreviewUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.preview.StbLiveEventsDetailsGridCardButtonsNewSuccessAction
import com.tvalb.android.R
import kotlin.reflect.KFunction1

/**
 * The phone's event details: the chosen event's card, its countdown (not for recorded events) and
 * description, and for a live, recorded or locked event the play button. Play: a guest signs in, a
 * locked event is first checked with the server, one not started yet says so (as on the STB).
 */
@Composable
fun MobileLiveEventsDetailsScreen(
    onAction: KFunction1<LiveEventsAction, Unit>,
    uiContentState: MobileLiveEventsPreviewUiState.Content,
) {
    // Without a selected event the screen returns without drawing anything.
    val item = uiContentState.selectedItem ?: return
    val state = uiContentState.state
    val dimens = getAppDimens()
    val dialogManager = LocalDialogManager.current
    // Derived from the free flag and the purchase info; this one value picks both the button's
    // text and what a click does.
    val contentIsAvailable = item.free.isContentAvailable(item.purchaseInfo)
    // Remembered per event, so state, onAction and dialogManager are taken from the composition in
    // which the event first appears.
    val playClick = remember(item) {
        {
            // A fresh success action is built on each click.
            val successAction = StbLiveEventsDetailsGridCardButtonsNewSuccessAction(
                item, onAction, LiveEventsAction.PlayAction(item, state.type, state.eventStatus, state.q), dialogManager,
            )
            // The cast lets sign-in and payment actions, which are not LiveEventsAction, go
            // through the same callback.
            @Suppress("UNCHECKED_CAST")
            val send = onAction as (Any) -> Unit
            // A guest signs in; anyone else has a locked event checked with the server first, and
            // the screen's popup answers one still not paid.
            when {
                // Availability is checked first, so even a guest plays content that is already
                // available.
                contentIsAvailable -> successAction()
                AppConfigProvider.config.isGuestMode() -> send(BrainAction.SignRegAction)
                else -> send(CommonAction.CheckPaymentStateAction(liveEvent = item, successAction = successAction))
            }
        }
    }
    Column(modifier = Modifier.fillMaxSize()) {
        // The header's back button steps back inside the feature.
        MobileBaseHeaderPart(item.name ?: "", { onAction(Back) })
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(dimens.value16dp),
            verticalArrangement = Arrangement.spacedBy(dimens.value16dp),
        ) {
            MobileLiveEventCard(item, modifier = Modifier.fillMaxWidth())
            // Recorded events get no countdown to their start or end.
            if (!item.recorded) {
                MobileLiveEventsCounter(item.startTime.orEmpty(), Modifier, {}, item.endTime.orEmpty())
            }
            // An available event that is neither live nor recorded, such as an upcoming one, gets
            // no button; an unavailable event always gets one.
            if (item.status == LiveEventStatus.LIVE || item.recorded || !contentIsAvailable) {
                val text = when {
                    contentIsAvailable -> R.string.vod_preview_play_btn
                    AppConfigProvider.config.isGuestMode() -> R.string.v3_sign_in_to_watch
                    else -> R.string.payment_how_to_watch
                }
                BaseMobileButton(modifier = Modifier.fillMaxWidth(), text = stringResource(text), onClick = playClick)
            }
            // A missing description shows as empty text.
            TextBodyB1Size14(text = item.description.orEmpty())
        }
    }
}
