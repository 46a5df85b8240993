/*
 * Lays out a focusable field box over either a "nothing found" message or the rows screen fed
 * through SearchRowsSource. The click handlers and key lambdas are built once per view model or
 * nav bar controller and then reused across recompositions. Focus is tracked in two places: the
 * field's own flag draws its border, and the rows area reports through updateIsContentFocused. Up
 * pressed inside the rows is caught here and sends focus back to the field's requester. All rows
 * share one card size, the larger of the channel and movie card sizes.
 */
package com.tordanor.android.base_ui.global_search.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.max

import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbBaseMainMinaScreenContent
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.MinaListDimensions
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.roundToPx
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.global_search.stb.StbGlobalSearchViewModel
import com.tvalb.android.R

import kotlin.reflect.KFunction

/**
 * The STB search results: the search field with the searched text (OK opens the keyboard through
 * [onSearchFieldClicked]; Up, or Left with a vertical bar, and Back open the navigation bar) over
 * the result rows of [list], one per content type. A result's click forms its action
 * (`formTvClickAction`, `formVodClickAction`, `formLiveEventsClickAction`) and hands it to the
 * view model. With no rows ([targetState] NoSearchResults) a "nothing found" line shows and the
 * field takes the focus. Up from the first row goes back to the field; [updateIsContentFocused]
 * hears whether the rows hold the focus.
 */
