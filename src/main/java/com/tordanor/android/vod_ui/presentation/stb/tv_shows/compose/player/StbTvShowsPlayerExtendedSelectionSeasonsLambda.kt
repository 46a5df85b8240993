/*
 * Provides a composable block that takes a BoxWithConstraintsScope and shows the seasons of a
 * selected TV show in one of two layouts, chosen by classId. Each public constructor fixes
 * classId, 0 or 1, and fills the same fields. invoke first works out whether the scope changed and
 * skips when the composer allows. It then keeps callbacks in replaceable groups and passes the
 * box's maxWidth to a season composable. Branch 0 drives StbTvShowsDetailsSeasonsExtendedType with
 * remembered click, scroll and focus handlers. Branch 1 drives StbTvShowsSeasonsGrid with a
 * start-aligned modifier and a click handler that is rebuilt when the show or the action changes.
 */
package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.details.`StbTvShowDetailsExtendedScreenKt$StbTvShowDetailsContentSelectScreenContent$4$1$1$1$onSeasonClick$1$1`
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.details.`StbTvShowDetailsExtendedScreenKt$StbTvShowDetailsContentSelectScreenContent$focusSeasonsGridItemLambda$1$1`
import kotlin.jvm.internal.Lambda
import kotlin.reflect.KFunction

/**
 * The primary constructor is private, and classId picks the branch in invoke. onSeasonClick and
 * selectedSeasonItem have loose types because branch 0 holds a Function1 and a MutableState in
 * them, while branch 1 holds two Function0 values.
 */
