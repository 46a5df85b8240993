/*
 * Draws the grid's top-left corner in one of two modes. classId 0 shows StbTopCornerCell with
 * getDate as a time source. Any other id shows a placeholder image whose scroll behaviour reads
 * the same function as a Boolean source. Both modes first check the Compose flag word and skip
 * when the composer allows it.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentScrollDepends
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tvalb.android.R

/**
 * getDate is typed Function0<*>, and each mode casts it to the return type it needs, so the caller
 * must supply a function that matches the mode.
 */
class `StbEpgGridKt$StbEpgGridComponentImplNew$6$12`(val classId: Int, val getDate: Function0<*>) : Function2<Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Composer, p2: Int) {
        when (classId) {
            0 -> {
                // Skips when the masked flags equal 0b0010 and the composer is skipping. p2 0b0010
                // skips, and so does 0b0110 because the mask drops bit 0b0100; 0b0011 runs the
                // body.
                if ((p2 and 0b1011) == 0b0010 && p1.skipping) p1.skipToGroupEnd()
                else {
                    val body: @Composable () -> Unit = { StbTopCornerCell(getDate = getDate as () -> Long) }
                    unsafeCast<(Composer, Int) -> Unit>(body).invoke(p1, 48)
                }
            }
            else -> {
                // Same check as mode 0, but this branch returns early instead of using else.
                if ((p2 and 0b1011) == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                    return
                }
                // Full-size box with the placeholder image centred in it. The image fills the box
                // and is cropped to it, so the placeholder covers the corner without letterboxing;
                // here the captured function tells whether a scroll runs.
                val companion = Modifier
                val body: @Composable () -> Unit = {
                    Box(modifier = companion.fillMaxSize(1.0f), contentAlignment = Alignment.Center) {
                        ImageCoilComponentScrollDepends(
                            companion.fillMaxSize(1.0f),
                            LogoUrlDto(R.drawable.card_partner_product_placeholder),
                            ContentScale.Crop,
                            null,
                            null,
                            false,
                            companion,
                            getDate as () -> Boolean,
                        )
                    }
                }
                unsafeCast<(Composer, Int) -> Unit>(body).invoke(p1, 0)
            }
        }
    }
}
