package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import coil.ImageLoaders
import coil.size.Dimension
import com.tvalb.android.R
import okio.`Okio$$ExternalSyntheticCheckNotZero0`
import org.jsoup.Jsoup
import org.jsoup.select.Selector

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
        // Skips the whole body only when the flags mark the inputs unchanged and the composer
        // allows skipping. Otherwise every call below is emitted again.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        val title = Selector.stringResource(
            if (variant == 0) R.string.mobile_settings_global_settings_audio_tracks_content
            else R.string.stb_v3_settings_interface_lang,
            composer
        )

        // Each variant uses its own group key, so the audio and language screens keep separate
        // remembered slots.
        composer.startReplaceableGroup(if (variant == 0) -325602364 else -767703863)
        val backChanged = composer.changed(onBack)
        val rememberedBack = composer.rememberedValue()
        // The cached back lambda is reused unless onBack changed or nothing is stored yet.
        val onHeaderBack = (if (backChanged || rememberedBack === Composer.Empty)
            `Okio$$ExternalSyntheticCheckNotZero0`.m_3(if (variant == 0) 12 else 20, onBack, composer)
        else rememberedBack) as Function0<*>
        composer.endReplaceableGroup()

        // Gets the same lambda the cache holds, so a header rebuilt with an unchanged onBack keeps
        // one callback instance.
        Jsoup.MobileBaseHeaderPart(
            title,
            onHeaderBack,
            if (variant == 0) `MobileSettingsToaKt$MobileSettingsToa$1$2`.`INSTANCE$4`
            else `MobileSettingsToaKt$MobileSettingsToa$1$2`.`INSTANCE$8`,
            composer, 384
        )
        // The block content is wrapped with a key per variant, so the two screens do not share its
        // state.
        Jsoup.MobileSettingsBlock(
            ImageLoaders.composableLambda(
                composer,
                if (variant == 0) 32792894 else -225597772,
                MobileSettingsAudioColumn(audioList, defAudioLang, onAction, variant)
            ), composer, 6
        )

        // System back press leads to the same navigation as the header back button
        composer.startReplaceableGroup(if (variant == 0) -325570180 else -767677343)
        // This is a second group with its own key, so this cached lambda does not collide with the
        // header one.
        val backHandlerChanged = composer.changed(onBack)
        val rememberedBackHandler = composer.rememberedValue()
        val onBackPressed = (if (backHandlerChanged || rememberedBackHandler === Composer.Empty)
            `Okio$$ExternalSyntheticCheckNotZero0`.m_3(if (variant == 0) 13 else 21, onBack, composer)
        else rememberedBackHandler) as Function0<*>
        composer.endReplaceableGroup()
        Dimension.BackHandler(0, 1, composer, onBackPressed, false)
    }
}
