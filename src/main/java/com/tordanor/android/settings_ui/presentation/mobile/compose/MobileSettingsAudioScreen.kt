/*
 * Restarts one of three settings screens with the stored callbacks and flags, choosing the screen
 * by variant. Both stored callbacks arrive as untyped one-argument functions and are cast to the
 * types the screens take. Because of type erasure, the casts only check that each value is a
 * one-argument function.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.settings_core.SettingsDomainState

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
        @Suppress("UNCHECKED_CAST")
        val changeScreen = changeScreen as (SettingsDomainState) -> Unit
        @Suppress("UNCHECKED_CAST")
        val onAction = onAction as (Action) -> Unit
        val body: @Composable () -> Unit = {
            when (variant) {
                0 -> MobileSettingsAudio(changeScreen, onAction)
                1 -> MobileSettingsLanguages(changeScreen, onAction)
                else -> MobileSettingsSubtitles(changeScreen, onAction)
            }
        }
        // The stored changed value is passed with bit 1 set, so 0 becomes 1 and 6 becomes 7.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 1)
    }
}
