/*
 * Keeps one shared composable that draws the same tinted placeholder icon.
 */
package com.tordanor.android.base_ui.compose.mobile.components.cards

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsMobileVodVerticalCardKt {
    /**
     * Variant 4 matches no case, so it renders like variant 3.
     */
    @JvmField
    val lambda_1: ComposableLambda = composableLambdaInstance(1578578742, false, MobileEventCardLambda1.instance4)
}
