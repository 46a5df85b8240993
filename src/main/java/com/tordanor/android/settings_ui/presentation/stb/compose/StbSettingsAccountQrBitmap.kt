/*
 * Encodes the current link as a square QR code with sides of qrSize pixels and stores the
 * resulting Bitmap in bitmapState.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import com.tordanor.android.base_ui.utils.toBitmap

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.tordanor.android.base_core.qa.SPlog

internal fun createLinkQrBitmap(qrCodeWriter: QRCodeWriter,
                                qrSize: Float,
                                link: MutableState<String?>,
                                bitmapState: MutableState<Bitmap?>): Unit = run {
    val bitmap: Bitmap? = try {
        // qrSize is truncated toward zero, so 100.7 gives a 100 by 100 code.
        qrCodeWriter.encode(link.value, BarcodeFormat.QR_CODE, qrSize.toInt(), qrSize.toInt()).toBitmap()
    } catch (e: Exception) {
        SPlog.v("QR CODE", e.toString())
        null
    }
    bitmapState.value = bitmap
}
