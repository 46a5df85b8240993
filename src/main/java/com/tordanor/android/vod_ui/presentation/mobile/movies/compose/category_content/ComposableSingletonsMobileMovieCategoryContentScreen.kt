/*
 * Holds a shared card renderer that draws nothing for any entity and index, used by rows that
 * should show no cards.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.category_content

import androidx.compose.runtime.Composable

import com.tordanor.android.base_core.domain.BaseNameEntity

@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsMobileMovieCategoryContentScreen {
    val lambda_1: @Composable (BaseNameEntity, Int) -> Unit = { _, _ -> }
}
