/*
 * Offset callback that ignores the Offset passed to it entirely.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.ui.geometry.Offset

class MobileTrailerOffsetChanged : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        //no-op
    }
}
