package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import androidx.compose.runtime.Composable
import androidx.compose.ui.input.key.KeyEvent
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.stb.rows.StbRowsBasePreviewItem
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import kotlin.reflect.KFunction

/**
 * The home's preview above its rows: the selected card's name ([previewData]: the rows' selected
 * item), as the rows screens' preview shows it. The key handler, fake focus item and key events are
 * the preview slot's own arguments.
 */
@Suppress("LongParameterList", "UNUSED_PARAMETER")
@Composable
fun StbMainScreenPreviewItem(
    viewModelMedia: StbMediaViewModel,
    onTvActionFunc: KFunction<*>,
    onCatchupAction: KFunction<*>,
    onKeyLambda: Function1<*, *>,
    getSelectedFocusItem: KFunction<*>,
    sharedEvents: KFunction<*>,
    previewData: KFunction<*>,
    playerItemStateFlow: KFunction<*>,
) {
    StbRowsBasePreviewItem(unsafeCast<(KeyEvent) -> Boolean>(onKeyLambda), getSelectedFocusItem, sharedEvents, previewData)
}
