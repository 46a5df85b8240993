package com.tordanor.android.tv_ui.presentation.stb.compose.list.page_indicator

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The page the indicator shows; while [isResultConsumed] is false the user is still picking it,
 * once true the list moves to it.
 */
data class PageIndicatorState(val currentPage: Int, val pageCount: Int, val isResultConsumed: Boolean)

/** The channel list's page indicator: pages of [pageSize] items among [itemCount]. */
class PageIndicatorController(itemCount: Int, pageSize: Int, startPosition: Int) {
    private val pageCount = if (pageSize <= 0) 1 else maxOf(1, (itemCount + pageSize - 1) / pageSize)
    private val _indicatorState = MutableStateFlow(
        PageIndicatorState(if (pageSize <= 0) 0 else (startPosition / pageSize).coerceIn(0, pageCount - 1), pageCount, true)
    )
    val indicatorState: StateFlow<PageIndicatorState> = _indicatorState.asStateFlow()

    /** Moves the shown page by [step] (kept within the pages); the list waits for [consumeResult]. */
    fun movePage(step: Int) {
        val state = _indicatorState.value
        _indicatorState.value = state.copy(currentPage = (state.currentPage + step).coerceIn(0, pageCount - 1), isResultConsumed = false)
    }

    /** The page shown is chosen: the list moves to it. */
    fun consumeResult() {
        _indicatorState.value = _indicatorState.value.copy(isResultConsumed = true)
    }
}

@Composable
fun rememberPageIndicatorController(itemCount: Int, pageSize: Int, startPosition: Int): PageIndicatorController =
    remember(itemCount, pageSize) { PageIndicatorController(itemCount, pageSize, startPosition) }
