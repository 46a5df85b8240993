package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.category_content

import androidx.compose.runtime.Composable

import com.tordanor.android.base_core.domain.BaseNameEntity

/**
 * A single shared instance, so remember in ContentItemSourceLambda keeps returning this same row
 * content. It renders nothing for each item.
 */
internal val lambda_1: @Composable (BaseNameEntity, Int) -> Unit = { _, _ -> }
