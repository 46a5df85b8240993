package com.tordanor.android.base_ui.compose.stb

/** A button of an item's popup (the entries a PopupDto lists), typed by its item and its action. */
class PopupButton<T, A>
