package com.tordanor.android.epg_ui.presentation.stb

import androidx.camera.core.impl.`Config$_CC`
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.epg_ui.presentation.mobile.MobileEpgGridItemsKt
import com.tordanor.android.epg_ui.presentation.mobile.`MobileEpgGridKt$MobileEpgGrid$2`
import com.tordanor.android.epg_ui.presentation.mobile.environments.MobileEpgController
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import org.jsoup.select.Selector

// classId 0 draws an STB timeline interval, 1 a mobile channel cell, others a mobile timeline interval.
class `StbEpgGridKt$StbEpgGridComponentImplNew$6$8` private constructor(
    val dimensions: Any,
    val paddingInDp: Float,
    val epgController: Any,
    val classId: Int
) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * Mobile channel constructor: dimensions holds the controller and epgController holds
     * canGetFocus, and the classId 1 branch casts them back.
     */
    constructor(controller: MobileEpgController, paddingInDp: Float, canGetFocus: Function1<*, *>) :
            this(controller, paddingInDp, canGetFocus, 1)

    /**
     * The STB and mobile timeline constructors pass dimensions and the controller through
     * unchanged.
     */
    constructor(dimensions: ProgramGuidePxDimensions, epgController: Any, paddingInDp: Float, classId: Int) :
            this(dimensions as Any, paddingInDp, epgController, classId)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        invokeArticleCell(index = (p1 as Number).toInt(), composer = p2 as Composer, changed = (p3 as Number).toInt())
    }


    private fun invokeArticleCell(
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // Unset index flags are derived from whether index changed; an unchanged index with a
        // skipping composer skips the cell.
        val dirty = if ((changed and 0b1110) == 0) changed or (if (composer.changed(index)) 0b0100 else 0b0010) else changed
        if ((dirty and 0b1011011) == 0b10010 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        when (classId) {
            0 -> {
                Selector.StbTimeLineInterval__jt2gSs(
                    Modifier,
                    (dimensions as ProgramGuidePxDimensions).intervals[index],
                    `StbEpgController$onClick$2`(epgController as StbEpgController, 7),
                    paddingInDp,
                    composer,
                    6,
                    0
                )
            }
            1 -> {
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceableGroup(-1590746330)
                val remembered = composerImpl.rememberedValue()
                val interactionSource = (if (remembered === Composer.Empty) `Config$_CC`.m(composerImpl) else remembered) as MutableInteractionSourceImpl
                composerImpl.end(false)

                // Here dimensions carries the MobileEpgController given by the three-argument
                // constructor.
                val currentMobileEpgController = dimensions as MobileEpgController
                val currentEpg = currentMobileEpgController.source?.run {
                    dataList?.let { it[index] as EpgItem }
                }
                // No channel cell is drawn when the source or its entry at the index is missing.
                currentEpg?.let {
                    val onClick = `MobileEpgGridKt$MobileEpgGrid$2`(currentMobileEpgController, 4)
                    MobileEpgGridItemsKt.MobileChannelCell(
                        Modifier,
                        interactionSource,
                        it,
                        onClick,
                        PaddingValues(top = paddingInDp.dp, end = paddingInDp.dp, bottom = 0.dp),
                        epgController as Function1<*, *>,
                        composerImpl,
                        54,
                        0
                    )
                }
            }
            else -> {
                MobileEpgGridItemsKt.MobileTimeLineInterval__jt2gSs(
                    Modifier,
                    (dimensions as ProgramGuidePxDimensions).intervals[index],
                    `MobileEpgGridKt$MobileEpgGrid$2`(epgController as MobileEpgController, 5),
                    paddingInDp,
                    composer,
                    6,
                    0
                )
            }
        }
    }

}
