/*
 * MediaAction callback whose body is empty, so invoking it does nothing.
 */
package com.tordanor.media_ui.compose.mobile

import com.tordanor.media_ui.compose.MediaAction

class MobileTrailerMediaActionHandler : (MediaAction) -> Unit {
    override fun invoke(action: MediaAction) {
        //no-op
    }
}
