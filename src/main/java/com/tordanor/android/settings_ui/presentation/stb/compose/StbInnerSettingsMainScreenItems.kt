/*
 * Supplies the main settings list as a function object that the caller invokes on a
 * TvLazyListScope. Invoking it adds one lazy item per entry of namedItems, whose content type and
 * content come from namedItemContentType and namedItemContent. The language strings, orientation,
 * previous state, time format state and callbacks are captured when the object is built and handed
 * unchanged to every item.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.list.TvLazyListScope
import com.tordanor.android.settings_core.InternalGlobalStates
import com.tordanor.android.settings_core.entity.SettingsAction
import kotlin.reflect.KFunction1

internal class StbInnerSettingsMainScreenItems(
    private val namedItems: List<Int>,
    private val displayedAudioLang: String,
    private val displayedSubsLang: String,
    private val displayedAppLang: String,
    private val currOrientationValue: String,
    private val previousState: InternalGlobalStates,
    private val timeFormatText: MutableState<String>,
    private val changeTimeFormatAction: () -> Unit,
    private val onActionFunc: KFunction1<SettingsAction, Unit>,
) : (TvLazyListScope) -> Unit {
    override operator fun invoke(lazyListScope: TvLazyListScope) {
        val nameList = namedItems
        // Passing null as the key leaves items keyed by position. The index picks the content type
        // and, with the whole list, lets namedItemContent find its entry: a three-entry list
        // yields indices 0, 1 and 2.
        lazyListScope.items(nameList.size,
                            null,
                            { index -> namedItemContentType(index) }) { index ->
            namedItemContent(index,
                             displayedAudioLang,
                             displayedSubsLang,
                             displayedAppLang,
                             currOrientationValue,
                             previousState,
                             nameList,
                             timeFormatText,
                             changeTimeFormatAction,
                             onActionFunc)
        }
    }
}
