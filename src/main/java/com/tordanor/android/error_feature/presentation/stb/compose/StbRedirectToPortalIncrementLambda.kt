package com.tordanor.android.error_feature.presentation.stb.compose

import androidx.compose.runtime.MutableIntState

class StbRedirectToPortalIncrementLambda(
    private val tokenRequestCount: MutableIntState,
    private val variant: Int,
) : () -> Any {
    /**
     * The result is an Int only when variant is 7 or more; otherwise it is Unit.
     */
    override fun invoke(): Any {
        // Variants 7 and above read the counter, the others increment it
        if (variant >= 7) {
            return tokenRequestCount.intValue
        }
        tokenRequestCount.intValue++
        return Unit
    }
}
