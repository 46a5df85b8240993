package com.tordanor.android.catchup_ui.presentation.common

import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupModel
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.catchup_core.entity.CatchupDto

/** The catch-up screens' snapshot: the model's selections with the lists the use case last sent. */
data class CatchupUiModel(
    val state: CatchupModel.GlobalCatchupModelState,
    val selectedCategory: TvCategory,
    val selectedCatchup: Catchup?,
    val selectedProgram: CatchupProgramme?,
    val selectedData: Long?,
    val catchupList: List<Catchup>?,
    val selectedCatchupDto: CatchupDto?,
    val categories: List<TvCategory>?,
)

/** Takes the model's current selections together with the archives, the chosen archive's days and the categories. */
fun generateCatchupUIModel(
    model: CatchupModel,
    catchupList: List<Catchup>?,
    selectedCatchupDto: CatchupDto?,
    categories: List<TvCategory>?,
): CatchupUiModel = CatchupUiModel(
    state = model.globalState,
    selectedCategory = model.channelModel.selectedCategory,
    selectedCatchup = model.selectedCatchup,
    selectedProgram = model.selectedProgramme,
    selectedData = model.selectedDate,
    catchupList = catchupList,
    selectedCatchupDto = selectedCatchupDto,
    categories = categories,
)
