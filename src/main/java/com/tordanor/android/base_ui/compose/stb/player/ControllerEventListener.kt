package com.tordanor.android.base_ui.compose.stb.player

/**
 * What a set-top box player screen hands its view model to reach the player's controls. No caller
 * in the tree calls a member yet; members join with the player screens that implement it.
 */
interface ControllerEventListener
