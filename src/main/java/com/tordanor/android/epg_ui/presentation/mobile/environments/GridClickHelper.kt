/*
 * Keeps the most recently clicked program as Compose state, so composables reading clickedProgram
 * recompose whenever updateClickedProgram replaces it.
 */
package com.tordanor.android.epg_ui.presentation.mobile.environments

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

class GridClickHelper {
  private val _clickedProgram = mutableStateOf<ClickedProgramDto?>(null)
  val clickedProgram: State<ClickedProgramDto?> = _clickedProgram

  fun updateClickedProgram(dto: ClickedProgramDto?) {
    _clickedProgram.value = dto
  }
}
