package com.tordanor.android.epg_ui.presentation.mobile.environments

/** The edge a fading edge is drawn from (its ordinal picks the gradient's direction). */
enum class FadeSide {
    LEFT,
    RIGHT,
    BOTTOM,
    TOP,
}
