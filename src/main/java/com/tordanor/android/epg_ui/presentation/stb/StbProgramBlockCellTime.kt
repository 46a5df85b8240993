/*
 * Writes each received time into a Compose MutableLongState, switching to the main dispatcher for
 * the write.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StbProgramBlockCellTime(
    private val time: MutableLongState,
) : suspend (Long) -> Unit {
    override suspend fun invoke(it: Long) {
        withContext(Dispatchers.Main) {
            time.longValue = it
        }
    }
}
