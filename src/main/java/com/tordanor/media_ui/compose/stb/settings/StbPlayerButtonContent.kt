/*
 * Holds every argument StbPlayerButton needs and, when invoked from a composable, passes them
 * through unchanged, so a button can be built once as a plain object and composed later.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import com.tordanor.media_ui.compose.PlayerExtendedState
import kotlin.reflect.KFunction

internal class StbPlayerButtonContent(private val modifier: Modifier,
                                      private val click: () -> Unit,
                                      private val icRes: Int,
                                      private val isDefault: Boolean,
                                      private val paddingEnd: Dp,
                                      private val isNeedCompensationOffset: Boolean,
                                      private val playerExtendedState: PlayerExtendedState?,
                                      private val extendedStateFunc: KFunction<Unit>,
                                      private val requester: FocusRequester,
                                      private val secondIcRes: Int?) {

    @Composable
    operator fun invoke() {
        // Arguments are positional; isDefault and isNeedCompensationOffset share a type, and icRes
        // also fits the nullable Int slot of secondIcRes, so the compiler would not catch a swap
        // of these.
        StbPlayerButton(modifier,
            click,
            icRes,
            isDefault,
            paddingEnd,
            isNeedCompensationOffset,
            playerExtendedState,
            extendedStateFunc,
            requester, secondIcRes)
    }
}
