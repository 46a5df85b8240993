package com.tordanor.android.base_ui.compose.mobile.components.cards

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * Held as a singleton so the content lambda is created only once.
 */
object ComposableSingletonsMobileVodHorizontalContinueCardKt {
    /**
     * Wraps variant 3, the padded full-size placeholder icon.
     */
    @JvmField
    val lambda_1 = ComposableLambdaImpl(1571698800, MobileEventCardLambda1.instance3, false)
}
