/*
 * Receives ItemStateAction values and drops them without any side effect.
 */
package com.tordanor.media_ui.compose.mobile

import com.tordanor.media_ui.compose.entity.ItemStateAction

class MobileTrailerItemStateHandler : (ItemStateAction) -> Unit {
    override fun invoke(action: ItemStateAction) {
        //no-op
    }
}
