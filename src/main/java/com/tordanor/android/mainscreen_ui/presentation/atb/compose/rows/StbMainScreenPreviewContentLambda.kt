/*
 * Puts two composable render paths behind one four-argument invoke, chosen by an integer fixed at
 * construction. The first public constructor sets classId 0 and keeps a media view model. The
 * second sets 1 and stores its fourth function in the viewModelMedia slot. When invoked, the
 * untyped arguments are cast for the chosen branch and forwarded, with the captured functions, to
 * StbMainScreenPreviewItem or StbBannerScreenContent. Callers must pass arguments that fit the
 * branch picked at construction, because a mismatch fails in the casts.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows.banners.StbBannerScreenContent
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import kotlin.reflect.KFunction

// classId 0 renders a main screen preview item, any other value renders banner content.
internal class StbMainScreenPreviewContentLambda private constructor(
    private val classId: Int,
    private val viewModelMedia: Any,
    private val onTvActionFunc: KFunction<*>,
    private val onCatchupAction: KFunction<*>,
    private val playerItemStateFlow: KFunction<*>,
) {
    /**
     * Selects branch 0, and the view model is stored as Any and cast back to StbMediaViewModel
     * inside invoke.
     */
    constructor(
        viewModelMedia: StbMediaViewModel,
        onTvActionFunc: KFunction<*>,
        onCatchupAction: KFunction<*>,
        playerItemStateFlow: KFunction<*>,
    ) : this(0, viewModelMedia, onTvActionFunc, onCatchupAction, playerItemStateFlow)

    // For banner content the last captured function is kept in viewModelMedia.
    constructor(
        onTvActionFunc: KFunction<*>,
        onCatchupAction: KFunction<*>,
        playerItemStateFlow: KFunction<*>,
        viewModelMedia: KFunction<*>,
    ) : this(1, viewModelMedia, onTvActionFunc, onCatchupAction, playerItemStateFlow)

    @Composable
    operator fun invoke(p1: Any, p2: Any, p3: Any, p4: Any) {
        when (classId) {
            0 -> {
                // Branch 0 expects the key handler, the focus getter, the event source and the
                // preview data in that order, and any other order throws ClassCastException.
                val onKeyLambda = p1 as Function1<*, *>
                val getSelectedFocusItem = p2 as KFunction<*>
                val sharedEvents = p3 as KFunction<*>
                val previewData = p4 as KFunction<*>
                StbMainScreenPreviewItem(
                    viewModelMedia as StbMediaViewModel,
                    onTvActionFunc,
                    onCatchupAction,
                    onKeyLambda,
                    getSelectedFocusItem,
                    sharedEvents,
                    previewData,
                    playerItemStateFlow
                )
            }
            else -> {
                // In the banner branch the focus getter and the events move to p3 and p4, one
                // place later than in branch 0.
                val item = p1 as BaseIdEntity
                p2 as Function1<*, *>
                val getSelectedFocusItem = p3 as KFunction<*>
                val sharedEvents = p4 as KFunction<*>
                // The navigation item is fixed to HOME, and sharedEvents is passed before
                // getSelectedFocusItem, the reverse of their argument order.
                StbBannerScreenContent(
                    item as BannersContentEntity,
                    onTvActionFunc,
                    NavigationItems.HOME,
                    onCatchupAction,
                    playerItemStateFlow,
                    sharedEvents,
                    getSelectedFocusItem,
                    viewModelMedia as KFunction<*>
                )
            }
        }
    }
}
