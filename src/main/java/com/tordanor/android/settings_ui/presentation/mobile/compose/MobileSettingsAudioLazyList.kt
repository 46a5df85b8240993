/*
 * Fills a lazy list with one MobileSettingsAudioLazyItem per entry of audioList, with no item keys
 * and a null content type for every item.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer

/** Adds one list item per language; variant as in [MobileSettingsAudioContent]. */
class MobileSettingsAudioLazyList(
    private val audioList: List<String>,
    private val defAudioLang: MutableState<String>,
    private val onAction: (String) -> Unit,
    private val variant: Int
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // Each item gets a fresh MobileSettingsAudioLazyItem and change flags 0, so skipping is
        // decided inside the item.
        scope.items(
            audioList.size, null,
            { null }
        ) { index ->
            MobileSettingsAudioLazyItem(audioList, defAudioLang, onAction, audioList, variant)(this, index, currentComposer, 0)
        }
    }
}
