package com.tordanor.android.base_ui.compose.common

import com.tvalb.android.R

private val categoryBackgrounds = intArrayOf(
    R.drawable.category_bg_1,
    R.drawable.category_bg_2,
    R.drawable.category_bg_3,
    R.drawable.category_bg_4,
)

private val bundleBackgrounds = intArrayOf(
    R.drawable.bundle_bg_1,
    R.drawable.bundle_bg_2,
    R.drawable.bundle_bg_3,
)

/** The background of a category card, taken in turn by the card's position in its row. */
fun getCategoryBgId(position: Int): Int = categoryBackgrounds[Math.floorMod(position, categoryBackgrounds.size)]

/** The background of a bundle card without a cover, taken in turn by the card's position. */
fun getBundleBgId(position: Int): Int = bundleBackgrounds[Math.floorMod(position, bundleBackgrounds.size)]

/** The picture of a locked title's vertical card (drawn in place of its poster). */
fun getLockedVodVerticalCard(): Int = R.drawable.locked_vod_vertical_card
