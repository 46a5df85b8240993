/*
 * Click callback for ItemStateAction values; every action is accepted and ignored.
 */
package com.tordanor.media_ui.compose.mobile

import com.tordanor.media_ui.compose.entity.ItemStateAction

class MobileTrailerItemStateClickHandler : (ItemStateAction) -> Unit {
    override fun invoke(action: ItemStateAction) {
        //no-op
    }
}
