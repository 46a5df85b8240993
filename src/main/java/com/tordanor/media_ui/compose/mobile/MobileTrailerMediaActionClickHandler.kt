/*
 * Click callback for MediaAction values that ignores each action it receives.
 */
package com.tordanor.media_ui.compose.mobile

import com.tordanor.media_ui.compose.MediaAction

class MobileTrailerMediaActionClickHandler : (MediaAction) -> Unit {
    override fun invoke(action: MediaAction) {
        //no-op
    }
}