class `StbTvShowsPlayerExtendedSelectionKt$StbTvShowsPlayerExtendedSelectionSeasons$1$1` private constructor(
    @JvmField val classId: Int,
    @JvmField val selectedShow: TvShow,
    @JvmField val seasonSource: PagingSource,
    @JvmField val onShowExpandedDescription: Function2<*, *, *>,
    @JvmField val updateExtendedStateLambda: Function1<*, *>,
    @JvmField val onActionFunc: KFunction<*>,
    @JvmField val onSeasonClick: Function<*>,
    @JvmField val selectedSeasonsGridRequester: MutableState<*>,
    @JvmField val selectedSeasonItem: Any,
) : Lambda<Unit>(3), Function3<BoxWithConstraintsScope, Composer, Int, Unit> {

    /**
     * Builds the classId 1 variant. Its parameter order differs from the private constructor, and
     * the else branch casts onSeasonClick and selectedSeasonItem back to Function0.
     */
    constructor(
        onShowExpandedDescription: Function2<*, *, *>,
        selectedShow: TvShow,
        seasonSource: PagingSource,
        onSeasonClick: Function0<*>,
        updateExtendedStateLambda: Function1<*, *>,
        selectedSeasonItem: Function0<*>,
        onActionFunc: KFunction<*>,
        selectedSeasonsGridRequester: MutableState<*>,
    ) : this(
        1,
        selectedShow,
        seasonSource,
        onShowExpandedDescription,
        updateExtendedStateLambda,
        onActionFunc,
        onSeasonClick,
        selectedSeasonsGridRequester,
        selectedSeasonItem,
    )

    /**
     * Builds the classId 0 variant. It takes onSeasonClick as a Function1 and selectedSeasonItem
     * as a MutableState, which match the casts in branch 0.
     */
    constructor(
        selectedShow: TvShow,
        seasonSource: PagingSource,
        onShowExpandedDescription: Function2<*, *, *>,
        updateExtendedStateLambda: Function1<*, *>,
        onActionFunc: KFunction<*>,
        onSeasonClick: Function1<*, *>,
        selectedSeasonsGridRequester: MutableState<*>,
        selectedSeasonItem: MutableState<*>,
    ) : this(
        0,
        selectedShow,
        seasonSource,
        onShowExpandedDescription,
        updateExtendedStateLambda,
        onActionFunc,
        onSeasonClick,
        selectedSeasonsGridRequester,
        selectedSeasonItem,
    )

    override fun invoke(
        boxScope: BoxWithConstraintsScope,
        composer: Composer,
        integer: Int,
    ) {
        // Composer.Empty is the value rememberedValue returns when a slot holds nothing yet. Each
        // remember step below compares against it by identity.
        val empty = Composer.Empty
        val gridRequester = selectedSeasonsGridRequester
        val seasonItem = selectedSeasonItem
        val seasonClick = onSeasonClick
        val show = selectedShow
        when (classId) {
            0 -> {
                // When integer and 0xe is zero, the composer is asked whether boxScope changed,
                // and 4 is or-ed in if it did, 2 if not. For example, integer 16 with an unchanged
                // scope gives 18.
                val changed = if ((integer and 0xe) == 0) {
                    integer or (if ((composer as ComposerImpl).changed(boxScope)) 4 else 2)
                } else {
                    integer
                }
                // The body is skipped only when changed and 0x5b equals 18 and the composer is
                // skipping. For example, 18 passes, but 20 (scope changed) masks to 16, so the
                // body runs.
                if ((changed and 0x5b) == 18) {
                    val skipComposer = composer as ComposerImpl
                    if (skipComposer.skipping) {
                        skipComposer.skipToGroupEnd()
                        return
                    }
                }
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceableGroup(-2139922126)
                @Suppress("UNCHECKED_CAST")
                val seasonClickFunction = seasonClick as Function1<Any?, Any?>
                // This is remembered with no keys, so the wrapper keeps calling the onSeasonClick
                // captured on first composition, even when a later instance at this call site
                // holds a different one.
                var rememberedSeasonClick = composerImpl.rememberedValue()
                if (rememberedSeasonClick === empty) {
                    rememberedSeasonClick = { season: Any? -> seasonClickFunction(season) }
                    composerImpl.updateRememberedValue(rememberedSeasonClick)
                }
                val onSeasonClickLambda = rememberedSeasonClick as Function1<*, *>
                composerImpl.endReplaceableGroup()
                composerImpl.startReplaceableGroup(-2139916142)
                // The grid scroller is built once from gridRequester and then kept for as long as
                // this group stays in the composition.
                var rememberedScroller = composerImpl.rememberedValue()
                if (rememberedScroller === empty) {
                    rememberedScroller =
                        `StbTvShowsPlayerExtendedSelectionKt$StbTvShowsPlayerExtendedSelectionSeasons$1$1$1$1`(
                            gridRequester,
                            null,
                        )
                    composerImpl.updateRememberedValue(rememberedScroller)
                }
                val seasonsGridScroller = rememberedScroller as Function2<*, *, *>
                composerImpl.endReplaceableGroup()
                LaunchedEffect(show, seasonsGridScroller, composerImpl)
                composerImpl.startReplaceableGroup(-2139910387)
                val seasonItemState = seasonItem as MutableState<*>
                var rememberedFocus = composerImpl.rememberedValue()
                // The focus handler captures gridRequester, seasonItemState and the argument 1.
                // Like the two handlers before it, it is remembered once, without keys.
                if (rememberedFocus === empty) {
                    rememberedFocus =
                        `StbTvShowDetailsExtendedScreenKt$StbTvShowDetailsContentSelectScreenContent$focusSeasonsGridItemLambda$1$1`(
                            gridRequester,
                            seasonItemState,
                            1,
                        )
                    composerImpl.updateRememberedValue(rememberedFocus)
                }
                val seasonGridItemFocus = rememberedFocus as Function2<*, *, *>
                composerImpl.endReplaceableGroup()
                // The selected season is read from seasonItemState.value and may be null. Reading
                // the state during composition means a change to it recomposes this block.
                StbTvShowsDetailsSeasonsExtendedType(
                    seasonGridItemFocus,
                    seasonItemState.value as TvShowSeason?,
                    selectedShow,
                    seasonSource,
                    boxScope.maxWidth,
                    onShowExpandedDescription,
                    updateExtendedStateLambda,
                    onSeasonClickLambda,
                    null,
                    false,
                    onActionFunc,
                    true,
                    composerImpl,
                    918749190,
                    48,
                    0,
                )
            }

            else -> {
                val changed = if ((integer and 0xe) == 0) {
                    integer or (if ((composer as ComposerImpl).changed(boxScope)) 4 else 2)
                } else {
                    integer
                }
                if ((changed and 0x5b) == 18) {
                    val skipComposer = composer as ComposerImpl
                    if (skipComposer.skipping) {
                        skipComposer.skipToGroupEnd()
                        return
                    }
                }
                // Alignment.CenterStart centres the grid vertically on the start edge. align is
                // only available inside the box scope, so the modifier is built inside
                // with(boxScope).
                val alignModifier = with(boxScope) { Modifier.align(Alignment.CenterStart) }
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceableGroup(1387338101)
                // The non-short-circuit or calls changed() for both show and onActionFunc every
                // time, so the composer reads the same number of slots on each pass.
                val clickInputsChanged =
                    composerImpl.changed(show) or composerImpl.changed(onActionFunc)
                var rememberedClick = composerImpl.rememberedValue()
                // The handler is rebuilt when either input changed or when nothing is stored yet.
                // Otherwise the stored handler is reused and the grid sees a stable callback.
                if (clickInputsChanged || rememberedClick === empty) {
                    rememberedClick =
                        `StbTvShowDetailsExtendedScreenKt$StbTvShowDetailsContentSelectScreenContent$4$1$1$1$onSeasonClick$1$1`(
                            show,
                            onActionFunc,
                        )
                    composerImpl.updateRememberedValue(rememberedClick)
                }
                val clickHandler = rememberedClick as Function1<*, *>
                composerImpl.endReplaceableGroup()
                // In this branch seasonClick and seasonItem go in as Function0, and the value of
                // gridRequester goes in as a nullable PagingSource. If the state holds any other
                // type, the cast throws a ClassCastException.
                StbTvShowsSeasonsGrid(
                    onShowExpandedDescription,
                    selectedShow,
                    seasonSource,
                    boxScope.maxWidth,
                    seasonClick as Function0<*>,
                    updateExtendedStateLambda,
                    null,
                    alignModifier,
                    seasonItem as Function0<*>,
                    gridRequester.value as PagingSource?,
                    clickHandler,
                    composerImpl,
                    102260742,
                    6,
                    0,
                )
            }
        }
    }
}
