package com.tordanor.android.ui_stb.mainframe.compose

/** The STB main frame's screen: the route of its nav graph ("root", "ERROR" or a destination's name). */
data class StbUiAppState(val route: String)
