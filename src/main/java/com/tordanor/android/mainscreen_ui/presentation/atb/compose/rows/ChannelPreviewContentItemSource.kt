/*
 * Renders a preview for an item in a row. It is an object of a four-parameter composable function
 * type, so a row can take it as its item content. Whether it draws depends on the captured row
 * model and the global app config.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.vod_ui.presentation.stb.common.details.StbVodPreviewContent
import kotlin.reflect.KFunction

internal class ChannelPreviewContentItemSource(private val content: CommonRowsDataModel) : @Composable (
    BaseIdEntity,
    (position: Int) -> Unit,
    KFunction<Unit>,
    KFunction<Unit>,
) -> Unit {

    @Composable
    override fun invoke(
        item: BaseIdEntity,
        onClick: (position: Int) -> Unit,
        onAction: KFunction<Unit>,
        onFocusAction: KFunction<Unit>,
    ) {
        // Rows of type FeaturedTvType never get a preview, and the config switch turns previews
        // off for every row; if either check fails, nothing is emitted.
        if (content.type != SourceDataType.FeaturedTvType && AppConfigProvider.config.isChannelPreviewEnable()) {
            // The item must be a BaseNameEntity, or the cast throws.
            StbVodPreviewContent(item as BaseNameEntity, true)
        }
    }
}
