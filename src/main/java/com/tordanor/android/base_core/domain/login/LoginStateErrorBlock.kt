package com.tordanor.android.base_core.domain.login

import com.tordanor.android.base_core.domain.InternalErrorResult

/**
 * A failed sign-in step as the login screens show it: the kind of failure, the server's message and
 * code, when a spam block started and how long it lasts (when the server set one) and the
 * device's serial number.
 */
data class LoginStateErrorBlock(
    val internalError: InternalErrorResult? = null,
    val errorMessage: String? = null,
    val errorCode: String? = null,
    val spamBlockTime: Long? = null,
    val spamBlockTimeStart: Long? = null,
    val serialNumber: String? = null,
)
