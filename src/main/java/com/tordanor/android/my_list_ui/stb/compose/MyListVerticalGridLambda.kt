/*
 * Packs the arguments for StbMyListMainScreenVerticalGrid into an object with the (Composer, Int)
 * shape of a composable lambda, so the grid is composed later by invoking it with a composer.
 */
package com.tordanor.android.my_list_ui.stb.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_ui.compose.common.unsafeCast
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.common.entity.ListDto

internal class MyListVerticalGridLambda(
    private val onExternalKeyEvents: Function1<*, *>,
    private val rememberMovieItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    private val rememberTvItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    private val rememberTvShowItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    private val initialInsideRowPosition: Int,
    private val initialRowPosition: Int,
    private val gridRequester: FocusRequester,
    private val gridContent: ListDto<CommonRowsDataModel>,
    private val liveEventsItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        // Forwards every constructor value except changed, in the same order.
        val body: @Composable () -> Unit = {
            StbMyListMainScreenVerticalGrid(
                onExternalKeyEvents,
                rememberMovieItemClick,
                rememberTvItemClick,
                rememberTvShowItemClick,
                initialInsideRowPosition,
                initialRowPosition,
                gridRequester,
                gridContent,
                liveEventsItemClick,
            )
        }
        // The flags argument is not used: the changed value captured at construction is passed
        // with its lowest bit forced on, so 4 becomes 5.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 0b0001)
    }
}
