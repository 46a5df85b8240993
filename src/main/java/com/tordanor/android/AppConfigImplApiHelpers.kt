/*
 * Groups single platform calls that need API 29: notification delegate changes, executor-based
 * service binding, the picture-in-picture app-op check, an inspector exception factory, property
 * mapping and MediaFormat reads. Callers must check the SDK level before calling any of them. The
 * MediaFormat getters use the getInteger and getFloat overloads that return a default instead of
 * throwing when a key is absent. Most share INPUTS_VALUE as that default; rotation, encoder delay,
 * encoder padding and integerOrZero use 0, and the pixel ratio uses 1.
 */
package com.tordanor.android

import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.MediaFormat
import android.view.inspector.InspectionCompanion
import android.view.inspector.PropertyMapper
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi
import java.util.concurrent.Executor

@RequiresApi(29)
object AppConfigImplApiHelpers {
    fun newUninitializedPropertyMapException(): InspectionCompanion.UninitializedPropertyMapException {
        return InspectionCompanion.UninitializedPropertyMapException()
    }

    fun clearNotificationDelegate(notificationManager: NotificationManager) {
        // Passing null removes any delegate set earlier, such as by setGmsNotificationDelegate.
        notificationManager.setNotificationDelegate(null)
    }

    fun mapIconPadding(mapper: PropertyMapper, iconPadding: Int): Int {
        return mapper.mapInt("iconPadding", iconPadding)
    }

    fun setGmsNotificationDelegate(notificationManager: NotificationManager) {
        // Names the Google Play services package as the delegate allowed to post notifications for
        // this app.
        notificationManager.setNotificationDelegate("com.google.android.gms")
    }

    /**
     * The parameter order differs from the platform call: connection callbacks run on the
     * executor. Returns whether the bind was started.
     */
    fun bindServiceWithExecutor(
        context: Context, bindIntent: Intent, connection: ServiceConnection, flags: Int,
        executor: Executor
    ): Boolean {
        return context.bindService(bindIntent, flags, executor, connection)
    }

    /**
     * DoNotInline keeps this API 29 call inside the helper. The op is named by its string; callers
     * compare the result with AppOpsManager modes.
     */
    @DoNotInline
    fun unsafeCheckOpNoThrow(appOpsManager: AppOpsManager, uid: Int, packageName: String): Int {
        return appOpsManager.unsafeCheckOpNoThrow("android:picture_in_picture", uid, packageName)
    }

    fun channelCount(mediaFormat: MediaFormat) : Int {
        // Returns the default when the key is missing instead of throwing.
        return mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT, INPUTS_VALUE);
    }

    fun colorRange(mediaFormat: MediaFormat) : Int {
        return mediaFormat.getInteger(MediaFormat.KEY_COLOR_RANGE, INPUTS_VALUE);
    }

    fun colorStandard(mediaFormat: MediaFormat) : Int {
        return mediaFormat.getInteger(MediaFormat.KEY_COLOR_STANDARD , INPUTS_VALUE);
    }

    fun colorTransfer(mediaFormat: MediaFormat) : Int {
        return mediaFormat.getInteger(MediaFormat.KEY_COLOR_TRANSFER, INPUTS_VALUE);
    }


    fun frameRate(mediaFormat: MediaFormat) : Float {
        return mediaFormat.getFloat(MediaFormat.KEY_FRAME_RATE, INPUTS_VALUE.toFloat());
    }

    fun height(mediaFormat: MediaFormat) : Int {
        return mediaFormat.getInteger(MediaFormat.KEY_HEIGHT, INPUTS_VALUE);
    }

    fun maxInputSize(mediaFormat: MediaFormat) : Int {
        return mediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE, INPUTS_VALUE);
    }

    fun pixelWidthHeightRatio(mediaFormat: MediaFormat) : Float {
        // Defaults to 1 for a missing ratio, where most other reads here default to INPUTS_VALUE.
        return mediaFormat.getFloat("pixel-width-height-ratio-float", 1f);
    }

    fun rotationDegrees(mediaFormat: MediaFormat) : Int {
        return mediaFormat.getInteger(MediaFormat.KEY_ROTATION, 0);
    }

    fun sampleRate(mediaFormat: MediaFormat) : Int {
        return mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE, INPUTS_VALUE);
    }

    fun width(mediaFormat: MediaFormat) : Int {
        return mediaFormat.getInteger(MediaFormat.KEY_WIDTH, INPUTS_VALUE);
    }

    fun encoderDelay(mediaFormat: MediaFormat): Int {
        return mediaFormat.getInteger(MediaFormat.KEY_ENCODER_DELAY, 0)
    }

    fun encoderPadding(mediaFormat: MediaFormat): Int {
        return mediaFormat.getInteger(MediaFormat.KEY_ENCODER_PADDING, 0)
    }

    fun exoPcmEncoding(mediaFormat: MediaFormat): Int {
        return mediaFormat.getInteger("exo-pcm-encoding", INPUTS_VALUE)
    }

    fun integerOrZero(mediaFormat: MediaFormat, name: String): Int {
        // Reads any integer key, returning 0 when it is absent.
        return mediaFormat.getInteger(name, 0)
    }
    /**
     * The shared default for absent keys, so callers must treat -1 as "not set" and never as a
     * real value.
     */
    private val INPUTS_VALUE : Int = -1
}
