package com.tordanor.android.ui_mobile.compose

/** The mobile main frame's screen: the route of its nav graph ("root", "ERROR" or a destination's name). */
data class MobileUiAppState(val route: String)
