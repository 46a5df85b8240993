/*
 * Defines what the catch-up screens render as two sealed families under one root, so a when over
 * CatchupUiState can cover every case. The archives family is loading, empty, or content holding
 * the category, the selections and the lists. The player family is loading, or content in which
 * the programme, archive and day are all non-null.
 */
package com.tordanor.android.catchup_ui.presentation.common

import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupModel
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.catchup_core.entity.CatchupDto
import kotlinx.collections.immutable.PersistentList

/** A catch-up screen state: the archives screen or the player. */
sealed class CatchupUiState

sealed class CatchupMainUiState : CatchupUiState() {
    object Loading : CatchupMainUiState()

    object Empty : CatchupMainUiState()

    /**
     * Unlike CatchupUiModel, the category list here is not nullable, so a null list has to be
     * replaced before this is built.
     */
    data class Content(
        val selectedCategory: TvCategory,
        val selectedCatchup: Catchup?,
        val state: CatchupModel.GlobalCatchupModelState,
        val selectedProgram: CatchupProgramme?,
        val catchupList: List<Catchup>?,
        val selectedCatchupDto: CatchupDto?,
        val selectedData: Long?,
        val categories: List<TvCategory>,
    ) : CatchupMainUiState()
}

sealed class CatchupPlayerUiState : CatchupUiState() {
    object Loading : CatchupPlayerUiState()

    /** The chosen day's programmes of the playing archive, with the playing one. */
    data class Content(
        val programs: PersistentList<CatchupProgramme>,
        val selectedProgram: CatchupProgramme,
        val selectedCatchup: Catchup,
        val selectedData: Long,
    ) : CatchupPlayerUiState()
}
