/*
 * Keeps the text and flags for one DrawSingleProgram call and replays that call with the given
 * Composer, sending the stored changed value with its lowest bit set.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import com.tordanor.android.base_ui.compose.common.unsafeCast
import kotlin.jvm.functions.Function2

class DrawSingleProgramContent(
    private val text: String,
    private val isInEpgPreview: Boolean,
    private val isFocused: Boolean,
    private val isRowFocused: Boolean,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(it: Composer, unchanged: Int) {
        val body: @Composable () -> Unit = {
            DrawSingleProgram(
                text,
                isInEpgPreview,
                isFocused,
                isRowFocused,
            )
        }
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(it, changed or 0x1)
    }
}
