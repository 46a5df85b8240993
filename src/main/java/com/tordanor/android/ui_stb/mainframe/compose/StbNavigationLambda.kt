/*
 * Packs four small lambdas into one Function1 class chosen by kind. Kind 0 makes a focus target
 * unfocusable, 1 builds a 450 ms fade-in, 2 a 150 ms fade-out, and any other value sets
 * launchSingleTop on navigation options.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.ui.focus.FocusProperties
import androidx.navigation.NavOptionsBuilder

class StbNavigationLambda(private val kind: Int) : Function1<Any, Any> {
    /**
     * The argument is cast to the type its kind expects, so another type throws
     * ClassCastException; kinds 1 and 2 ignore it.
     */
    override fun invoke(p1: Any): Any = when (kind) {
        0 -> {
            ((p1) as FocusProperties).canFocus = false
            Unit
        }

        1 -> {
            fadeIn(animationSpec = tween(450))
        }

        2 -> {
            fadeOut(animationSpec = tween(150))
        }

        else -> {
            ((p1) as NavOptionsBuilder).launchSingleTop = true
            Unit
        }
    }


    /**
     * One shared instance per kind.
     */
    companion object {
        val INSTANCE: StbNavigationLambda = StbNavigationLambda(0)
        val INSTANCE1: StbNavigationLambda = StbNavigationLambda(1)
        val INSTANCE2: StbNavigationLambda = StbNavigationLambda(2)
        val INSTANCE3: StbNavigationLambda = StbNavigationLambda(3)
    }
}
