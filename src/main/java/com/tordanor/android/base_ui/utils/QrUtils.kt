package com.tordanor.android.base_ui.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.common.BitMatrix
import java.net.URLEncoder

/** The matrix as a black-on-white bitmap of the same size, one pixel per module. */
fun BitMatrix.toBitmap(): Bitmap {
    val pixels = IntArray(width * height)
    for (y in 0 until height) {
        for (x in 0 until width) {
            pixels[y * width + x] = if (get(x, y)) Color.BLACK else Color.WHITE
        }
    }
    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
}

/**
 * The portal link that signs the account in: the link with the token as its `token` query
 * parameter; without a token, the link as it is.
 */
fun String.formSignInLinkWithToken(token: String?): String {
    if (token.isNullOrEmpty()) return this
    val separator = if (contains('?')) '&' else '?'
    return this + separator + "token=" + URLEncoder.encode(token, "UTF-8")
}
