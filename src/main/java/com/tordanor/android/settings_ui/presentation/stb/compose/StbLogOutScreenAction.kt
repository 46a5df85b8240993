/*
 * Turns a reflected function into a no-argument callback. For actionId 1 it calls the function
 * with no arguments and returns the result cast to State. For any other id it treats the function
 * as taking one argument, sends it an action chosen by actionId, and returns Unit.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.runtime.State
import com.tordanor.android.mainscreen_core.MainScreenAction
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.media_ui.compose.PlayerExtendedState
import kotlin.reflect.KFunction

// Callback shared by several screens; actionId selects what is sent to onActionFunc.
internal class StbLogOutScreenAction(private val onActionFunc: KFunction<*>, private val actionId: Int) : () -> Any? {

    override fun invoke(): Any? {
        // This branch requires the wrapped function to take no parameters; otherwise the cast
        // throws when invoked.
        if (actionId == 1) {
            @Suppress("UNCHECKED_CAST")
            return (onActionFunc as () -> Any?)() as State<*>
        }
        dispatchAction()
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun dispatchAction() {
        val disable = PlayerExtendedState.Disable
        // From here on the wrapped function must accept exactly one argument of whatever action
        // type is sent.
        val onAction = onActionFunc as (Any) -> Unit
        // Ids 0, 3 to 8 and 11 to 16 send OnBackAction, 9 sends LogOutAction, 10 sends an update
        // to the LogOut state, and 2 sends a main-screen InitialAction. Ids 17, 18, any other
        // unlisted id, negatives included, send the player Disable state.
        when (actionId) {
            0 -> onAction(SettingsAction.OnBackAction)
            2 -> onAction(MainScreenAction.InitialAction())
            3 -> onAction(SettingsAction.OnBackAction)
            4 -> onAction(SettingsAction.OnBackAction)
            5 -> onAction(SettingsAction.OnBackAction)
            6 -> onAction(SettingsAction.OnBackAction)
            7 -> onAction(SettingsAction.OnBackAction)
            8 -> onAction(SettingsAction.OnBackAction)
            9 -> onAction(SettingsAction.LogOutAction)
            10 -> onAction(SettingsAction.UpdateModelAction(SettingsDomainState.LogOut))
            11 -> onAction(SettingsAction.OnBackAction)
            12 -> onAction(SettingsAction.OnBackAction)
            13 -> onAction(SettingsAction.OnBackAction)
            14 -> onAction(SettingsAction.OnBackAction)
            15 -> onAction(SettingsAction.OnBackAction)
            16 -> onAction(SettingsAction.OnBackAction)
            17 -> onAction(disable)
            18 -> onAction(disable)
            else -> onAction(disable)
        }
    }
}
