/*
 * Handles three unrelated cast and keyboard actions chosen by classId. Each branch reads the
 * untyped constructor arguments as different types, so every argument must match its branch's cast
 * or a ClassCastException is thrown. Branch 0 gives a chosen device and the current item to the
 * CastViewModel and starts connecting. Branch 1 checks two keyboard texts and sets an enable flag.
 * Any other id deletes one character and re-evaluates that flag.
 */
package com.tordanor.media_ui.cast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.mediarouter.media.MediaRouter
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_ui.compose.stb.KeyboardFieldType
import com.tordanor.android.base_ui.compose.stb.StbKeyboardController
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController
import com.tordanor.media_ui.compose.mobile.controllers.VisibilityState
import java.util.regex.Pattern

class ChromeCastDeviceStateAction(
    private val castViewModel: Any?,
    private val value: Any?,
    private val target: Any?,
    private val playerStateHandler: Any?,
    private val visibilityController: Any?,
    private val showChromeCastActivity: Any?,
    private val setShowDialog: Any?,
    private val classId: Int
) : Function0<Any> {
    override fun invoke(): Any {
        return invokeAction()
    }

    fun invokeAction() {
        when (classId) {
            0 -> {
                val castViewModel = castViewModel as CastViewModel
                // In this branch value is the item, target is the device and playerStateHandler is
                // the local handler.
                val playerItem = value as PlayerItem?
                val chromeCastDevice = target as Device
                val playerStateHandler = playerStateHandler as MobilePlayerStateHandler
                castViewModel.playerItem = playerItem
                // The item and its playback URL must be non-null; otherwise this throws before the
                // device or the CONNECTING state is set.
                castViewModel.urlToPlay = playerItem?.mediaUrl?.playbackUrl!!
                castViewModel.currentDevice = chromeCastDevice
                castViewModel.playerStateHandler = playerStateHandler
                castViewModel.deviceState = CastDeviceState.CONNECTING
                val callback = object : MediaRouter.Callback() {}
                castViewModel.mediaRouter.removeCallback(callback)
                // Only a ChromeCastDevice carries a route to select. For other Device types the
                // state still becomes CONNECTING, but no route is selected.
                if (chromeCastDevice is ChromeCastDevice) {
                    castViewModel.mediaRouter.selectRoute(chromeCastDevice.route)
                }
                (visibilityController as MobilePlayerVisibilityController)
                    .updateState(VisibilityState.ChromecastBlockView())
                (showChromeCastActivity as Function0<Unit>).invoke()
                // Local playback stops only after the cast view is shown, and the dialog is closed
                // last.
                playerStateHandler.doMediaAction(MediaAction.Stop)
                (setShowDialog as Function1<Boolean, Unit>).invoke(false)
            }
            1 -> {
                val ipNotValid = target as MutableState<Boolean>
                val currentKeyboardText = value as State<String>
                // Here castViewModel is a Pattern. An empty text is never flagged, so a blank
                // field shows no error, while a non-empty text that the pattern does not fully
                // match sets the flag to true.
                ipNotValid.value = currentKeyboardText.value.isNotEmpty() && !(
                    castViewModel as Pattern)
                    .matcher(currentKeyboardText.value)
                    .matches()
                val port = visibilityController as MutableState<Boolean>
                val currentKeyboardText2 = playerStateHandler as State<String>
                // The flag is set when the second text is non-empty and differs from the first; if
                // both are empty it is false. The enable flag on the next line also needs both
                // texts non-empty, neither error flag set and the showChromeCastActivity state
                // false.
                port.value = currentKeyboardText2.value.isNotEmpty() && (currentKeyboardText2.value != currentKeyboardText.value)
                (setShowDialog as MutableState<Boolean>).value = !ipNotValid.value && !port.value && currentKeyboardText.value.isNotEmpty() && currentKeyboardText2.value.isNotEmpty() && !(showChromeCastActivity as MutableState<Boolean>).value
            }
            else -> {
                val currentText = target as MutableState<String>
                // dropLast(1) on an empty string returns an empty string, so repeated deletes
                // leave it empty. The flag is recomputed from the shortened text before the
                // controller receives it.
                currentText.value = currentText.value.dropLast(1)
                (setShowDialog as MutableState<Boolean>).value = !(playerStateHandler as MutableState<Boolean>).value && currentText.value.isNotEmpty() && !(visibilityController as MutableState<Boolean>).value && !(showChromeCastActivity as MutableState<Boolean>).value
                (castViewModel as StbKeyboardController).updateFieldData(
                    currentText.value,
                    (value as KeyboardFieldType)
                )
            }
        }
    }
}
