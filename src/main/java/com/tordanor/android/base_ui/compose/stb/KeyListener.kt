package com.tordanor.android.base_ui.compose.stb

import androidx.compose.ui.input.key.KeyEvent

/** Handles a key; true when it used it. */
typealias KeyListener = (KeyEvent) -> Boolean
