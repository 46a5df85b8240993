/*
 * Holds a coroutine scope and a shared flow of key events, where each event is a triple of a
 * string, a Modifier and a KeyListener.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.ui.Modifier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

class LocalKeyEventsManager(val coroutineScope: CoroutineScope) {
  private val _keyEventsFlow = MutableSharedFlow<Triple<String, Modifier, KeyListener>>()
  val keyEventsFlow = _keyEventsFlow
}
