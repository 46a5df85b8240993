package com.tordanor.android.login_ui.presentation.stb.compose

/** What the STB change-password screen asks of its caller: back, or the new password to set. */
sealed class ActionType {
    object Back : ActionType()

    data class ChangePassword(val password: String) : ActionType()
}
