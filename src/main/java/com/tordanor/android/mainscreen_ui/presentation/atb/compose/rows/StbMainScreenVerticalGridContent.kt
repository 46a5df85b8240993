/*
 * Holds every input that the main screen's vertical grid needs, so the grid can be drawn later
 * through a call with no arguments. The constructor captures the grid data, a click handler for
 * each content type, action function references, the media view model, focus and auto-scroll
 * settings, and the starting positions. invoke passes all of them unchanged to
 * StbMainScreenVerticalGrid. The object itself holds no state beyond these values.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import kotlin.reflect.KFunction

/**
 * All properties are read-only and are set once. To change what the grid shows, build a new
 * instance. isAutoScrollEnable and autoScrollInterval are kept as plain values, not state, so
 * changing them also takes a new object.
 */
internal class StbMainScreenVerticalGridContent(
    private val gridContent: ListDto<CommonRowsDataModel>,
    private val rememberBundlesItemClick: (SourceDataType, BaseNameEntity) -> Unit,
    private val rememberTvItemClick: (SourceDataType, BaseNameEntity) -> Unit,
    private val rememberMovieItemClick: (SourceDataType, BaseNameEntity) -> Unit,
    private val rememberTvShowItemClick: (SourceDataType, BaseNameEntity) -> Unit,
    private val rememberCatchupItemClick: (SourceDataType, BaseNameEntity) -> Unit,
    private val rememberLiveEventsItemClick: (SourceDataType, BaseNameEntity) -> Unit,
    private val rememberVodContinueItemClick: (SourceDataType, BaseNameEntity) -> Unit,
    private val viewModelMedia: StbMediaViewModel,
    private val onTvActionFunc: KFunction<Unit>,
    private val onCatchupAction: KFunction<Unit>,
    private val updateIsGridFocused: (position: Pair<Int, Int>) -> Unit,
    private val isAutoScrollEnable: Boolean,
    private val autoScrollInterval: Long,
    private val onMainActionFunc: KFunction<Unit>,
    private val movieOnAction: KFunction<Unit>,
    private val tvShowOnAction: KFunction<Unit>,
    private val contentRequester: FocusRequester,
    private val initialRowPosition: Int,
    private val initialInsideRowPosition: Int,
    private val playerItemStateFlow: KFunction<*>,
    private val partnersProductItemClick: (SourceDataType, BaseNameEntity) -> Unit,
) {

    /**
     * Must be called from a composable context, because it only emits StbMainScreenVerticalGrid.
     */
    @Composable
    operator fun invoke() {
        // The arguments are passed by position in constructor order. Eight click lambdas share the
        // type (SourceDataType, BaseNameEntity) -> Unit, so swapping two of them still compiles
        // but sends clicks to the wrong handler. Keep this call in step with the constructor when
        // adding parameters.
        StbMainScreenVerticalGrid(
            gridContent,
            rememberBundlesItemClick,
            rememberTvItemClick,
            rememberMovieItemClick,
            rememberTvShowItemClick,
            rememberCatchupItemClick,
            rememberLiveEventsItemClick,
            rememberVodContinueItemClick,
            viewModelMedia,
            onTvActionFunc,
            onCatchupAction,
            updateIsGridFocused,
            isAutoScrollEnable,
            autoScrollInterval,
            onMainActionFunc,
            movieOnAction,
            tvShowOnAction,
            contentRequester,
            initialRowPosition,
            initialInsideRowPosition,
            playerItemStateFlow,
            partnersProductItemClick,
        )
    }
}
