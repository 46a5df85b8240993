/*
 * Supplies the body of the extended info panel for the set-top-box player. classId chooses between
 * a live event view (0) and a catchup program view (any other value). The current item is read
 * from selectedDelegate at call time, so the panel shows whatever that state holds when composed.
 * Both branches draw only when the extended state is InfoExtended. The composable body is then run
 * with the composer and int passed in by the caller.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose.player

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

class StbPlayerExtendedInfoContent(
    private val context: Context,
    private val selectedDelegate: MutableState<*>,
    private val classId: Int,
) : (PlayerExtendedState, StbPlayerStateHandler, Composer, Int) -> Unit {

    override fun invoke(
        extendedState: PlayerExtendedState,
        mediaState: StbPlayerStateHandler,
        composer: Composer,
        intValue: Int,
    ) {
        val i = classId
        val utils = DateFormatUtils
        val delegate = selectedDelegate
        val body: @Composable () -> Unit = body@{
        when (i) {
            0 -> {
                if (extendedState is PlayerExtendedState.InfoExtended) {
                    // The delegate is expected to hold a LiveEvent or null, and null draws
                    // nothing.
                    val entity = delegate.value as LiveEvent? ?: return@body
                    val start = utils.parseFromStringToZDataFormat(entity.startTime ?: "", true)
                    val end = utils.parseFromStringToZDataFormat(entity.endTime ?: "", true)
                    var text = " - "
                    // Builds "start - end". For example, times formatted as 10:00 and 11:30 give
                    // "10:00 - 11:30".
                    text = utils.formTimeString(context, start) + text
                    text = text + utils.formTimeString(context, end)
                    // Age ratings are appended after two spaces, giving e.g. "10:00 - 11:30  16+".
                    if (!entity.ageRatings.isNullOrEmpty()) {
                        if (text.isNotEmpty()) {
                            text = text + "  "
                        }
                        text += entity.ageRatings
                    }
                    StbLiveEventPlayerInfoExtended(
                        entity.description ?: "",
                        entity.name ?: "",
                        text,
                    )
                }
            }

            else -> {
                if (extendedState is PlayerExtendedState.InfoExtended) {
                    // In this branch the delegate must hold CatchupPlayerUiState.Content, or the
                    // cast throws. The selected program may be null.
                    val selectedProgram = (delegate.value as CatchupPlayerUiState.Content).selectedProgram
                    var text = " - "
                    // Missing program times fall back to 0 seconds. The line is "start - end",
                    // four spaces, the header date of the start, four spaces, then the program
                    // name.
                    text = utils.formTimeString(context, selectedProgram?.startSec ?: 0L) + text
                    text = text + utils.formTimeString(context, selectedProgram?.endSec ?: 0L)
                    text += "    "
                    text += utils.formEpgHeaderDateString(context, selectedProgram?.startSec ?: 0L)
                    text += "    "
                    text += selectedProgram?.name ?: ""

                    // The channel name of the selected catchup is shown next to the built line.
                    StbCatchupProgramPlayerInfoExtended(
                        text,
                        (delegate.value as CatchupPlayerUiState.Content).selectedCatchup.catchupChannel.name ?: "",
                    )
                }
            }
        }
        }
        // The composable lambda is invoked as a plain (Composer, Int) function, so it runs inside
        // the caller's composition.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, intValue)
    }
}
