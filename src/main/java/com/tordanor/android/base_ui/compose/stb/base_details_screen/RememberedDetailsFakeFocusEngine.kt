package com.tordanor.android.base_ui.compose.stb.base_details_screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.tordanor.android.base_core.domain.BaseNameEntity

/** A details screen's fake focus engine over [totalCount] rows, starting at [initialIndex], kept across recompositions. */
@Composable
fun rememberedDetailsFakeFocusEngine(
    initialIndex: Int,
    totalCount: Int,
    selectAction: (BaseNameEntity) -> Unit,
): StbFakeFocusEngine {
    val scope = rememberCoroutineScope()
    return remember { StbFakeFocusEngine(initialIndex, totalCount, scope, selectAction) }
}
