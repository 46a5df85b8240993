package com.tordanor.media_ui.cast

/** The image the cast device shows for an item: its own, else [defaultUrl]. */
fun getChannelSizesImgUrl(url: String?, defaultUrl: String): String = if (url.isNullOrEmpty()) defaultUrl else url
