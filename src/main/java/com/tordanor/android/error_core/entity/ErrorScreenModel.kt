package com.tordanor.android.error_core.entity

/** What an error screen offers, and the device details it shows for support. */
data class ErrorScreenModel(
    val isTryAgainBtnVisible: Boolean = true,
    val isChangeCredentialBtnVisible: Boolean = false,
    val isChangePidBtnVisible: Boolean = false,
    val isChangePinEnable: Boolean = false,
    val noInternet: Boolean = false,
    val serialNumber: String? = null,
    val mac: String? = null,
)
