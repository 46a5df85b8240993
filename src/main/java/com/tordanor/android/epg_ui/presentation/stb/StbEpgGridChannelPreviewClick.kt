/*
 * Turns a clicked channel preview into a ClickedProgramDto and hands it to the click helper. The
 * DTO always has null as its first value and the EpgItem as its second. classId picks the shared
 * instance that goes third: 0 takes the STB one, and any other id takes the mobile top-corner one.
 */
package com.tordanor.android.epg_ui.presentation.stb

import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.epg_ui.presentation.mobile.`MobileEpgGridItemsKt$MobileTopCornerCell$1$1`
import com.tordanor.android.epg_ui.presentation.mobile.environments.ClickedProgramDto
import com.tordanor.android.epg_ui.presentation.mobile.environments.GridClickHelper

class `StbEpgGridKt$StbEpgGrid$onClickedChannelPreviewClick$1$1`(
    val clickHelper: GridClickHelper,
    val classId: Int
) : Function1<EpgItem, Unit> {

    override fun invoke(epgItem: EpgItem) {
        when (classId) {
            0 -> clickHelper.updateClickedProgram(ClickedProgramDto(null, epgItem, `StbEpgController$onClick$1`.`INSTANCE$4`))
            else -> clickHelper.updateClickedProgram(ClickedProgramDto(null, epgItem, `MobileEpgGridItemsKt$MobileTopCornerCell$1$1`.`INSTANCE$2`))
        }
    }

}
