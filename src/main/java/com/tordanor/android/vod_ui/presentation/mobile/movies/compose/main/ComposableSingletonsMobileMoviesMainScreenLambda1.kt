/*
 * Holds three shared card renderers for movie main-screen rows, each taking an entity and its
 * position. One draws bundle cards, one draws category cards with an index-picked background, and
 * one draws nothing.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.main

import androidx.compose.runtime.Composable

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_ui.compose.common.getCategoryBgId
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileBundleCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileCategoryCardNew

object ComposableSingletonsMobileMoviesMainScreenLambda1 {
    /**
     * Entities that are not BundleItem render nothing.
     */
    val lambda: @Composable (BaseNameEntity, Int) -> Unit = { item, index ->
        if (item is BundleItem) {
            MobileBundleCard(item, index)
        }
    }
    /**
     * A null name is shown as empty text.
     */
    val lambda2: @Composable (BaseNameEntity, Int) -> Unit = { item, index ->
        MobileCategoryCardNew(
            getCategoryBgId(index),
            name = item.name ?: "",
        )
    }
    val lambda3: @Composable (BaseNameEntity, Int) -> Unit = { _, _ -> }
}
