package com.tordanor.android.error_feature.presentation.stb.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import coil.util._Contexts

/**
 * Restart lambda for two details-item composables sharing one signature. Variant 0 picks the error
 * item; any other value picks the _Contexts one.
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
        val changed = Updater.updateChangedFlags(changedMask or 1)
        when (variant) {
            0 -> StbErrorDetailsItem_6a0pyJM(
                detailKey,
                detailValue,
                padding,
                composer,
                changed,
                defaultMask
            )

            else -> _Contexts.StbSettingsAccountDetailsItem_6a0pyJM(
                detailKey,
                detailValue,
                padding,
                composer,
                changed,
                defaultMask
            )
        }
    }
}
