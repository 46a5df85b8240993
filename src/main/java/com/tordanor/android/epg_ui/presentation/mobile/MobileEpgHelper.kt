package com.tordanor.android.epg_ui.presentation.mobile

import com.tordanor.android.epg_ui.presentation.gridXPositionHelperNew as gridX

/** The mobile guide's position helpers. */
object MobileEpgHelper {
    /** The x (px from the grid's start) of a time [fromStart] ms after the grid's start. */
    fun gridXPositionHelperNew(fromStart: Long, twoHoursIntervalWidthPx: Int): Float = gridX(fromStart, twoHoursIntervalWidthPx)
}
