/*
 * Encodes url as a square QR code with both sides equal to height and stores the matrix in
 * qrgEncoder; if encode throws, the state keeps its old value.
 */
package com.tordanor.android.error_feature.presentation.stb.compose

import androidx.compose.runtime.MutableState
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter

suspend fun stbRedirectToPortalQrCode(
    qrCodeWriter: QRCodeWriter,
    url: String,
    height: Int,
    qrgEncoder: MutableState<BitMatrix?>,
) {
    qrgEncoder.value = qrCodeWriter.encode(url, BarcodeFormat.QR_CODE, height, height)
}
