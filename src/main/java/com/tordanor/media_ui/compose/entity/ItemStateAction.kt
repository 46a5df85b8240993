package com.tordanor.media_ui.compose.entity

/** What the player's item panel asks of the screen that shows the item. */
sealed class ItemStateAction {
    /** Toggle the item's favourite flag. */
    data object UpdateFavorite : ItemStateAction()
}
