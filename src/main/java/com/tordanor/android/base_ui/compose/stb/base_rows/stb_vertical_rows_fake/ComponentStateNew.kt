package com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake

import com.tordanor.android.base_ui.compose.stb.horizontal_row.SelectedRowValues

/** A rows component's state: whether the items other than the selected one are hidden. */
data class ComponentStateNew(val isNeedHideOther: Boolean, val selectedIndex: Int)

/** The item a rows component's preview plays, and whether the preview is on. */
data class PreviewData(val entity: SelectedRowValues?, val isEnable: Boolean)
