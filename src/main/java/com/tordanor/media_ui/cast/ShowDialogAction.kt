/*
 * Turns a classId into one fixed value and passes it to the setShowDialog callback. The value can
 * be a Boolean for dialog visibility, a SettingsDomainState for settings navigation, or a player
 * or details UI state. The callback takes Any?, so the receiver must accept whatever type the
 * chosen id produces.
 */
package com.tordanor.media_ui.cast

import android.os.Handler
import android.os.Looper
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbDetailsContentUiState
import com.tordanor.android.settings_core.InternalGlobalStates
import com.tordanor.android.settings_core.InternalProfileStates
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.details.StbVodDetailsExpandedState
import com.tordanor.media_ui.compose.PlayerExtendedState

// classId selects which of the merged actions is run
class ShowDialogAction(
    private val classId: Int,
    private val setShowDialog: (Any?) -> Unit
) : Function0<Any> {
    override fun invoke(): Any {
        return invokeAction()
    }

    fun invokeAction() {
        // This is read on every call, although only ids 27 and 28 pass it on.
        val description = StbVodDetailsExpandedState.Description
        when (classId) {
            0 -> setShowDialog(false)
            1 -> setShowDialog(true)
            // Several ids share a value: 2 to 4 and 13 to 15 all open the settings main screen,
            // and 5, 9 and 16 open the global main screen.
            2, 3, 4 -> setShowDialog(SettingsDomainState.MainScreen)
            5 -> setShowDialog(
                SettingsDomainState.GlobalScreen(
                    InternalGlobalStates.Main
                )
            )
            6, 7 -> {
                setShowDialog(
                    SettingsDomainState.AccountInfoScreen()
                )
            }
            8 -> setShowDialog(SettingsDomainState.About())
            9 -> setShowDialog(
                SettingsDomainState.GlobalScreen(
                    InternalGlobalStates.Main
                )
            )
            // Both ids open the main profile screen, while 12 opens profile creation instead.
            10, 11 -> setShowDialog(
                SettingsDomainState.ProfileScreen(
                    InternalProfileStates.MainProfile
                )
            )
            12 -> setShowDialog(
                SettingsDomainState.ProfileScreen(
                    InternalProfileStates.CreateProfile
                )
            )
            13, 14, 15 -> setShowDialog(SettingsDomainState.MainScreen)
            16 -> setShowDialog(
                SettingsDomainState.GlobalScreen(
                    InternalGlobalStates.Main
                )
            )
            17 -> setShowDialog(SettingsDomainState.About())
            18 -> {
                setShowDialog(true)
                // Shows briefly: true is sent now and false is posted to the main looper 1500 ms
                // later, so the second call runs on the main thread wherever this was invoked.
                Handler(Looper.getMainLooper())
                    .postDelayed({ setShowDialog(false) }, 1500)
            }
            19 -> setShowDialog(true)
            20 -> setShowDialog(true)
            21 -> setShowDialog(true)
            22 -> setShowDialog(false)
            23 -> setShowDialog(true)
            24 -> setShowDialog(PlayerExtendedState.Disable)
            25 -> setShowDialog(StbDetailsContentUiState.Top)
            26 -> setShowDialog(StbVodDetailsExpandedState.Common)
            27 -> setShowDialog(description)
            // Any id above 28 or below 0 falls through to false.
            28 -> setShowDialog(description)
            else -> setShowDialog(false)
        }
    }
}
