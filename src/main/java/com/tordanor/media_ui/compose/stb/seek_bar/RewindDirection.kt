package com.tordanor.media_ui.compose.stb.seek_bar

/** Which way the STB seek bar is being moved. */
enum class RewindDirection { Left, Right, None }
