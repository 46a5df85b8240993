package com.tordanor.android.settings_ui.presentation.mobile.compose

import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl

import coil.util._Contexts

import com.tvalb.android.R

import org.jsoup.select.Selector

// Text content of the dialog buttons; classId selects which label is shown.
class `ComposableSingletons$MobileSettingsMainKt$lambda_1$1`(private val classId: Int) : Function3<RowScope, Composer, Int, Unit> {
    /**
     * One shared instance per classId (0 to 3), so each label reuses the same function object
     * instead of allocating a new one on every composition.
     */
    companion object {
        @kotlin.jvm.JvmField
        val INSTANCE = `ComposableSingletons$MobileSettingsMainKt$lambda_1$1`(0)
        @kotlin.jvm.JvmField
        val `INSTANCE$1` = `ComposableSingletons$MobileSettingsMainKt$lambda_1$1`(1)
        @kotlin.jvm.JvmField
        val `INSTANCE$2` = `ComposableSingletons$MobileSettingsMainKt$lambda_1$1`(2)
        @kotlin.jvm.JvmField
        val `INSTANCE$3` = `ComposableSingletons$MobileSettingsMainKt$lambda_1$1`(3)
    }
    /**
     * Mask 0x51 keeps bits 0, 4 and 6 of changed. The result is 16 only when bit 4 alone is set
     * among them. For example, changed 16 gives 16 and may skip, while changed 17 gives 17 and
     * always redraws.
     */
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                // Nothing changed: skip recomposition when allowed.
                if ((changed and 0x51) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                val text = Selector.stringResource(R.string.stb_custom_dialog_ok, composer)
                // The color is read from LocalColorScheme during composition, so the label follows
                // the current Material scheme's primary color.
                val local = ColorSchemeKt.LocalColorScheme
                TextKt.Text__4IGK_g(
                    text, null, ((composer as ComposerImpl).consume(local) as ColorScheme).primary, 0L,
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066
                )
            }
            1 -> {
                if ((changed and 0x51) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // classId 1 shows the delete-profile confirm label and classId 2 shows the cancel
                // label, both in the scheme's primary color.
                val text = Selector.stringResource(R.string.delete_profile_dialog_positive_button, composer)
                val local = ColorSchemeKt.LocalColorScheme
                TextKt.Text__4IGK_g(
                    text, null, ((composer as ComposerImpl).consume(local) as ColorScheme).primary, 0L,
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066
                )
            }
            2 -> {
                if ((changed and 0x51) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                val text = Selector.stringResource(R.string.delete_profile_dialog_negative_button, composer)
                val local = ColorSchemeKt.LocalColorScheme
                TextKt.Text__4IGK_g(
                    text, null, ((composer as ComposerImpl).consume(local) as ColorScheme).primary, 0L,
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066
                )
            }
            else -> {
                // classId 3 and any other value end up here. It shows the same OK label as classId
                // 0, but takes its color from getMobileAppColors instead of the Material color
                // scheme.
                if ((changed and 0x51) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                TextKt.Text__4IGK_g(
                    Selector.stringResource(R.string.stb_custom_dialog_ok, composer),
                    null, getMobileAppColors().accentColors.primaryColors.default_, 0L, null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066
                )
            }
        }
    }
}
