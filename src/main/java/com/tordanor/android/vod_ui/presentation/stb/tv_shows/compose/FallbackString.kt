package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose

import android.content.Context
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.common.getCategoryName

/** A list's header when its category names none: the section name of its data type. */
fun Context.getFallbackString(type: SourceDataType): String = type.getCategoryName(resources)
