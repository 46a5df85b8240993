/*
 * Holds shared composable item-content lambdas for main screen rows, each taking a row entity and
 * its position. A card lambda draws only when the entity has the subtype it expects and draws
 * nothing otherwise, so a row can take mixed entities without casts.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.runtime.Composable

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileBundleCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileChannelCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileChannelCardFeatured

object MobileMainScreenVerticalRowsLambda1 {
   /**
    * The position is ignored, and the channel card gets an empty click handler and false for both
    * flags.
    */
   val channelCard: @Composable (BaseNameEntity, Int) -> Unit = { item, _ ->
      if (item is ChannelItem) MobileChannelCard(item, {}, false, false)
   }

   val featuredChannelCard: @Composable (BaseNameEntity, Int) -> Unit = { item, _ ->
      if (item is ChannelItem) MobileChannelCardFeatured(item)
   }

   /**
    * This is the only card lambda that passes the item position on.
    */
   val bundleCard: @Composable (BaseNameEntity, Int) -> Unit = { item, itemPosition ->
      if (item is BundleItem) MobileBundleCard(item, itemPosition)
   }

   // Row item content that draws nothing.
   val emptyCard: @Composable (BaseNameEntity, Int) -> Unit = { _, _ -> }

   // Row item content that draws nothing.
   val emptyCardSecond: @Composable (BaseNameEntity, Int) -> Unit = { _, _ -> }
}
