/*
 * Draws the preview for one row item as a Compose function of six arguments, of which only the
 * item, the composer and the changed flags are used. The held row model decides whether anything
 * is drawn: FeaturedTvType rows draw nothing, and every other type shows StbVodPreviewContent for
 * the item.
 */
package com.tordanor.android.my_list_ui.stb.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.vod_ui.presentation.stb.common.details.StbVodPreviewContent
import kotlin.reflect.KFunction

internal class ContentItemPreviewLambda(
    private val contentValue: CommonRowsDataModel,
) : Function6<BaseIdEntity, Function1<*, *>,
        KFunction<*>,
        KFunction<*>,
        Composer,
        Int,
        Unit> {
    override fun invoke(
        item: BaseIdEntity,
        ignoredCallback: Function1<*, *>,
        ignoredFirstReference: KFunction<*>,
        ignoredSecondReference: KFunction<*>,
        composer: Composer,
        changed: Int,
    ) {
        // When the caller has not marked the item's state, the composer compares the item with its
        // last value and 4 (changed) or 2 (unchanged) is added.
        val dirty = if ((changed and 0xe) == 0) {
            changed or (if (composer.changed(item)) 4 else 2)
        } else {
            changed
        }
        // If the masked flags match and the composer is skipping, the previous output is kept and
        // nothing is drawn again.
        if ((dirty and 0xa00b) == 8194 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (contentValue.type != SourceDataType.FeaturedTvType) {
                // The item must be a BaseNameEntity here, or the cast throws.
                val preview: @Composable () -> Unit = { StbVodPreviewContent(item as BaseNameEntity, true) }
                unsafeCast<(Composer, Int) -> Unit>(preview).invoke(composer, 1)
            }
        }
    }
}
