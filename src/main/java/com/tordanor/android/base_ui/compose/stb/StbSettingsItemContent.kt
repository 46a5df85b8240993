/*
 * Draws either a settings row or a programs column, chosen by classId, when Compose invokes it
 * with a first argument, a Composer and changed flags. For classId 0 the row shows a bold title on
 * its left half and, on the right, an optional grey end text and arrow icon. For classId 1 the
 * first argument is read as a loading flag: a progress indicator shows while loading, and
 * otherwise the programs column is fed from a state holder. Slots are shared: in case 1,
 * focusRequester holds the item callback, title the program callback and endText the programs
 * state.
 */
package com.tordanor.android.base_ui.compose.stb

import com.tordanor.android.base_ui.compose.common.getAppDimens
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForwardIos
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester


import kotlin.reflect.KFunction

import kotlinx.collections.immutable.PersistentList

// classId 0 is the settings item card content, 1 the programs column with its loading state
class StbSettingsItemContent private constructor(
    private val classId: Int,
    private val textColor: Long,
    private val focusRequester: Any,
    private val hasEndIcon: Boolean,
    private val title: Any,
    private val endText: Any
) : Function3<Any, Composer, Int, Unit> {

    /**
     * Sets classId 1 and stores onItemSelected, onProgramClick and programsState in the
     * focusRequester, title and endText slots.
     */
    constructor(
        textColor: Long,
        onItemSelected: Function1<*, *>,
        hasEndIcon: Boolean,
        onProgramClick: KFunction<*>,
        programsState: MutableState<*>
    ) : this(1, textColor, onItemSelected, hasEndIcon, onProgramClick, programsState)

    constructor(
        focusRequester: FocusRequester,
        title: String,
        textColor: Long,
        endText: String,
        hasEndIcon: Boolean
    ) : this(0, textColor, focusRequester, hasEndIcon, title, endText)

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke(columnScope: Any, composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                // Skips the row only when the flags masked with 0x51 equal 16 and the composer is
                // skipping. For example, 0x10 gives 16 and may skip, while 0x11 gives 17 and
                // always composes.
                if ((changed and 0x51) != 16 || !composer.skipping) {
                    Row(
                        modifier = Modifier
                            .focusRequester(focusRequester as FocusRequester)
                            .width(getAppDimens().value784dp)
                            .height(getAppDimens().value83dp)
                            .padding(
                                start = getAppDimens().value40dp,
                                end = getAppDimens().value40dp
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(0.5f),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            StbTextTitle3Bold(text = title as String, color = textColor)
                        }
                        // Inside a Row this fills the width the left half leaves, and End
                        // arrangement pushes the end text and icon to the right edge.
                        Row(
                            modifier = Modifier.fillMaxWidth(1f),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.End
                        ) {
                            if ((endText as String).isNotEmpty()) {
                                StbTextBody1Regular(
                                    text = endText,
                                    color = getStbAppColors().material.surfaceVariant
                                )
                            }

                            // The 12dp gap is added only together with the icon, so end text on
                            // its own has no trailing space.
                            if (hasEndIcon) {
                                Spacer(modifier = Modifier.width(getAppDimens().value12dp))
                                Icon(
                                    modifier = Modifier.size(getAppDimens().value32dp),
                                    imageVector = Icons.Filled.ArrowForwardIos,
                                    contentDescription = "",
                                    tint = getStbAppColors().material.surfaceVariant
                                )
                            }
                        }
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val isLoading = columnScope as Boolean
                var dirty = changed
                // When bits 1 to 3 are all zero, the caller sent no change info for the loading
                // flag, so the composer compares it itself: 4 if it changed, 2 if not.
                if ((changed and 0xe) == 0) {
                    dirty = changed or (if (composer.changed(isLoading)) 4 else 2)
                }
                // Skips only when the dirty flags masked with 0x5b equal 18. For example, changed
                // 0x10 with an unchanged flag gives 0x12, which is 18.
                if ((dirty and 0x5b) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else if (isLoading) {
                    MobileCircularProgress()
                } else {
                    // Reading value here makes this composition follow the programs state.
                    MobileTvPlayerProgramsColumnContent(
                        (endText as MutableState<PersistentList<*>>).value,
                        textColor,
                        focusRequester as Function1<*, *>,
                        hasEndIcon,
                        title as KFunction<*>
                    )
                }
            }
        }
    }
}
