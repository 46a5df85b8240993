package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.tracing.Trace
import coil.util._Bitmaps
import org.jsoup.Jsoup

/**
 * Recomposition entry of a settings screen.
 * Variant 0 restarts the audio screen, 1 the languages screen, any other the subtitles screen.
 */
class MobileSettingsAudioScreen(
    private val changeScreen: Function1<*, *>,
    private val onAction: Function1<*, *>,
    private val changed: Int,
    private val variant: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changedFlags: Int) {
        when (variant) {
            // Setting bit 0 of the captured flags forces the restarted screen to recompose instead
            // of skipping. The same captured arguments are passed again.
            0 -> Trace.MobileSettingsAudio(changeScreen, onAction, composer, Updater.updateChangedFlags(changed or 1))
            1 -> Jsoup.MobileSettingsLanguages(changeScreen, onAction, composer, Updater.updateChangedFlags(changed or 1))
            else -> _Bitmaps.MobileSettingsSubtitles(changeScreen, onAction, composer, Updater.updateChangedFlags(changed or 1))
        }
    }
}
