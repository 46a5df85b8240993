package com.tordanor.android.my_list_ui.mobile.compose

import com.tordanor.android.base_core.domain.Action
import kotlin.reflect.KFunction

/**
 * What a locked item's PIN dialog runs once the right PIN is entered: the item's action through
 * the screen's action handler. classId tells the click handlers that make it apart.
 */
class `MobileMyListVerticalGridKt$MobileMyListMainScreenContent$onClick$1$1$1`(
    private val onAction: KFunction<*>,
    private val action: Action,
    private val classId: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (onAction as (Action) -> Unit).invoke(action)
    }
}
