package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.epg_core.entity.EpgAction
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
import com.tordanor.android.epg_ui.presentation.formTimeIntervals
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.reflect.KFunction1

/**
 * The STB guide with its content: the categories across the top and the grid of the category's
 * channels under them, over one controller ([LocalStbEpgController]) that follows the state's
 * channel source.
 */
@Composable
fun StbEpgScreenContent(
    epgViewModel: StbEpgViewModel,
    mediaViewModel: StbMediaViewModel,
    onAction: KFunction1<Action, Unit>,
    uiState: EpgMainUiState.Content,
    updateSelectFunc: (Int?) -> Unit,
    onExternalKeyEvents: (Int?) -> Unit,
    gridRequester: FocusRequester,
    previewRequester: FocusRequester,
    categoryRequester: FocusRequester,
) {
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    val daysPoint = remember {
        Pair(
            DateFormatUtils.getStartOfCurrentDayTimeMinusDaysInMillisWithOfset(ConfigValues.EPG_RANGE_BEFORE_DAYS),
            DateFormatUtils.getEndOfCurrentDayTimePlusDaysInMillisWithOfset(ConfigValues.EPG_RANGE_AFTER_DAYS),
        )
    }
    val dimensions = remember(density) {
        with(density) {
            val intervalWidth = 720.dp.roundToPx()
            ProgramGuidePxDimensions(
                channelWidth = 240.dp.toPx(),
                channelHeight = 64.dp.toPx(),
                timelineHeight = 40.dp.toPx(),
                defaultPaddingForChannelsAndPrograms = 4.dp.toPx(),
                twoHoursIntervalWidthPx = intervalWidth,
                currentTimeWidth = 2.dp.toPx(),
                intervals = formTimeIntervals(daysPoint.first, daysPoint.second, intervalWidth),
            )
        }
    }
    val controller = remember(dimensions) { StbEpgController(scope, dimensions, previewRequester) }
    val source = uiState.source
    LaunchedEffect(source) { controller.updateSource(source) }
    val emptyList = remember { MutableStateFlow<List<*>>(emptyList<Any>()) }
    val channels by (source?.linkListFlow() ?: emptyList).collectAsState()

    CompositionLocalProvider(LocalStbEpgController provides controller) {
        Column(modifier = Modifier.fillMaxSize()) {
            StbEpgCategoriesRow(uiState, onAction, categoryRequester)
            StbEpgGrid(
                dimensions,
                mediaViewModel,
                epgViewModel::playerItemStateFlow,
                epgViewModel::onEpgAction,
                (channels as List<*>).size,
                dimensions.intervals.size,
                daysPoint,
                gridRequester,
                previewRequester,
                categoryRequester,
                epgViewModel::onTvAction,
                uiState.selectedItem?.id,
            )
        }
    }
    LaunchedEffect(Unit) { gridRequester.requestFocus() }
}

/** The categories; OK on one shows its channels. */
@Composable
private fun StbEpgCategoriesRow(uiState: EpgMainUiState.Content, onAction: KFunction1<Action, Unit>, categoryRequester: FocusRequester) {
    val colors = getStbAppColors()
    LazyRow(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        contentPadding = PaddingValues(horizontal = 16.dp),
    ) {
        itemsIndexed(uiState.categories) { index, category ->
            val isFocused = remember { mutableStateOf(false) }
            val isSelected = category.id == uiState.selectedCategory.id
            Box(
                modifier = Modifier
                    .padding(end = 8.dp)
                    .then(if (isSelected) Modifier.focusRequester(categoryRequester) else Modifier)
                    .onFocusChanged { isFocused.value = it.isFocused }
                    .clickable { if (category is TvCategory) onAction(EpgAction.SelectCategory(category)) }
                    .background(
                        when {
                            isFocused.value -> colors.material.primary
                            isSelected -> colors.material.surfaceVariant
                            else -> Color.Transparent
                        },
                        RoundedCornerShape(20.dp)
                    )
                    .padding(horizontal = 4.dp),
            ) {
                if (category is TvCategory) {
                    Column {
                        val content = remember(category, isSelected) {
                            StbEpgScreenCategoryListItemContent(isSelected, { _, _ -> }, category, categoryRequester, 0)
                        }
                        content.invoke(this)
                    }
                } else {
                    StbTextBody1Bold(text = category.name ?: "", color = if (isFocused.value) colors.material.onPrimary else colors.material.onBackground)
                }
            }
        }
    }
}
