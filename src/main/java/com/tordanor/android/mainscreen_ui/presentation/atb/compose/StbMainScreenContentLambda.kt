/*
 * Packs up to ten untyped values and, when invoked inside composition, renders one of three
 * screens chosen by kind, casting each stored value to whatever that screen expects at that slot.
 * The same field plays a different role per kind: movieOnAction, for instance, is cast to a
 * KFunction1 for kind 0, a BaseCategory for kind 1 and a TvShowSeason otherwise. Nothing is
 * checked at construction, so the caller must pass values that match the kind it chooses.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose

import android.view.KeyEvent
import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.mainscreen_ui.presentation.atb.StbMainViewModel
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiStateMain
import com.tordanor.android.vod_ui.presentation.stb.common.details.StbVodDetailsScreenContent
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.details.StbTvShowDetailsContentSelectScreenContent
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import kotlin.reflect.KFunction0
import kotlin.reflect.KFunction1

/**
 * Every field is Any? so that one class can carry the arguments of all three screens; kind alone
 * decides how they are read back.
 */
internal class StbMainScreenContentLambda(
    private val kind: Int,
    private val viewModel: Any?,
    private val viewModelMedia: Any?,
    private val movieOnAction: Any?,
    private val onTvActionFunc: Any?,
    private val tvShowOnAction: Any?,
    private val onCatchupAction: Any?,
    private val playerItemStateFlow: Any?,
    private val specialEventFlow: Any?,
    private val onExternalKeyEvents: Any?,
    private val targetState: Any?,
) {
    // 0 = main screen content, 1 = VOD details content, other = TV show details content
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // The casts run on every invoke, so a value of the wrong class or a null fails here at
        // composition time, not when the instance is built. For the function types only the raw
        // type is checked at the cast because type arguments are erased, so a mismatched signature
        // surfaces only when the screen calls it.
        when (kind) {
            0 -> StbMainScreenContent(
                viewModel as StbMainViewModel,
                viewModelMedia as StbMediaViewModel,
                onTvActionFunc as KFunction1<Action, Unit>,
                movieOnAction as KFunction1<Action, Unit>,
                tvShowOnAction as KFunction1<Action, Unit>,
                onCatchupAction as KFunction1<Action, Unit>,
                playerItemStateFlow as KFunction0<*>,
                targetState as MainScreenUiStateMain.Content,
                specialEventFlow as KFunction0<*>,
                onExternalKeyEvents as Function1<KeyEvent?, Unit>,
            )

            // Kind 1 reuses the same fields under other roles: viewModel becomes the paging source
            // and playerItemStateFlow the five-argument click handler.
            1 -> StbVodDetailsScreenContent(
                viewModel as PagingSource,
                viewModelMedia as BaseNameEntity,
                onTvActionFunc as KFunction1<Action, Unit>,
                movieOnAction as BaseCategory,
                tvShowOnAction as SourceDataType,
                onCatchupAction as BaseNameEntity,
                playerItemStateFlow as Function5<Action, Boolean, Boolean, String?, List<*>?, Unit>,
                onExternalKeyEvents as Function1<KeyEvent?, Unit>,
                specialEventFlow as Function1<Pair<SourceDataType, BaseNameEntity>, Unit>,
                targetState as BaseCategory,
            )

            else -> StbTvShowDetailsContentSelectScreenContent(
                viewModel as TvShow,
                viewModelMedia as TvShowEpisode,
                movieOnAction as TvShowSeason,
                onTvActionFunc as KFunction1<Action, Unit>,
                tvShowOnAction as PagingSource,
                onCatchupAction as PagingSource,
                playerItemStateFlow as TvShowCategory,
                specialEventFlow as SourceDataType,
                onExternalKeyEvents as Function1<KeyEvent?, Unit>,
                targetState as TvShowCategory,
            )
        }
    }
}
