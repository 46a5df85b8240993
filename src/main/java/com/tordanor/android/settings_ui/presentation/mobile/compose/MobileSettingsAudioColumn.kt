/*
 * Renders the language list of the audio and language settings screens as a lazy column sized to
 * its content, handing every list parameter on to MobileSettingsAudioLazyList. It is called with a
 * column scope, the current composer and change flags, and returns early when those flags allow
 * skipping.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import com.tordanor.android.base_ui.compose.common.unsafeCast
import androidx.compose.ui.Modifier

/** Lazy column holding the selectable languages; variant as in [MobileSettingsAudioContent]. */
class MobileSettingsAudioColumn(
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
        // Masking with 0x51 keeps bits 1, 16 and 64, so changed values 16 or 48 with a skipping
        // composer keep the previous output, while 17 composes again.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        val body: @Composable () -> Unit = {
            LazyColumn(
                Modifier.wrapContentHeight(),
                content = MobileSettingsAudioLazyList(audioList, defAudioLang, onAction, variant)
            )
        }
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, 1)
    }
}
