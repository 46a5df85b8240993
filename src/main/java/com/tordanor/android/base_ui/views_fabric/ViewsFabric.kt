package com.tordanor.android.base_ui.views_fabric

/** Makes the STB's classic views; a painter gives a view its flavour's look. */
object ViewsFabric {
    /** Paints an STB view in the flavour's look. */
    interface BaseStbViewPainter
}
