/*
 * Replaces epgDataState with one formed from source only when the source's identityKey differs
 * from the held state's id.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.paging.PagingSource

class EpgDataStateSync(
    val source: PagingSource?,
    val epgDataState: MutableState<EpgDataState>,
) {
    suspend operator fun invoke() {
        val sourceId = source?.identityKey

        if (sourceId != epgDataState.value.id) {
            epgDataState.value = formEpgDataState(source)
        }
    }
}
