/*
 * Holds every argument of a StbPlayerErrorHint call so that the composable can be run again later.
 * invoke wraps that call in a composable lambda and casts it to its compiled (Composer, Int) form.
 * It then runs it with the given composer and the changed bits captured at construction.
 */
package com.tordanor.media_ui.compose.stb

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.tordanor.android.base_ui.compose.common.unsafeCast

// Restart lambda: re-invokes the composable with the forced-recompose flag set.
class StbPlayerErrorHintLambda(
    private val errorMessage: String,
    private val modifier: Modifier,
    private val isBlocked: Boolean,
    private val isPaidContent: Boolean,
    private val itemName: String,
    private val isRewindError: Boolean,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        val body: @Composable () -> Unit = { StbPlayerErrorHint(errorMessage, modifier, isBlocked, isPaidContent, itemName, isRewindError) }
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 1)
    }
}
