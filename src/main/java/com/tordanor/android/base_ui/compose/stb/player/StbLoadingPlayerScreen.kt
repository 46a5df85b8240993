/*
 * Draws a stateless loading view, one full-size box with a single centred spinner, with no calls
 * or setup needed before it is shown.
 */
package com.tordanor.android.base_ui.compose.stb.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.tordanor.android.base_ui.compose.stb.getStbAppColors

/** The player screen while its stream loads: a black screen with a progress indicator. */
@Composable
fun StbLoadingPlayerScreen() {
    // The opaque black fill covers the whole size, so nothing drawn beneath shows through.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = getStbAppColors().material.primary)
    }
}
