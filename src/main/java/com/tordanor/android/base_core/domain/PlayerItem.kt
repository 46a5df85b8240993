package com.tordanor.android.base_core.domain

/**
 * What the player plays: built by the features from the item and its stream URL.
 */
class PlayerItem
