/*
 * Keeps one shared composable that draws the tinted VOD placeholder icon in a full-size box.
 */
package com.tordanor.android.base_ui.compose.mobile.components.cards

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsMobileVodHorizontalContinueCardKt {
    /**
     * Variant 3 takes the default branch.
     */
    @JvmField
    val lambda_1: ComposableLambda = composableLambdaInstance(1571698800, false, MobileEventCardLambda1.instance3)
}
