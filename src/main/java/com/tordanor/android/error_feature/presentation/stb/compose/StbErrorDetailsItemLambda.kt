package com.tordanor.android.error_feature.presentation.stb.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.settings_ui.presentation.stb.compose.StbSettingsAccountDetailsItem

/**
 * Restart lambda for two details-item composables sharing one signature. Variant 0 picks the error
 * item; any other value picks the settings account one.
 */
class StbErrorDetailsItemLambda(
    private val variant: Int,
    private val detailKey: Int,
    private val detailValue: String,
    private val padding: Float,
    private val changedMask: Int,
    private val defaultMask: Int,
) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, i: Int) {
        // Bit 0 forces recomposition, and defaultMask passes through unchanged.
        val changed = changedMask or 1
        // Bit 2 of defaultMask: the padding was left to its default.
        val body: @Composable () -> Unit = {
        when (variant) {
            0 -> if (defaultMask and 4 != 0) StbErrorDetailsItem(detailKey, detailValue)
            else StbErrorDetailsItem(
                detailKey,
                detailValue,
                Dp(padding),
            )

            else -> if (defaultMask and 4 != 0) StbSettingsAccountDetailsItem(detailKey, detailValue)
            else StbSettingsAccountDetailsItem(
                detailKey,
                detailValue,
                Dp(padding),
            )
        }
        }
        unsafeCast<(Composer?, Int) -> Unit>(body).invoke(composer, changed)
    }
}
