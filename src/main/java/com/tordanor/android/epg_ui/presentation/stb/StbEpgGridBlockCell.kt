/*
 * Renders one cell of the program guide in one of two modes chosen by classId. In mode 0 it splits
 * a flat cell index into a channel and a two-hour interval, takes that channel's EpgItem from the
 * controller's source and draws a program block cell for it. In mode 1 it keeps a small PIN entry
 * state in the composition (entered text, a value derived from it, a focus flag, a key handler and
 * an updater) and draws a text field plus the centred locked content. Both modes first run the
 * same skip check on their Compose flag word.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.animation.core.`Animation$_CC`
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.text.`BasicTextKt$BasicText$4$1`
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.compose.`NavHostKt$NavHost$visibleEntries$2$1`
import androidx.tracing.Trace
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import com.tordanor.media_ui.compose.mobile.errors.`MobilePlayerLockedComponentKt$MobilePlayerLockedComponentContent$1$updatePinValue$1$1`
import org.jsoup.select.Selector

// classId 0 draws a program block of the grid, classId 1 draws the locked-player pin content.
class `StbEpgGridKt$StbEpgGridComponentImplNew$6$2` private constructor(
    val classId: Int,
    val twoHoursIntervalsCount: Int,
    val epgController: Any,
    val dimensions: Any,
    val getCurrentTimeX: Function1<*, *>
) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * Mode 0 constructor: epgController and dimensions hold the grid controller and the pixel
     * dimensions, and invoke casts them back to those types in that mode.
     */
    constructor(
        twoHoursIntervalsCount: Int,
        epgController: StbEpgController,
        dimensions: ProgramGuidePxDimensions,
        getCurrentTimeX: Function1<*, *>
    ) : this(0, twoHoursIntervalsCount, epgController, dimensions, getCurrentTimeX)

    /**
     * Mode 1 constructor: the epgController slot holds the focus requester and the dimensions slot
     * holds the text, and invoke casts them back to those types. The other two values are only
     * handed on to the PIN updater.
     */
    constructor(
        focusRequester: FocusRequester,
        text: String,
        twoHoursIntervalsCount: Int,
        getCurrentTimeX: Function1<*, *>
    ) : this(1, twoHoursIntervalsCount, focusRequester, text, getCurrentTimeX)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (classId) {
            0 -> {
                val updatedRowIndex = (p1 as Number).toInt()
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // If bits 1 to 3 of changed are empty, they are filled from the composer: 0b0100
                // when it reports updatedRowIndex as changed, 0b0010 otherwise. Example: changed
                // 0b10000 with an unchanged index gives dirty 0b10010.
                val dirty = if ((changed and 0b1110) == 0) changed or (if (composer.changed(updatedRowIndex)) 0b0100 else 0b0010) else changed
                // Skips only when the masked flags equal 0b10010 and the composer is skipping.
                // With changed 0 the 0b10000 bit is never set, so the body always runs.
                if ((dirty and 0b1011011) == 0b10010 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // The flat index packs channel and interval as channelIndex *
                // twoHoursIntervalsCount + intervalIndex. With 12 intervals, index 27 is channel
                // 2, interval 3.
                val channelIndex = updatedRowIndex / twoHoursIntervalsCount
                val intervalIndex = updatedRowIndex % twoHoursIntervalsCount
                val currentEpgController = epgController as StbEpgController
                // A null source or a null dataList leaves currentEpg null, and nothing is drawn
                // for the cell.
                val currentEpg = currentEpgController.source?.run {
                    dataList?.let { it[channelIndex] as EpgItem }
                }
                val currentDimensions = dimensions as ProgramGuidePxDimensions
                // This lookup runs before the null check, so the interval index must be within
                // dimensions.intervals even when no program is drawn.
                val intervalParams = currentDimensions.intervals[intervalIndex]
                currentEpg?.let {
                    // The value passed as onClick wraps the controller and is created anew on
                    // every composition of the cell.
                    val onClick = `StbEpgController$onClick$2`(currentEpgController, 5)
                    // firstIntervalTime is the start of the first interval's time range, so it is
                    // the same for every cell.
                    val firstIntervalTime = currentDimensions.intervals.first().timeRange.first
                    Selector.StbProgramBlockCell(intervalIndex, it, onClick, getCurrentTimeX, intervalParams, channelIndex, firstIntervalTime, composer, 0)
                }
            }
            else -> {
                val boxScreen = p1 as BoxWithConstraintsScopeImpl
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                val dirty = if ((changed and 0b1110) == 0) changed or (if (composer.changed(boxScreen)) 0b0100 else 0b0010) else changed
                if ((dirty and 0b1011011) == 0b10010 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // The remembered values below must keep their order and count. Each read takes the
                // next slot of the group, and a value is created and stored only when its slot
                // reads Composer.Empty. On later compositions the same objects therefore come
                // back.
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceableGroup(1408648619)
                var enteredPin = composerImpl.rememberedValue()
                if (enteredPin === Composer.Empty) {
                    // Starts as an empty string. The derived pin value and the updater below both
                    // read this state.
                    enteredPin = mutableStateOf("")
                    composerImpl.updateRememberedValue(enteredPin)
                }
                val enteredPinValue = enteredPin as MutableState<*>
                var pin = `Animation$_CC`.m(composerImpl, false, 1408651704)
                if (pin === Composer.Empty) {
                    // Derived from enteredPinValue, so it follows every change to the entered
                    // text.
                    pin = derivedStateOf(`BasicTextKt$BasicText$4$1`(enteredPinValue, 6))
                    composerImpl.updateRememberedValue(pin)
                }
                val pinValue = pin as State<*>
                var focusActive = `Animation$_CC`.m(composerImpl, false, 1408656046)
                if (focusActive === Composer.Empty) {
                    // The focus flag starts false. It goes to the updater and is read for the
                    // central content.
                    focusActive = mutableStateOf(false)
                    composerImpl.updateRememberedValue(focusActive)
                }
                val isFocusActive = focusActive as MutableState<*>
                var keyPress = `Animation$_CC`.m(composerImpl, false, 1408659088)
                if (keyPress === Composer.Empty) {
                    // The key handler captures only the derived pin value.
                    keyPress = `NavHostKt$NavHost$visibleEntries$2$1`(pinValue, 9)
                    composerImpl.updateRememberedValue(keyPress)
                }
                val onKeyPress = keyPress as Function0<*>
                composerImpl.end(false)
                composerImpl.startReplaceableGroup(1408664508)
                var pinUpdate = composerImpl.rememberedValue()
                if (pinUpdate === Composer.Empty) {
                    // The updater captures the entered text, the derived pin and the focus flag.
                    // It also captures this instance's twoHoursIntervalsCount and getCurrentTimeX,
                    // as given to the mode 1 constructor.
                    pinUpdate = `MobilePlayerLockedComponentKt$MobilePlayerLockedComponentContent$1$updatePinValue$1$1`(
                        twoHoursIntervalsCount,
                        getCurrentTimeX,
                        enteredPinValue,
                        pinValue,
                        isFocusActive,
                        1
                    )
                    composerImpl.updateRememberedValue(pinUpdate)
                }
                val updatePinValue = pinUpdate as Function1<*, *>
                composerImpl.end(false)
                val focusRequester = epgController as FocusRequester
                Trace.`_access$MobileFakeTextField`(onKeyPress, updatePinValue, focusRequester, composerImpl, 438)
                // The central content is aligned to the centre of the box scope passed as p1. The
                // pin text and the focus flag are read here during composition, so a change to
                // either state recomposes this part.
                Trace.`_access$MobileLockedComponentCentralContent`(
                    with(boxScreen) { Modifier.align(Alignment.Center) },
                    focusRequester,
                    dimensions as String,
                    pinValue.value as String,
                    isFocusActive.value as Boolean,
                    composerImpl,
                    48
                )
            }
        }
    }
}
