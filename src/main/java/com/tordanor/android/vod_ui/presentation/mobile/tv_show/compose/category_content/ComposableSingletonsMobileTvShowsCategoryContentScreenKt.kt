package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.category_content

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * A single shared instance, so remember in ContentItemSourceLambda keeps returning this same row
 * content.
 */
internal val lambda_1 = ComposableLambdaImpl(
    -1198893017,
    `ComposableSingletons$MobileTvShowsCategoryContentScreenKt$lambda_1$1`.INSTANCE,
    false
)
