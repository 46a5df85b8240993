package com.tordanor.android.base_ui.compose.mobile.components

/** What a click on an item runs: its favourite toggle, if it has one. */
class ClickData(val favoriteAction: (() -> Unit)? = null)
