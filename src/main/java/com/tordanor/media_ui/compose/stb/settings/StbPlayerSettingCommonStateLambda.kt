/*
 * Draws a centred bold title inside a column, picking the label from classId: 0 gives the
 * subtitles string, 1 the audio string and any other value the quality string. The colour follows
 * the focus of subSource, onSurface while focused and surfaceVariant otherwise, so the label is
 * highlighted while the control sharing that interaction source has focus.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tvalb.android.R

internal class StbPlayerSettingCommonStateLambda(private val classId: Int, private val subSource: MutableInteractionSource) {

    @Composable
    operator fun ColumnScope.invoke() {
        // Example: classId 2 and classId -1 both fall to the else branch and show the quality
        // label.
        when (classId) {
            0 -> {
                val subtitles = stringResource(id = R.string.mobile_subtitles_subtitles)
                // collectIsFocusedAsState returns a Compose State, so reading its value below
                // makes the title recompose when focus enters or leaves.
                val isSubFocused = subSource.collectIsFocusedAsState()
                StbTextTitle2Bold(
                    text = subtitles,
                    color = if (isSubFocused.value) getStbAppColors().material.onSurface else getStbAppColors().material.surfaceVariant,
                    textAlign = TextAlign.Center
                )
            }
            1 -> {
                val audio = stringResource(id = R.string.mobile_subtitles_audio)
                val isSubFocused = subSource.collectIsFocusedAsState()
                StbTextTitle2Bold(
                    text = audio,
                    color = if (isSubFocused.value) getStbAppColors().material.onSurface else getStbAppColors().material.surfaceVariant,
                    textAlign = TextAlign.Center
                )
            }
            else -> {
                val quality = stringResource(id = R.string.quality)
                val isSubFocused = subSource.collectIsFocusedAsState()
                StbTextTitle2Bold(text = quality, color = if (isSubFocused.value) getStbAppColors().material.onSurface else getStbAppColors().material.surfaceVariant, textAlign = TextAlign.Center)
            }
        }
    }
}
