/*
 * Holds a fixed composable player-content lambda that ignores its player state and handler and
 * only draws an empty box filling the available space.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.player

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler

val lambda_1: @Composable (PlayerExtendedState, MobilePlayerStateHandler) -> Unit =
  {
        _, _ ->
       Box(modifier = Modifier.fillMaxSize()) {}
  }
