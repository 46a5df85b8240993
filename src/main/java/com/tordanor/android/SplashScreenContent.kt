/*
 * Serves as a (Composer, Int) -> Unit content lambda whose classId fixes which composable it
 * calls. Most cases forward the stored changed value, with its low bit set, to one parameterless
 * composable and ignore the incoming flags. Cases 8, 9 and 12 instead draw a full-size cropped
 * image from the stored id, and case 16 a full-width text from it; these four check changedFlags
 * first and skip when the composer allows.
 */
package com.tordanor.android

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.tracing.Trace
import coil.size.Dimension
import coil.size.ViewSizeResolvers
import coil.util._Bitmaps
import coil.util._Contexts
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileLoginLanguageScreenKt
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows.banners.StbMainBannerPreviewContentKt
import com.tordanor.android.tv_ui.presentation.stb.compose.main.StbTvMainScreenSkeletonKt
import okio.Okio
import org.jsoup.Jsoup
import org.jsoup.select.Selector

/**
 * Both values are fixed at construction, so repeated invocations always make the same call.
 */
class SplashScreenContent(
    // for the content cases (8, 9, 12, 16) this holds the captured resource id
    val changed: Int,
    val classId: Int,
) :
    ((Composer, Int) -> Unit) {
    override fun invoke(
        composer: Composer,
        changedFlags: Int,
    ) {
        when (classId) {
        // Ors in 1 before Updater.updateChangedFlags, so a stored changed of 6 is passed on as 7
        // and 0 as 1; the same applies to every plain case below.
        0 -> _Bitmaps.SplashScreen(composer, Updater.updateChangedFlags(changed or 1))
        1 -> _Bitmaps.StbSplashScreen(composer, Updater.updateChangedFlags(changed or 1))
        2 -> Trace.StbBaseDetailsScreenSkeleton(composer, Updater.updateChangedFlags(changed or 1))
        3 -> Trace.StbBaseListScreenSkeleton(composer, Updater.updateChangedFlags(changed or 1))
        4 -> Trace.StbBaseMainScreenSkeleton(composer, Updater.updateChangedFlags(changed or 1))
        5 -> Trace.StbSkeletonBaseListScreen(composer, Updater.updateChangedFlags(changed or 1))
        6 -> Trace.StbSkeletonBaseMainScreen(composer, Updater.updateChangedFlags(changed or 1))
        7 -> Selector.MobileGeoBlockComponent(composer, Updater.updateChangedFlags(changed or 1))
        8 -> {
            // Skips when changedFlags and 0xb is exactly 2 and the composer is skipping: 2 or 6
            // skips, while 3 or 10 runs the body.
            if ((changedFlags and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
            // The image fills all available space and is cropped to cover it; the id travels
            // inside a LogoUrlDto.
            Selector.ImageCoilComponent_5jETZwI(
                Modifier.fillMaxSize(1f), LogoUrlDto(changed), ContentScale.Crop, null, false, 3, composer, 390, 24)
        }
        // Same body as case 8, including the skip check.
        9 -> {
            if ((changedFlags and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
            Selector.ImageCoilComponent_5jETZwI(
                Modifier.fillMaxSize(1f), LogoUrlDto(changed), ContentScale.Crop, null, false, 3, composer, 390, 24)
        }
        10 -> Selector.MobileDetailsHorizontalTypeSkeleton(composer, Updater.updateChangedFlags(changed or 1))
        11 -> ViewSizeResolvers.QCSProcessingState(composer, Updater.updateChangedFlags(changed or 1))
        // Same body as case 8.
        12 -> {
            if ((changedFlags and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
            Selector.ImageCoilComponent_5jETZwI(
                Modifier.fillMaxSize(1f), LogoUrlDto(changed), ContentScale.Crop, null, false, 3, composer, 390, 24)
        }
        13 -> _Contexts.RootScreen(composer, Updater.updateChangedFlags(changed or 1))
        14 -> Dimension.StbDefaultDialog(composer, Updater.updateChangedFlags(changed or 1))
        15 -> _Contexts.`_access$StbEpgPreviewLocked`(composer, Updater.updateChangedFlags(changed or 1))
        16 -> {
            if ((changedFlags and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
            // Text spans the full width, is start aligned and uses body1 with the onSecondary
            // colour from appColors.
            val modifier = Modifier.fillMaxWidth(1f)
            // Resolves the stored id as a string resource through Selector.stringResource.
            val text = Selector.stringResource(changed, composer)
            // Throws UninitializedPropertyAccessException if typography, or below it appColors, is
            // still unset when this case composes.
            val typography = Okio.typography
                ?: throw UninitializedPropertyAccessException("lateinit property typography has not been initialized")
            val body1 = typography.body1
            val appColors = Okio.appColors
                ?: throw UninitializedPropertyAccessException("lateinit property appColors has not been initialized")
            TextKt.Text__4IGK_g(
                text, modifier, appColors.material.getOnSecondary_0d7_KjU(), 0L, null, null, null, 0L,
                null, TextAlign.Start, 0L, 0, false, 0, 0, null, body1, composer, 48, 0, 65016)
        }
        17 -> MobileLoginLanguageScreenKt.MobileLangDivider(composer, Updater.updateChangedFlags(changed or 1))
        18 -> _Bitmaps.StbLoginKeyboardComponent(composer, Updater.updateChangedFlags(changed or 1))
        19 -> _Contexts.StbInActiveProductContent(composer, Updater.updateChangedFlags(changed or 1))
        20 -> StbMainBannerPreviewContentKt.StbEmptyBannerContent(composer, Updater.updateChangedFlags(changed or 1))
        21 -> StbMainBannerPreviewContentKt.StbExternalBannerContent(composer, Updater.updateChangedFlags(changed or 1))
        22 -> Selector.MobileSettingsLogo(composer, Updater.updateChangedFlags(changed or 1))
        23 -> Jsoup.MobileSettingsDivider(composer, Updater.updateChangedFlags(changed or 1))
        24 -> Trace.StbTvListScreenSkeleton(composer, Updater.updateChangedFlags(changed or 1))
        25 -> StbTvMainScreenSkeletonKt.StbTvMainScreenGridTypeSkeleton(composer, Updater.updateChangedFlags(changed or 1))
        26 -> Jsoup.`_access$CrutchDialogComponent`(composer, Updater.updateChangedFlags(changed or 1))
        27 -> Jsoup.`_access$LongOperationScreenNew`(composer, Updater.updateChangedFlags(changed or 1))
        // Any classId without a case, including negative ones, reaches the else branch after this
        // line and calls BigLogoComponent.
        28 -> Jsoup.`_access$MobileNotification`(composer, Updater.updateChangedFlags(changed or 1))
        else -> Trace.BigLogoComponent(composer, Updater.updateChangedFlags(changed or 1))
        }
        }
}
