package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.LocalTopBarController
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import kotlin.reflect.KFunction

/**
 * Header for a banner row: the banner carousel, followed by the top-bar logo when the controller
 * has one.
 */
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
) = Function2<Composer, Int, Unit> { composer, changed ->
    if ((changed and 0xb) == 2 && composer.skipping) {
        // Skips only when the caller reports the content unchanged and does not force
        // recomposition.
        composer.skipToGroupEnd()
    } else {
        isPortrait(composer)
        val dto = ListDto(content.children ?: emptyList())

        val posterSize = getPosterSize(composer)
        // Only the first row restores the saved position inside it. For example, row 0 with inside
        // position 3 starts at banner 3; any other row starts at 0.
        val position =
            if (initialRowPosition == 0) {
                initialInsideRowPosition
            } else {
                0
            }

        MobileMainScreenBanners(
            posterSize.height.dp,
            posterSize.width.dp,
            dto,
            autoScrollInterval,
            isAutoScrollEnable,
            position,
            onMainActionFunc,
            identification,
            movieOnAction,
            tvShowOnAction,
            tvOnAction,
            composer,
            0,
            0,
        )

        val controller = composer.consume(LocalTopBarController)

        // The derived state is made once per slot and keeps the controller read at that time, so
        // the logo recomposes only when logoUrl changes.
        composer.startReplaceableGroup(210479306)
        var rememberedLogoUrl = composer.rememberedValue()
        if (rememberedLogoUrl === Composer.Empty) {
            rememberedLogoUrl = derivedStateOf {
                controller.logoUrl
            }
            composer.updateRememberedValue(rememberedLogoUrl)
        }
        @Suppress("UNCHECKED_CAST")
        val rememberLogoUrl = rememberedLogoUrl as State<String?>
        composer.endReplaceableGroup()

        if (rememberLogoUrl.value != null) {
            val logo = LogoUrlDto(rememberLogoUrl.value ?: "")
            CustomTopBarComponentLogo(
                Modifier
                    .padding(
                        start = getAppDimens(composer).value16dp,
                        top = getAppDimens(composer).value8dp,
                    )
                    .height(getAppDimens(composer).value32dp),
                logo,
                composer,
                0,
                0,
            )
        }
    }
}
