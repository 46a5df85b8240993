package com.tordanor.android.base_ui.bundles.stb

import android.content.res.Resources
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.common.getCategoryName

/** The name of a row of bundles by its type ("Movies Extras"...), the title of a bundle without a name. */
fun getBundleTypeName(resources: Resources, type: SourceDataType): String = type.getCategoryName(resources)
