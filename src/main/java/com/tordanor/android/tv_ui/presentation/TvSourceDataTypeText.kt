package com.tordanor.android.tv_ui.presentation

import android.content.res.Resources
import com.tordanor.android.base_core.domain.SourceDataType

/** The text shown for a data type that has no name of its own: the type's default name. */
internal fun SourceDataType.toTypeString(resources: Resources): String = defaultName
