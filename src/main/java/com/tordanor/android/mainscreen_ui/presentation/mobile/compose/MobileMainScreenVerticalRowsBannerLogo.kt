/*
 * Produces the composable for a banner row. It wraps the row's children in a ListDto, using an
 * empty list when children is null. It sizes the banners to the poster size and draws
 * MobileMainScreenBanners from a chosen start index. Afterwards, and only while the top bar
 * controller holds a logo URL, it draws CustomTopBarComponentLogo. The logo is padded 16 at the
 * start and 8 at the top, and is 32 high.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.Modifier
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.cards.isPortrait
import com.tordanor.android.base_ui.compose.mobile.components.details.getPosterSize
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.LocalTopBarController
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import kotlin.reflect.KFunction

internal fun MobileMainScreenVerticalRowsBannerLogo(
    content: CommonRowsDataModel,
    initialRowPosition: Int,
    initialInsideRowPosition: Int,
    autoScrollInterval: Long,
    isAutoScrollEnable: Boolean,
    onMainActionFunc: KFunction<*>,
    identification: NavigationItems,
    movieOnAction: KFunction<*>,
    tvShowOnAction: KFunction<*>,
    tvOnAction: KFunction<*>,
): @Composable () -> Unit = {
    isPortrait()
    val dto = ListDto(content.children ?: emptyList())

    val posterSize = getPosterSize()
    val position =
        if (initialRowPosition == 0) {
            // Only the first row restores its saved inside-row position. For example, row 0 with
            // inside position 3 starts at banner 3, while row 2 starts at 0 whatever its saved
            // position.
            initialInsideRowPosition
        } else {
            0
        }

    MobileMainScreenBanners(
        posterSize.height,
        posterSize.width,
        dto,
        autoScrollInterval,
        isAutoScrollEnable,
        position,
        onMainActionFunc,
        identification,
        movieOnAction,
        tvShowOnAction,
        tvOnAction,
    )

    val controller = LocalTopBarController.current

    val rememberLogoUrl = remember {
        // This is remembered without keys, so it keeps reading the controller captured on the
        // first composition. The derived value follows logoUrl only if that property is snapshot
        // state.
        derivedStateOf {
            controller.logoUrl
        }
    }

    if (rememberLogoUrl.value != null) {
        val logo = LogoUrlDto(rememberLogoUrl.value ?: "")
        CustomTopBarComponentLogo(
            Modifier
                .padding(
                    start = getAppDimens().value16dp,
                    top = getAppDimens().value8dp,
                )
                .height(getAppDimens().value32dp),
            logo,
        )
    }
}
