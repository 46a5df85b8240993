/*
 * Builds a settings screen from a header whose title depends on variant, a language list inside
 * MobileSettingsBlock and a system back handler. The header back action and the back handler each
 * wrap onBack in a lambda remembered in the composer. Each wrapper keeps the same instance across
 * recompositions until onBack changes. The list comes from MobileSettingsAudioColumn, invoked
 * directly with the current composer.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseHeaderPart
import com.tvalb.android.R

/**
 * Screen body with header, language list and back handling.
 * Variant 0 is the audio track screen, any other variant the interface language screen.
 */
class MobileSettingsAudioContent(
    private val onBack: () -> Unit,
    private val audioList: List<String>,
    private val defAudioLang: MutableState<String>,
    private val onAction: (String) -> Unit,
    private val variant: Int
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(
        scope: ColumnScope,
        composer: Composer,
        changed: Int
    ) {
        // Same skip rule as MobileSettingsAudioColumn: the flags masked with 0x51 must equal 16
        // and the composer must be skipping.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val body: @Composable () -> Unit = {
        val title = stringResource(
            if (variant == 0) R.string.mobile_settings_global_settings_audio_tracks_content
            else R.string.stb_v3_settings_interface_lang
        )

        composer.startReplaceableGroup(if (variant == 0) -325602364 else -767703863)
        val backChanged = composer.changed(onBack)
        val rememberedBack = composer.rememberedValue()
        val onHeaderBack = (if (backChanged || rememberedBack === Composer.Empty)
            ({ onBack() }).also { composer.updateRememberedValue(it) }
        else rememberedBack) as () -> Unit
        composer.endReplaceableGroup()

        MobileBaseHeaderPart(
            title,
            onHeaderBack,
        )
        val column = MobileSettingsAudioColumn(audioList, defAudioLang, onAction, variant)
        MobileSettingsBlock { column(this, currentComposer, 6) }

        // System back press leads to the same navigation as the header back button
        composer.startReplaceableGroup(if (variant == 0) -325570180 else -767677343)
        val backHandlerChanged = composer.changed(onBack)
        val rememberedBackHandler = composer.rememberedValue()
        val onBackPressed = (if (backHandlerChanged || rememberedBackHandler === Composer.Empty)
            ({ onBack() }).also { composer.updateRememberedValue(it) }
        else rememberedBackHandler) as () -> Unit
        composer.endReplaceableGroup()
        BackHandler(onBack = onBackPressed)
        }
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, 1)
    }
}
