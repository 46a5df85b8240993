package com.tordanor.android.base_ui.compose.mobile.components

import coil.ImageLoader

/** The image loader the mobile buttons' icons use when one is set; otherwise Coil's default. */
var loader: ImageLoader? = null
