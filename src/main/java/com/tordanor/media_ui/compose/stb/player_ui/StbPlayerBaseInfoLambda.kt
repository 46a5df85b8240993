/*
 * Lays out the player's title and subtitle as a left-padded column of white text, the title at
 * 40sp on one line and the subtitle at 16sp on up to three lines.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun StbPlayerBaseInfo(headerString: String, subHeader: String) {
    Column(
        modifier = Modifier
            .padding(start = 30.dp),
        verticalArrangement = Arrangement.SpaceAround
    ) {
        // No overflow is set here, so a title longer than one line is cut off without an ellipsis.
        Text(
            text = headerString,
            color = Color.White,
            maxLines = 1,
            fontSize = 40.sp,
        )
        Text(
            modifier = Modifier
                .padding(top = 10.dp),
            text = subHeader,
            color = Color.White,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
            fontSize = 16.sp,
        )
    }
}
