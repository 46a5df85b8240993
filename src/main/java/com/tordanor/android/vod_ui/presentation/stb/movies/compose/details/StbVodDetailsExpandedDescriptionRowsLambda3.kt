/*
 * Renders the "More like this" row by handing the stored list, click handler, selection and stub
 * generator to StbBaseTvLazyRowWithHeader. It is a callable object run inside an
 * AnimatedVisibility scope, so the caller controls when the row is shown and hidden.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies.compose.details

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tvalb.android.R

/** "More like this" row shown while the rows are visible. */
internal class StbVodDetailsExpandedDescriptionRowsLambda3(
    private val moreLikeThisData: ListDto<BaseNameEntity>,
    private val contentItem: ContentItem,
    private val itemClick: (BaseNameEntity) -> Unit,
    private val cardSize: DpSize,
    private val selectedId: Int,
    private val generateStubItem: (String) -> BaseNameEntity
) {
    @Composable
    operator fun invoke(
        `$this$AnimatedVisibility`: AnimatedVisibilityScope,
    ) {
        // The card size sets two values: its height becomes the row height and its width is reused
        // as the header's horizontal padding. The header text is looked up from resources on each
        // composition.
        StbBaseTvLazyRowWithHeader(listData = moreLikeThisData,
            contentItem = contentItem,
            itemClick = itemClick,
            height = cardSize.height,
            selectedId = selectedId,
            headerText = stringResource(R.string.more_like_this),
            headerModifier = Modifier.padding(top = appDimens.value100dp),
            headerPadding = cardSize.width,
            stubItemGenerate = generateStubItem)
    }
}
