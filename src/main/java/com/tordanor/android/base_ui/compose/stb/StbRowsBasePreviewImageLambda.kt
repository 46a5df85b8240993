/*
 * Runs a preview background image composable for a selected entity and index when invoked with a
 * composer.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import coil.util._Contexts
import coil.util._Logs
import com.tordanor.android.base_core.domain.BaseIdEntity
import kotlin.jvm.internal.Lambda
import org.jsoup.Jsoup

class StbRowsBasePreviewImageLambda(
    val selectedEntity: BaseIdEntity?,
    val index: Int?,
    val changed: Int,
    // Selects which preview image composable gets restarted
    val variant: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, composer_changed_flag: Int) {
        // Variants 0 and 1 pick Jsoup.StbRowsBasePreviewImage and _Logs.MobilePreviewItemBgImage,
        // and any other value falls to _Contexts.StbPreviewItemBgImage. Each branch passes changed
        // with the lowest bit set through Updater.updateChangedFlags and ignores
        // composer_changed_flag.
        when (variant) {
            0 -> Jsoup.StbRowsBasePreviewImage(selectedEntity, index, composer, Updater.updateChangedFlags(changed or 1))
            1 -> _Logs.MobilePreviewItemBgImage(selectedEntity, index, composer, Updater.updateChangedFlags(changed or 1))
            else -> _Contexts.StbPreviewItemBgImage(selectedEntity, index, composer, Updater.updateChangedFlags(changed or 1))
        }
    }
}
