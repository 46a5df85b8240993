package com.tordanor.android.base_ui.compose.stb.rows

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyEvent
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextMegaLargeBold
import com.tordanor.android.base_ui.compose.stb.horizontal_row.SelectedRowValues
import kotlin.reflect.KFunction

/**
 * The rows screen's preview of the selected card: its name above the rows. [previewData] gives the
 * selected row values (`StbMainScreenVerticalComponentController.linkPreviewData`); the key handler,
 * fake focus item and key events are the preview slot's other arguments, which this plain preview
 * does not need.
 */
@Composable
fun StbRowsBasePreviewItem(
    onKeyLambda: (KeyEvent) -> Boolean,
    getSelectedFocusItem: KFunction<*>,
    sharedEvents: KFunction<*>,
    previewData: KFunction<*>,
) {
    @Suppress("UNCHECKED_CAST")
    val selected = (previewData as () -> SelectedRowValues?).invoke()
    val name = (selected?.selectedItem as? BaseNameEntity)?.name.orEmpty()
    Box(modifier = Modifier.fillMaxWidth().padding(getAppDimens().value16dp)) {
        StbTextMegaLargeBold(name)
    }
}
