/*
 * Composes one row of the language list. It turns the language code at the given index into a
 * display title and a selection value, remembers a selection callback, and draws a
 * MobileSettingsListItem with a divider between rows. The change flags for scope and index are
 * worked out first and decide whether the row is skipped. Selecting a row in variant 0 writes the
 * chosen code into defAudioLang before reporting it through onAction.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.tordanor.android.base_ui.compose.common.unsafeCast
import java.util.Locale

/**
 * One language row followed by a divider unless it is the last row.
 * Variant 0 shows "Language (code)", any other variant only the language name.
 */
class MobileSettingsAudioLazyItem(
    private val items: List<String>,
    private val defAudioLang: MutableState<String>,
    private val onAction: (String) -> Unit,
    private val audioList: List<String>,
    private val variant: Int
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var dirty = changed
        if ((changed and 0xe) == 0) {
            // When the caller set none of the 0xe bits, 4 marks a changed scope and 2 an unchanged
            // one; the 0x70 bits work the same way for index with 32 and 16.
            dirty = changed or (if (composer.changed(scope)) 4 else 2)
        }
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // With the 0 passed by MobileSettingsAudioLazyList and nothing changed, dirty is 2 or 16 =
        // 18, and 18 masked with 0x2db stays 18, not 146, so the row is composed.
        if ((dirty and 0x2db) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        val body: @Composable () -> Unit = {
        val language = items[index]
        composer.startReplaceableGroup(if (variant == 0) 1959689115 else -1509864503)
        val locale = Locale(language)
        var displayName = locale.getDisplayLanguage(locale)
        if (displayName.isNotEmpty()) {
            // Only the first character is title-cased, using the default locale, so "français"
            // becomes "Français"; an empty display name is left as it is.
            val first = displayName[0]
            displayName = StringBuilder().apply {
                append(if (first.isLowerCase()) first.titlecase(Locale.getDefault()) else first.toString())
                append(displayName.substring(1))
            }.toString()
        }

        val title: String
        val value: String
        if (variant == 0) {
            // For the code "fr" this gives the title "Français (fr)" and the value "fr".
            title = displayName + " (" + locale.language + ")"
            value = locale.language
        } else {
            title = displayName
            // Here the value is the list entry exactly as given, not locale.language.
            value = language
        }

        composer.startReplaceableGroup(if (variant == 0) -1876433333 else 644040892)
        val actionChanged = composer.changed(onAction)
        var onSelect: Any? = composer.rememberedValue()
        if (actionChanged || onSelect === Composer.Empty) {
            onSelect = if (variant == 0) {
                { lang: String -> defAudioLang.value = lang; onAction(lang) }
            } else {
                { lang: String -> onAction(lang) }
            }
            // The stored callback is reused across recompositions until onAction changes.
            composer.updateRememberedValue(onSelect)
        }
        composer.endReplaceableGroup()

        @Suppress("UNCHECKED_CAST")
        MobileSettingsListItem(
            title,
            value,
            defAudioLang, onSelect as (String) -> Unit
        )
        composer.startReplaceableGroup(if (variant == 0) -1876427838 else 644044777)
        if (index < audioList.lastIndex) MobileSettingsDivider()
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        }
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, 1)
    }
}
