package com.tordanor.android.settings_ui.presentation.mobile.compose.qrcode

/** Why the QR scan failed: the camera could not be bound, or a frame could not be scanned. */
enum class QrErrorCodes { CameraError, ScanError }

/** A code the scanner read from a frame. */
data class QrScanResult(val data: String?)
