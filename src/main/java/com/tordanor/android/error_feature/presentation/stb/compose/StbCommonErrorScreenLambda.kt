/*
 * Holds ten captured arguments and, when invoked with a Composer, re-runs one of five composables
 * chosen by variant. Each variant reads the same ten stored slots but casts them to its own types,
 * so the field names fit only variant 0; in other variants a slot named errorMessage may carry a
 * Modifier or a function reference. A caller must pair each variant with arguments of the matching
 * types, because a wrong value, or a null in a non-nullable slot, fails at the cast when invoke
 * runs.
 */
package com.tordanor.android.error_feature.presentation.stb.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.tracing.Trace
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbDetailsContentUiState
import com.tordanor.android.error_core.entity.ErrorScreenModel
import com.tordanor.android.tv_ui.presentation.TvPlayerUiState.UiPlayer
import com.tordanor.android.tv_ui.presentation.stb.compose.main.StbTvMainScreenGridContentBundles
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.details.StbVodDetailsExpandedDescriptionRows
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.details.StbVodDetailsExpandedDescriptionText
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.details.StbVodDetailsExpandedState
import kotlin.reflect.KFunction

/**
 * Arguments are stored untyped so one class can serve every variant; changedMask is the source of
 * the flags passed on to whichever composable is chosen.
 */
class StbCommonErrorScreenLambda(
    private val variant: Int,
    private val errorMessage: Any?,
    private val errorTitle: Any?,
    private val errorModel: Any?,
    private val focusRequester: Any?,
    private val onChangeCredentialsClick: Any?,
    private val onTryAgainClick: Any?,
    private val onChangePidClick: Any?,
    private val isChangePidVisible: Boolean,
    private val changedMask: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * The Int parameter is ignored; the flags handed on come only from changedMask.
     */
    override fun invoke(composer: Composer?, i: Int) {
        // Bit 0 is set before the mask is adjusted, so a stored mask of 6 becomes 7 and bit 0 is
        // on whatever the caller stored.
        val changed = Updater.updateChangedFlags(changedMask or 1)
        // Variants 0 to 3 match explicitly; any other value, including a negative one, falls to
        // the expanded description text in the else branch.
        when (variant) {
            // The arguments are reordered here: errorModel comes before errorTitle, and the
            // visibility flag comes before the three no-argument callbacks.
            0 -> StbCommonErrorScreen(
                errorMessage as String,
                errorModel as ErrorScreenModel,
                errorTitle as String,
                focusRequester as FocusRequester,
                isChangePidVisible,
                onChangeCredentialsClick as () -> Unit,
                onTryAgainClick as () -> Unit,
                onChangePidClick as () -> Unit,
                composer,
                changed
            )

            1 -> Trace.TabletTvMaximizeComponent(
                isChangePidVisible,
                errorMessage as KFunction<*>,
                errorTitle as UiPlayer,
                errorModel as KFunction<*>,
                focusRequester as Function1<FocusRequester?, Unit>,
                onTryAgainClick as KFunction<*>,
                onChangeCredentialsClick as Function0<Unit>,
                onChangePidClick as KFunction<*>,
                composer,
                changed
            )

            // Only this branch casts the errorModel slot to a nullable type, so a null there is
            // accepted.
            2 -> StbTvMainScreenGridContentBundles(
                errorMessage as Modifier,
                errorTitle as PagingSource<*, *>,
                errorModel as Int?,
                focusRequester as Function1<FocusRequester?, Unit>,
                onChangeCredentialsClick as KFunction<*>,
                onTryAgainClick as NavigationItems,
                onChangePidClick as TvCategory,
                isChangePidVisible,
                composer,
                changed
            )

            3 -> StbVodDetailsExpandedDescriptionRows(
                errorMessage as Modifier,
                isChangePidVisible,
                errorTitle as StbVodDetailsExpandedState,
                errorModel as ListDto,
                onChangeCredentialsClick as Function1<Int?, Unit>,
                focusRequester as FocusRequester,
                onTryAgainClick as KFunction<*>,
                onChangePidClick as StbDetailsContentUiState,
                composer,
                changed
            )

            else -> StbVodDetailsExpandedDescriptionText(
                errorMessage as String,
                errorTitle as String,
                errorModel as String,
                focusRequester as FocusRequester,
                onChangeCredentialsClick as Function1<Boolean?, Unit>,
                isChangePidVisible,
                onTryAgainClick as Function1<Any?, Unit>,
                onChangePidClick as Modifier,
                composer,
                changed
            )
        }
    }
}
