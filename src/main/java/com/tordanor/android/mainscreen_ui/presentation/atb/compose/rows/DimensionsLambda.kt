/*
 * Works out the row dimensions for a rows data model. It picks a card size from the model's type
 * and the height, then wraps the width, the height, value16 and a fixed 8 into MinaListDimensions,
 * rounded to pixels for the given density.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.MinaListDimensions
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.roundToPx
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class DimensionsLambda(
    val value12: Float,
    val height: Int,
    val value16: Float,
    val density: Density
) : Lambda<Any?>(1),
    Function1<CommonRowsDataModel?, Any?> {
    override fun invoke(p1: CommonRowsDataModel?): Any? {

            // Banner rows get a square card of value12 dp on each side. A null model is sized as the
            // default type (the sizes' fallback).
            val cardSize = if (p1?.type is SourceDataType.BannerType) {
                DpSize(value12.dp, value12.dp)
            } else {
                getStbCardSizeByType(p1?.type ?: SourceDataType.DefaultType, height)
            }

        // Width and height are already Dp values, while value16 is converted with .dp here. The
        // result of roundToPx(density) is what the lambda returns as its Any? value.
        return MinaListDimensions(
                cardSize.width,
                cardSize.height,
                value16.dp,
                8
            ).roundToPx(density)
    }
}
