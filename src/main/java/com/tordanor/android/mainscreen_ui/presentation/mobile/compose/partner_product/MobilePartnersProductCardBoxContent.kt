package com.tordanor.android.mainscreen_ui.presentation.mobile.compose.partner_product

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentScrollDepends
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

class MobilePartnersProductCardBoxContent(
   private val cardHeight: Float,
   private val externalPlaceHolder: @Composable () -> Unit,
   private val isScrolling: () -> Boolean,
   private val item: PartnerProductItem,
) {
   /**
    * Card height and box width are multiplied by density to give pixel sizes for the image URL,
    * e.g. 150 at density 2.0 gives 300. The URL is remembered keyed on the sizes and cover URL,
    * so it is rebuilt when width or item change.
    */
   val content: @Composable BoxWithConstraintsScope.() -> Unit = {
      val cardHeightPlaceHolderIntValue = (cardHeight * appDimens.density).toInt()
      val cardWidthPlaceHolderIntValue = (maxWidth.value * appDimens.density).toInt()
      val imageUrl = remember(cardHeightPlaceHolderIntValue, cardWidthPlaceHolderIntValue, item.coverImageUrl) { GlideHelper.formUrlByViewSize(height = cardHeightPlaceHolderIntValue, width = cardWidthPlaceHolderIntValue, imageUrl = item.coverImageUrl ?: "") }

      ImageCoilComponentScrollDepends(modifier = Modifier.fillMaxSize(), logoUrl = LogoUrlDto(url = imageUrl), scaleType = ContentScale.Crop, externalPlaceHolder = externalPlaceHolder, isScrollingActive = isScrolling)

      if (item.isNeedProductLabel()) MobilePartnerProductPayed(Modifier.align(Alignment.TopStart).padding(top = appDimens.value12dp), item)
   }
}
