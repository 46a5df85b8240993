package com.tordanor.android.base_ui.compose.stb.keyboard

/** The STB on-screen keyboard's layouts. */
enum class KeyboardType { FULL, PROFILE, SEARCH, E, N, P, T }
