package com.tordanor.android.base_ui.compose.stb.coil

import androidx.compose.runtime.Immutable

/** An image to load: a URL string or a drawable resource id. */
@Immutable
data class LogoUrlDto(val url: Any?)
