package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.category_content

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.tordanor.android.base_core.domain.BaseNameEntity

/**
 * A single shared instance, so remember in ContentItemSourceLambda keeps returning this same row
 * content. It renders nothing for each item.
 */
internal val lambda_1: @Composable (BaseNameEntity, Modifier) -> Unit = { _, _ -> }
