package com.tordanor.media_ui.compose.stb.player_ui.bottom_controls
