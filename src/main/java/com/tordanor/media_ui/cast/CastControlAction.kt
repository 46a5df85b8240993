/*
 * Runs one cast control command chosen by classId against a CastViewModel: 0 refreshes the device
 * list, 1 and 2 seek the remote stream back or forward, and any other id ends the cast session.
 * invoke forwards to invokeAction so the object can serve as a no-argument callback, and it
 * returns Unit.
 */
package com.tordanor.media_ui.cast

import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.MediaSeekOptions
import com.tordanor.android.base_core.qa.SPlog

class CastControlAction(
    private val castViewModel: CastViewModel?,
    private val classId: Int
) : Function0<Any> {
    override fun invoke(): Any {
        return invokeAction()
    }

    fun invokeAction() {
        when (classId) {
            0 -> {
                // Only this branch accepts a null view model, in which case nothing happens; the
                // other branches throw on null.
                castViewModel?.getDeviceList()
            }
            1 -> {
                val castViewModel = castViewModel!!
                SPlog.d("!!!Rewind", "true")
                val remoteMediaClient = castViewModel.remoteMediaClient
                if (remoteMediaClient != null) {
                    // Seek positions are in milliseconds, so this jumps back 10 seconds: from
                    // 25000 the new position is 15000.
                    remoteMediaClient.seek(
                        MediaSeekOptions.Builder()
                            .setPosition(remoteMediaClient.approximateStreamPosition - 10000)
                            .build()
                    )
                }
            }
            2 -> {
                val castViewModel = castViewModel!!
                val remoteMediaClient = castViewModel.remoteMediaClient
                if (remoteMediaClient != null) {
                    // Works like the rewind branch but 10 seconds forward, so 25000 becomes 35000.
                    remoteMediaClient.seek(
                        MediaSeekOptions.Builder()
                            .setPosition(remoteMediaClient.approximateStreamPosition + 10000)
                            .build()
                    )
                }
            }
            else -> {
                val castViewModel = castViewModel!!
                // The client is stopped before it is set to null below, because stop goes through
                // it. Then the route is released, device search restarts and all playback fields
                // return to idle values.
                castViewModel.remoteMediaClient?.stop()
                castViewModel.mediaRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED)
                castViewModel.startSearch()
                castViewModel.remoteMediaClient = null
                castViewModel.playerState = PlayerState.IDLE
                castViewModel.isPlaying = false
                castViewModel.duration.intValue = 0
                castViewModel.currentTime.intValue = 0
                castViewModel.progress.floatValue = 0.0f
            }
        }
    }
}
