package com.tordanor.android.base_ui.compose.stb.coil

import android.graphics.drawable.Drawable
import androidx.compose.runtime.MutableState
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * A Glide request listener that copies each load outcome into a Compose state: true on failure,
 * false on success.
 */
class ImageGlideLoadListener(private val isError: MutableState<Boolean>) :
    RequestListener<Drawable> {
override fun onLoadFailed(
e: GlideException?,
model: Any?,
target: Target<Drawable>,
isFirstResource: Boolean,
): Boolean {
isError.value = true
// Returning true tells Glide the failure is handled, so the target's own failure handling is not
// run.
return true
}
override fun onResourceReady(
resource: Drawable,
model: Any,
target: Target<Drawable>,
dataSource: DataSource,
isFirstResource: Boolean,
): Boolean {
isError.value = false
// Returning false lets Glide deliver the drawable to the target as usual.
return false
}
}
