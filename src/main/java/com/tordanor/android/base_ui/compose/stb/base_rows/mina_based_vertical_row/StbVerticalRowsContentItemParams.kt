package com.tordanor.android.base_ui.compose.stb.base_rows.mina_based_vertical_row

import androidx.compose.runtime.Stable
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_ui.compose.stb.horizontal_row.InternalItemState
import com.tordanor.android.base_ui.compose.stb.horizontal_row.SelectedRowValues
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.MinaListDimensions
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.StbMinaRowState
import kotlin.reflect.KFunction0

/**
 * What the rows screen hands to a row's content: the row's item ([contentItem], as the screen's
 * source holds it), its horizontal state ([minaState]), its fake-focus state as the row's items
 * read it ([linkInternalState]), where the row reports its selected item
 * ([updateSelectedRowValues]), the screen's width and the row's sizes in pixels ([dimensions]).
 */
@Stable
class StbVerticalRowsContentItemParams(
    val contentItem: Any?,
    val minaState: StbMinaRowState,
    val linkInternalState: KFunction0<InternalItemState?>,
    val updateSelectedRowValues: (SelectedRowValues) -> Unit,
    val width: Dp,
    val dimensions: MinaListDimensions,
)
