/*
 * Tracks how far playback is shifted back from live and maps that shift to the media object
 * covering the shifted moment, publishing a Default, Shifted or Disable state. Callers post events
 * through postMediaEvent; one collectLatest loop handles them in turn, changing the offset,
 * replacing the parent and child objects, or clearing everything. updateRewindState picks the
 * object for now plus the offset, and setupRewindState stores the state and calls the listener. A
 * periodic ticker re-checks the object only while the state flow has subscribers, and a second
 * ticker polls the listener with the continue URL when the old rewind logic is on.
 */
package com.tordanor.android.base_core.domain.media_info

import android.text.TextUtils

import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.media_info.MediaInfoEvent.Clear
import com.tordanor.android.base_core.domain.media_info.MediaInfoEvent.RewindToStart
import com.tordanor.android.base_core.domain.media_info.MediaInfoState.Default
import com.tordanor.android.base_core.domain.media_info.MediaInfoState.Disable
import com.tordanor.android.base_core.domain.media_info.MediaInfoState.Shifted

import java.util.concurrent.TimeUnit

import kotlin.math.abs

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * When isRuntimeChangingEnabled is true, each move into the Default state starts the periodic
 * object check if it is not already running.
 */
class BaseMediaInfoEngine(

    private val isRuntimeChangingEnabled: Boolean = false,
    private val listener: BaseMediaInfoEngineListener,
) {
    /**
     * Any summed offset at or above this is snapped back to live: a total of -3000 ms becomes 0.
     */
    private val minRewindOffsetValue = -5000L
    /**
     * Zero means live and a negative value is a shift back in milliseconds; the offset is never
     * positive, because onRewindChange clamps it and the other writers only set 0.
     */
    val offsetValue: Long get() = _offsetValue
    val scope = DefaultDomainScope()
    private var _offsetValue = 0L
    /**
     * getMediaObject searches these children first and falls back to parentRewindObject when none
     * covers the shifted moment.
     */
    private var childRewindObjects: List<BaseMediaObject>? = null
    private var parentRewindObject: BaseMediaObject? = null

    /*** for the old rewind logic**/

    private val baseTickerDelay = 30_000L
    /**
     * The continue ticker uses this period and passes 0L where the object ticker passes its own
     * delay.
     */
    private val baseContinueTickerDelay = 20_000L

    /**
     * This can only become true when the app config enables the old rewind logic and an
     * UpdateRewindEnvironments event asks for it.
     */
    private var isNeedContinueLogic: Boolean = false
    private var ticker: Job? = null
    private var continueTicker: Job? = null
    var continueUrl: String? = null
    var isRewindUrlActive = false
        set(value) {
            // The continue poll starts before the new value is stored, and only when the flag is
            // switched on while continue logic is needed.
            if (value && isNeedContinueLogic) runContinueLogic()
            field = value
        }

    //------------------------MediaInfoEvent---------------------------//

    private val _mediaInfoEventFlow = MutableSharedFlow<MediaInfoEvent>()
    private var mediaInfoEvent = _mediaInfoEventFlow
    /**
     * runRuntimeChanging returns early while this is true; it starts blocked and opens when the
     * state flow gains its first subscriber.
     */
    private var isRuntimeBlocked = true
    /** The stream load of the last UpdateRewindEnvironments, while it waits. */
    private var pendingLoad: Job? = null


    //------------------------MediaInfoState---------------------------//

    private val _mediaInfoState = MutableStateFlow<MediaInfoState>(Disable)
    val mediaInfoState = _mediaInfoState


    init {
        scope.launch {
            mediaInfoState
                .subscriptionCount
                .collect { value ->

                    if (value != 0) {
                        isRuntimeBlocked = false
                        // The ticker restarts only when there are child objects, the state is not
                        // Disable and no ticker is running.
                        if (!childRewindObjects.isNullOrEmpty() && mediaInfoState.value !is Disable) {
                            if (ticker?.isActive != true) runRuntimeChanging()
                        }
                    } else {
                        // When the last subscriber leaves, both tickers stop and the object check
                        // stays blocked until a subscriber returns.
                        ticker?.cancel()
                        continueTicker?.cancel()
                        isRuntimeBlocked = true
                    }
                }
        }

        scope.launch {
            // collectLatest cancels an unfinished handler when a new event arrives. A stream's
            // crutchLambda waits its 30 ms in its own job, which every event but a programme
            // refresh (Setup) drops.
            mediaInfoEvent.collectLatest { event ->
                if (event !is MediaInfoEvent.Setup) pendingLoad?.cancel()
                when (event) {
                    is MediaInfoEvent.Rewind -> {
                        if (!mediaInfoState.value.rewindObject.isRewindAvailable) return@collectLatest
                        // With additional counts, the value is a position measured from the
                        // object's start and becomes a delta: value 600000, start 1000000 ms ago
                        // and offset -100000 give -300000, so the new offset is -400000.
                        val resultValue = if (event.isNeedAdditionalCounts) {
                            event.value - (System.currentTimeMillis() - mediaInfoState.value.rewindObject.startTime.realTime) - offsetValue
                        } else {
                            event.value
                        }

                        // A rewind counts as a real change, so the Shifted state asks for a seek,
                        // only while continue logic is off.
                        onRewindChange(resultValue, !isNeedContinueLogic)
                    }
                    is MediaInfoEvent.Reset -> {
                        continueTicker?.cancel()
                        continueUrl = null
                        _offsetValue = 0L
                        updateRewindState(isNeedChangeOutsideState = event.isNeedChangeOutsideStateToLive)
                    }
                    is MediaInfoEvent.Setup -> setupObjects(event.subItems, event.parent)
                    is MediaInfoEvent.FromServerInit -> setupObjects(null, event.mediaObject)
                    is MediaInfoEvent.MediaInitEvent -> setupObjects(null, event.mediaObject)
                    is MediaInfoEvent.UpdateRewindEnvironments -> {
                        continueUrl = event.continueUrl
                        // Outside the old rewind logic, continue logic is always off, whatever the
                        // event requests.
                        isNeedContinueLogic = if (AppConfigProvider.config.isUseOldRewindLogic()) {
                            event.isNeedContinueLogic
                        } else {
                            false
                        }
                        // The setter can start the continue poll before updateRewindState runs.
                        isRewindUrlActive = event.isRewindUrlActive
                        updateRewindState()
                        // The next event that is not a Setup cancels this job, so the lambda runs
                        // only if the 30 ms pass first.
                        pendingLoad = scope.launch {
                            delay(30)
                            event.crutchLambda.invoke()
                        }
                    }
                    Clear -> clear()
                    RewindToStart -> {
                        val mediaCondition = mediaInfoState.value.getCurrentMediaCondition()
                        // The delta cancels the current offset and rewind duration, then adds 1 s
                        // back. With offset -60000 and duration 3600000 it is -3539000, so the
                        // offset becomes -3599000, inside the window.
                        val additionalValue = -((mediaCondition?.offsetValue ?: 0L) + (mediaCondition?.rewindDuration
                            ?: 0L)) + 1000 //rewind to start and 1 second for loading

                        onRewindChange(additionalValue, !isNeedContinueLogic)
                    }
                }
            }
        }
    }

    /**
     * Each post emits from its own coroutine; the flow has no replay or buffer, so emit suspends
     * until subscribers take the event.
     */
    fun postMediaEvent(event: MediaInfoEvent) {
        scope.launch {
            mediaInfoEvent.emit(event)
        }
    }

    /**
     * Unlike clear, this keeps the objects and the published state and resets only the offset, the
     * tickers and the continue URL.
     */
    private fun baseClear() {
        _offsetValue = 0L
        ticker?.cancel()
        continueTicker?.cancel()
        continueUrl = null
    }

    private fun clear() {
        baseClear()

        parentRewindObject = null
        childRewindObjects = null
        _mediaInfoState.value = Disable
    }

    /**
     * Joins every part but the last and appends a slash: "host/path/123" gives "host/path/", and
     * "host/123" gives "host/".
     */
    private fun getBaseUrl(symbol: String, split: Array<String>): String =
        "${if (split.size == 2) split[0] else TextUtils.join(symbol, split.copyOfRange(0, split.size - 1))}/"

    private fun getMediaObject(): BaseMediaObject? {
        // Both bounds are inclusive, and the first matching child wins when children overlap.
        var suitableObject = childRewindObjects?.find { childRewindObject ->
            childRewindObject.startTime.realTime <= System.currentTimeMillis() + offsetValue && childRewindObject.endTime.realTime >= System.currentTimeMillis() + offsetValue
        }
        if (suitableObject == null) {
            suitableObject = parentRewindObject
        }
        return suitableObject
    }

    private suspend fun onRewindChange(
        offsetValue: Long,
        isRealChange: Boolean = false,
    ) {
        // The incoming value is a delta added to the current offset, not an absolute position.
        _offsetValue += offsetValue
        val dvr = mediaInfoState.value.getCurrentMediaCondition()?.rewindDuration ?: 0L

        //we don't showing current time
        if (_offsetValue >= minRewindOffsetValue) {
            _offsetValue = 0L
        } else if (dvr < abs(_offsetValue)) {
            // A shift deeper than the rewind duration is held at its edge: -7200000 with a 3600000
            // window becomes -3600000.
            _offsetValue = dvr * -1
        }

        // The unclamped requested delta is passed on as additional, which Shifted stores as
        // diffValue.
        updateRewindState(isRealChange, offsetValue)
    }

    /**
     * getting data from old stb url and than cancel it
     */
    private fun runContinueLogic() {
        val continueUrl = continueUrl ?: return

        val urlParts = TextUtils.split(continueUrl, "/")
        if (urlParts.size < 2) return
        // The last path part is sent to the listener as the archive id, and the rest forms the
        // base URL.
        val archiveId = urlParts[urlParts.size - 1]
        val baseUrl = getBaseUrl("/", urlParts)

        if (baseUrl.isEmpty()) return
        continueTicker?.cancel()
        continueTicker = scope.launchPeriodicAsync(baseContinueTickerDelay, {
            // Polling stops as soon as the listener returns anything but true, including null.
            if (listener.onContinueUrlLogic(baseUrl, archiveId) != true) {
                continueTicker?.cancel()
            }
        }, 0L)
    }

    /**
     * checking changing every baseTickerDelay
     * if the suitable object differs from the state one than update the rewind state
     */
    private fun runRuntimeChanging() {
        // The old ticker is cancelled before the blocked check, so a blocked call still stops any
        // running check.
        ticker?.cancel()
        if (isRuntimeBlocked) return

        ticker = scope.launchPeriodicAsync(baseTickerDelay, {
            val suitableObject = getMediaObject()
            // A refresh is forced when no object covers the shifted moment or the covering
            // object's id differs from the state's.
            val isNeedForce = !(suitableObject != null && mediaInfoState.value.rewindObject.id == suitableObject.id)
            if (isNeedForce) updateRewindState()
        }, baseTickerDelay)
    }

    private suspend fun setupObjects(
        subItems: List<BaseMediaObject>? = null,
        parent: BaseMediaObject?,
    ) {
        val currentParent = parent?.id
        // A new parent id resets the offset and tickers, while a refresh with the same parent id
        // keeps the current shift.
        if (currentParent != parentRewindObject?.id) baseClear()

        parentRewindObject = parent
        childRewindObjects = subItems

        // The new objects are stored even when the parent is null, and the state then becomes
        // Disable.
        if (parent == null) {
            _mediaInfoState.value = Disable
            return
        }

        // isForce marks the state as changed even when the same object is chosen again.
        updateRewindState(isForce = true)
    }

    private suspend fun setupRewindState(
        suitableObject: BaseMediaObject,
        isRealChange: Boolean,
        additional: Long? = null,
        isNeedForceSending: Boolean,
        isNeedChangeOutsideState: Boolean,
    ) {
        if (offsetValue < 0) {
            _mediaInfoState.value = Shifted(
                rewindObject = suitableObject,
                offsetValue = offsetValue,
                isChanged = isNeedForceSending,
                isNeedSeek = isRealChange && !isNeedContinueLogic,
                diffValue = additional ?: 0L,
                isInitialSeekEnable = !isNeedContinueLogic,
            )

            // && binds tighter than ||, so the listener is told when no rewind URL is active, or
            // when the old continue logic is on and an explicit delta was given.
            if (!isRewindUrlActive || isRewindUrlActive && isNeedContinueLogic && additional != null) listener.onSetupMediaEnvironment(
                id = parentRewindObject?.id ?: 0,
                rewindPosition = getRewindPosition(),
                isRewind = true,
                parentName = parentRewindObject?.name ?: "",
                isLocked = parentRewindObject?.isLocked ?: false,
                isNeedChangeOutsideStateToLive = isNeedChangeOutsideState,
                isBlocked = parentRewindObject?.isBlocked ?: false,
                isTrial = parentRewindObject?.isPaidItem ?: false,
            )
        } else {
            _mediaInfoState.value = Default(suitableObject, isNeedForceSending)

            // Back at live, the listener gets position 0 while a rewind URL is active; otherwise
            // it is only asked to switch to live.
            if (isRewindUrlActive) {
                listener.onSetupMediaEnvironment(
                    id = parentRewindObject?.id ?: 0,
                    rewindPosition = 0L,
                    isRewind = false,
                    parentName = parentRewindObject?.name ?: "",
                    isLocked = parentRewindObject?.isLocked ?: false,
                    isNeedChangeOutsideStateToLive = isNeedChangeOutsideState,
                    isBlocked = parentRewindObject?.isBlocked ?: false,
                    isTrial = parentRewindObject?.isPaidItem ?: false,
                )
            } else if (isNeedChangeOutsideState) {
                listener.onChangeStateToLive()
            }

            // The periodic check is started only from the live state.
            if (isRuntimeChangingEnabled && ticker?.isActive != true) runRuntimeChanging()
        }
    }

    /**
     * picks the object for the current offset and sets the Default or Shifted state for it,
     * disables the state if there is no such object
     */
    private suspend fun updateRewindState(
        isRealChange: Boolean = false,
        additional: Long? = null,
        isForce: Boolean = false,
        isNeedChangeOutsideState: Boolean = true,
    ) {
        val suitableObject = getMediaObject()
        // Forced sending is set when the chosen object's id differs from the state's, or when the
        // caller forces it.
        val isNeedForceSending = suitableObject == null || mediaInfoState.value.rewindObject.id != suitableObject.id || isForce

        if (suitableObject != null) {
            setupRewindState(suitableObject, isRealChange, additional, isNeedForceSending, isNeedChangeOutsideState)
        } else {
            _mediaInfoState.value = Disable
        }
    }

    fun getActiveItemId(): Int? = parentRewindObject?.id

    fun getLatestPosition(): Long? {
        var position: Long? = null
        // A position is returned only while shifted, and only when the Shifted state was built
        // with continue logic off.
        if (_offsetValue < 0) {
            val shiftedState = mediaInfoState.value
            if (shiftedState is Shifted && shiftedState.isInitialSeekEnable) {
                position = shiftedState.offsetValue
            }
        }
        return position
    }

    fun getMediaObjectFromState(): BaseMediaObject = mediaInfoState.value.rewindObject
    fun getOffsetValue(): Long? =
        (mediaInfoState.value as? Shifted)?.offsetValue

    fun getRewindPosition() =
        TimeUnit.MILLISECONDS.toSeconds(DateFormatUtils.resetTimeZoneOffset(System.currentTimeMillis() + offsetValue))

    /**
     * This stays true until a Reset, Clear or parent change sets continueUrl back to null.
     */
    fun isOldRewindType(): Boolean = continueUrl != null
}
