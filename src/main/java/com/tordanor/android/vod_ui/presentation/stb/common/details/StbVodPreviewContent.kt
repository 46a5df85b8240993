package com.tordanor.android.vod_ui.presentation.stb.common.details

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextMegaLargeBold

/**
 * The preview of the item focused in a row of the STB rows screens: its name and, with
 * [isNeedDescription], the first lines of a movie's or show's description.
 */
@Composable
fun StbVodPreviewContent(item: BaseNameEntity, isNeedDescription: Boolean) {
    val description = when (item) {
        is Movie -> item.description
        is TvShow -> item.description
        else -> null
    }
    Column(modifier = Modifier.fillMaxWidth().padding(getAppDimens().value16dp)) {
        StbTextMegaLargeBold(item.name.orEmpty(), maxLines = 1, overflow = TextOverflow.Ellipsis)
        if (isNeedDescription && !description.isNullOrEmpty()) {
            StbTextBody1Regular(description, maxLines = 3, overflow = TextOverflow.Ellipsis)
        }
    }
}
