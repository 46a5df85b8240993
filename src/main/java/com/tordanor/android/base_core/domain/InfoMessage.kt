package com.tordanor.android.base_core.domain

/** The dialogs the account screens show after an account step. */
enum class InfoMessageType {
    CREATED_DIALOG,
    VERIFIED_DIALOG,
    SUCCESS_DIALOG,
    ERROR_DIALOG,
}

/** A dialog an account screen shows once. */
data class InfoMessage(val messageType: InfoMessageType)
