/*
 * Lays out a movie's info panel for the STB player as a column on a translucent black band. It
 * shows the title, the caller's ready-made label text and then the description when there is one.
 * A null name or description is treated as empty text.
 */
package com.tordanor.media_ui.compose.stb.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Regular
import com.tordanor.android.base_ui.compose.stb.getStbAppColors

/** The STB player's info panel for a movie: its name over its label row ([labelsRow]) and description. */
@Composable
fun StbOnDemandPlayerInfoExtended(item: Movie, labelsRow: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black.copy(alpha = 0.7f))
            .padding(horizontal = getAppDimens().value52dp, vertical = getAppDimens().value40dp),
    ) {
        StbTextTitle2Bold(text = item.name.orEmpty())
        Spacer(modifier = Modifier.height(getAppDimens().value8dp))
        StbTextBody1Regular(text = labelsRow, color = getStbAppColors().material.onSurfaceVariant)
        // An empty or null description drops both the text and its spacer, so the panel ends right
        // under the label row. A long description is cut to six lines with an ellipsis.
        val description = item.description.orEmpty()
        if (description.isNotEmpty()) {
            Spacer(modifier = Modifier.height(getAppDimens().value24dp))
            StbTextTitle2Regular(text = description, maxLines = 6, overflow = TextOverflow.Ellipsis)
        }
    }
}
