package com.tordanor.android.base_ui.common.helpers

/** Image URLs sized for the view that shows them. */
object GlideHelper {
    /** The server's "{{size}}" placeholder in [imageUrl] becomes the view's "WIDTHxHEIGHT" (pixels). */
    fun formUrlByViewSize(height: Int, width: Int, imageUrl: String): String =
        imageUrl.replace("{{size}}", "${width}x$height")
}