@Composable
fun StbSearchMainScreenParent(
    targetState: GlobalSearchScreenParentState,
    searchString: String,
    model: StbGlobalSearchViewModel,
    list: ListDto<CommonRowsDataModel>,
    onSearchFieldClicked: () -> Unit,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
    searchFieldRequester: FocusRequester,
    updateIsContentFocused: (Boolean) -> Unit,
) {
    // Read outside remember; rowContent keeps the context of the first composition for a given
    // model.
    val context = LocalContext.current
    // Field focus changes are sent to this controller together with the field's requester and the
    // outer key handler.
    val navBarController = LocalNavBarController.current
    val dimens = getAppDimens()
    val colors = getStbAppColors().material
    val rowsRequester = remember { FocusRequester() }

    // Each click kind forwards only the action to the view model (no payment check here: the
    // screen a result opens checks it).
    val onClick = remember(model) { StbGlobalSearchClickAction(SearchActionHandler(model)) }
    // The four row handlers share onClick and differ only by the integer they get. Like onClick,
    // they are keyed on model, so a new view model rebuilds them all.
    val tvItemClick = remember(model) { ItemClickHandler(model, onClick, 0) }
    val liveEventsItemClick = remember(model) { ItemClickHandler(model, onClick, 1) }
    val movieItemClick = remember(model) { ItemClickHandler(model, onClick, 2) }
    val tvShowItemClick = remember(model) { ItemClickHandler(model, onClick, 3) }
    // Keyed on model only, so the captured context and handlers stay those of the first build.
    val rowContent = remember(model) {
        SearchRowContentLambda(context, movieItemClick, tvShowItemClick, tvItemClick, liveEventsItemClick)
    }
    // Keyed on navBarController only, so the field requester, outer key handler and
    // onSearchFieldClicked are the ones captured when it was first built.
    val fieldKeys = remember(navBarController) {
        SearchFieldMainScreenLambda(
            { isFocused: Boolean -> navBarController.updateNavBarState(isFocused, searchFieldRequester, onExternalKeyEvents) },
            onSearchFieldClicked,
        )
    }
    // Up from the first row goes to the search field; other keys the rows leave go on.
    val rowsKeys = remember(onExternalKeyEvents) {
        { event: KeyEvent ->
            if (event.key == Key.DirectionUp) {
                // Focus moves only on the press. Returning true for the release as well keeps that
                // key-up from reaching onExternalKeyEvents.
                if (event.type == KeyEventType.KeyDown) searchFieldRequester.requestFocus()
                true
            } else {
                // The outer handler's result tells the rows screen whether the key was used.
                onExternalKeyEvents(event)
            }
        }
    }

    Column(modifier = Modifier.fillMaxSize().padding(top = dimens.value24dp)) {
        // This flag picks the border colour, onSurface while focused and transparent otherwise, so
        // the border width and the box size stay the same.
        var isFieldFocused by remember { mutableStateOf(false) }
        val shape = RoundedCornerShape(dimens.value8dp)
        Box(
            modifier = Modifier
                .padding(horizontal = dimens.value24dp)
                .fillMaxWidth(0.5f)
                .background(colors.surfaceVariant, shape)
                .border(dimens.value2dp, if (isFieldFocused) colors.onSurface else Color.Transparent, shape)
                .focusRequester(searchFieldRequester)
                .onFocusChanged { isFieldFocused = it.isFocused }
                .onKeyEvent { fieldKeys(it) as Boolean }
                .focusable()
                .padding(dimens.value12dp),
        ) {
            // While the search string is empty, the search header text shows instead.
            StbTextTitle2Bold(text = searchString.ifEmpty { stringResource(R.string.search_header) }, color = colors.onSurface)
        }
        // The message also shows when the state says content but the list is empty, so the rows
        // screen is never given an empty source.
        if (targetState == GlobalSearchScreenParentState.NoSearchResults || list.data.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                StbTextBody1Regular(text = stringResource(R.string.no_content), color = colors.onSurface)
            }
            // Keyed on Unit, the focus task runs once when this branch enters composition, not on
            // later recompositions while it stays.
            LaunchedEffect(Unit) { SearchFocusScopeTask(navBarController, searchFieldRequester).invoke(this) }
        } else {
            // Rebuilt only when list changes, since the source never changes its rows itself.
            val source = remember(list) { SearchRowsSource(list.data) }
            val density = LocalDensity.current
            // Card sizes are derived from the screen height in dp, which together with density
            // keys the sizes below.
            val screenHeightDp = LocalConfiguration.current.screenHeightDp
            val divider = dimens.value16dp
            // The rows screen sizes every row alike: cards as wide as the widest result card.
            val dimensions = remember(screenHeightDp, density) {
                // Width and height are maxed separately. For example, 200×110 and 140×210 give
                // 200×210, so one slot fits either kind of card.
                val widest = listOf(SourceDataType.GlobalSearchTvChannelsType, SourceDataType.GlobalSearchMovieType)
                    .map { getStbCardSizeByType(it, screenHeightDp) }
                    .reduce { a, b -> DpSize(max(a.width, b.width), max(a.height, b.height)) }
                // The semicolon ends this statement, so the next lambda is the block's result and
                // not a trailing lambda passed to roundToPx. That lambda ignores its argument and
                // returns the same pixel sizes for any row.
                val sizes = MinaListDimensions(widest.width, widest.height, divider).roundToPx(density);
                { _: Any? -> sizes }
            }
            // The preview slot gets a composable that draws nothing.
            val noPreview = remember<@Composable ((KeyEvent) -> Boolean, KFunction<*>, KFunction<*>, KFunction<*>) -> Unit> {
                { _, _, _, _ -> }
            }
            // For any item, including null, this answers false.
            val isNeedSimulateUpByOkClick = remember { { _: BaseIdEntity? -> false } }
            // hasFocus is true while this box or anything inside it holds focus, so the callback
            // reports focus anywhere in the results area.
            Box(modifier = Modifier.weight(1f).onFocusChanged { updateIsContentFocused(it.hasFocus) }) {
                // The text's hash goes in as the second argument, so equal texts give equal
                // values.
                StbBaseMainMinaScreenContent(
                    source,
                    searchString.hashCode(),
                    null,
                    { params -> rowContent(params) },
                    noPreview,
                    rowsRequester,
                    rowsKeys,
                    false,
                    isNeedSimulateUpByOkClick,
                    dimensions,
                )
            }
        }
    }
}
