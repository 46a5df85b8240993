/*
 * Acts as a DisposableEffect body: it does no setup and returns the scope's onDispose result with
 * an empty cleanup block.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

class MobileMainScreenComponentContentPrepareLambda(private val state: LazyListState) : Function1<DisposableEffectScope, DisposableEffectResult> {
   override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
      return scope.onDispose { }
   }
}
