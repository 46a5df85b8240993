package com.tordanor.android.base_ui.compose.stb.keyboard

/** Where a D-pad jump moves focus to: the right-hand part (a grid) or the left-hand one (a list). */
enum class JumpFocus {
    RIGHT,
    LEFT,
}
