package com.tordanor.media_ui.compose.stb.player_ui

import androidx.compose.runtime.Composable

import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

// Empty extended state content used as a default
internal val stbPlayerDefaultExtendedStateContent: @Composable (PlayerExtendedState, StbPlayerStateHandler) -> Unit =
    { _, _ -> }

// No-op progress callback used as a default
internal val stbPlayerDefaultProgressListener: (Long, Long, Boolean, Boolean) -> Unit = { _, _, _, _ -> }
