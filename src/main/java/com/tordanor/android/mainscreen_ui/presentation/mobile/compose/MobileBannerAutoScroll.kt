/*
 * Waits the given interval, then animates the pager one page forward, wrapping from the last page
 * back to page 0.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.delay

internal suspend fun autoScrollBanners(autoScrollInterval: Long, pagerState: PagerState) {
    delay(autoScrollInterval)
    val targetPage = if (pagerState.currentPage < pagerState.pageCount - 1) pagerState.currentPage + 1 else 0
    pagerState.animateScrollToPage(targetPage)
}
