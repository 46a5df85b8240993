/*
 * Draws the STB player's info panel for two kinds of item, a live event and a catch-up programme.
 * Both public entry points map their arguments onto one private panel: a bold title, a dimmed
 * line, and an optional description.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Regular
import com.tordanor.android.base_ui.compose.stb.getStbAppColors

/** The STB player's info panel for a live event: its name, its time line (times, age rating) and description. */
@Composable
fun StbLiveEventPlayerInfoExtended(description: String, name: String, timeLine: String) {
    // The event name becomes the title and the time line becomes the dimmed second line.
    StbPlayerInfoExtendedPanel(name, timeLine, description)
}

/** The STB player's info panel for a catch-up programme: the channel's name over the programme's line (times, date, name). */
@Composable
fun StbCatchupProgramPlayerInfoExtended(programLine: String, channelName: String) {
    // The description is an empty string, so the panel skips its description block and shows only
    // the channel and the programme line.
    StbPlayerInfoExtendedPanel(channelName, programLine, "")
}

@Composable
private fun StbPlayerInfoExtendedPanel(title: String, line: String, description: String) {
    // The panel spans the full width on a 70%-opaque black background, so the video stays faintly
    // visible behind the text.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black.copy(alpha = 0.7f))
            .padding(horizontal = getAppDimens().value52dp, vertical = getAppDimens().value40dp),
    ) {
        StbTextTitle2Bold(text = title)
        Spacer(modifier = Modifier.height(getAppDimens().value8dp))
        // The second line uses the theme's onSurfaceVariant color to set it apart from the title.
        StbTextBody1Regular(text = line, color = getStbAppColors().material.onSurfaceVariant)
        // The spacer is inside the check too, so an empty description leaves no trailing gap below
        // the line.
        if (description.isNotEmpty()) {
            Spacer(modifier = Modifier.height(getAppDimens().value24dp))
            StbTextTitle2Regular(text = description)
        }
    }
}
