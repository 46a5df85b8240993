package com.tordanor.android.tv_ui.presentation.stb.compose

import androidx.compose.ui.input.key.Key

/** The digits 0 to 9 of the remote and of the number pad. */
internal fun Key.isValidKeyForNumberKeyboardCompose(): Boolean =
    this in listOf(Key.Zero, Key.One, Key.Two, Key.Three, Key.Four, Key.Five, Key.Six, Key.Seven, Key.Eight, Key.Nine,
        Key.NumPad0, Key.NumPad1, Key.NumPad2, Key.NumPad3, Key.NumPad4, Key.NumPad5, Key.NumPad6, Key.NumPad7, Key.NumPad8, Key.NumPad9)
