package com.tordanor.android.base_ui.bundles.stb

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.DpSize
import androidx.tv.foundation.lazy.grid.rememberTvLazyGridState
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.bundles.BundleAction
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenVerticalGridNew
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.rememberedListScreenState

/** Bundle cards stand four to a line of the list screen. */
private const val BUNDLES_COLUMNS_COUNT = 4

/**
 * The STB bundles list: the bundles of the state's kind in the list screen's grid under the kind's
 * name; a chosen bundle opens its content list ([RememberItemClick]), Back leaves the list.
 */
@Composable
fun StbStbBundleUiStateList(
    uiState: BundleUiStateList.Content,
    onAction: (BundleAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val screenHeight = LocalConfiguration.current.screenHeightDp
    val type = uiState.state.type
    val cardSize = remember(type, screenHeight) { getStbCardSizeByType(type, screenHeight) }
    val onItemClick = remember(uiState) { RememberItemClick(uiState, NavigationItems.BUNDLE_LIST, context, onAction) }
    val onExternalKeyEvents = remember { OnExternalKeyEvents(onAction) }
    val emptyItem = remember { BundleItem(id = -1) }
    val stateListener = rememberedListScreenState(0)
    val gridState = rememberTvLazyGridState()
    val contentItem: @Composable (BundleItem, Modifier, MutableInteractionSource, FocusRequester, @Composable () -> Unit, Int) -> Unit =
        remember(cardSize) {
            { item, itemModifier, interactionSource, requester, provider, index ->
                // The bundle card takes no modifier: the grid's focus and click stand on its box.
                Box(modifier = itemModifier) {
                    ContentItem(item, Modifier, interactionSource, requester, provider, index, 0, cardSize)
                }
            }
        }
    StbBaseListScreenVerticalGridNew(
        source = uiState.items,
        initSelectedItemId = uiState.subItem?.id,
        headerText = getBundleTypeName(context.resources, type),
        emptyListItem = emptyItem,
        onItemClick = onItemClick,
        gridState = gridState,
        card = contentItem,
        cardWidth = cardSize.width,
        cardHeight = cardSize.height,
        headerContent = { _, _ -> },
        stateListener = stateListener,
        modifier = modifier,
        onExternalKeyEvents = onExternalKeyEvents,
        columnsCount = BUNDLES_COLUMNS_COUNT,
        isNeedSubscribeText = false,
        isNeedUpdateItemsCountAfterNewListApply = false,
    )
}

/**
 * R8's class of the rows' card lambda (`contentItem`): a row's card of the kind [classId] names
 * (see [ContentItem]), [cardSize] large. It is the row's `itemContent` (item, click, index,
 * focus-on-it, is the row scrolling, interaction source); the card is focused while the
 * interaction source says so.
 */
class `StbBundlesListScreenKt$StbStbBundleUiStateList$contentItem$1$1`(
    private val cardSize: DpSize,
    private val classId: Int,
) : Function8<BaseNameEntity, () -> Unit, Int, () -> Unit, () -> Boolean, MutableInteractionSource, Composer, Int, Unit> {
    override fun invoke(
        entity: BaseNameEntity,
        onClick: () -> Unit,
        position: Int,
        onFocus: () -> Unit,
        isScrollActive: () -> Boolean,
        interactionSource: MutableInteractionSource,
        composer: Composer,
        changed: Int,
    ) {
        val body: @Composable () -> Unit = {
            val isFocused = interactionSource.collectIsFocusedAsState()
            val focused = remember(isFocused) { { isFocused.value } }
            ContentItem(entity, focused, position, onClick, isScrollActive, interactionSource, classId, cardSize)
        }
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 1)
    }
}

/**
 * A rows screen's card content for the rows of the kind [classId] names (live events by default),
 * cards [dimensionData] large, in the shape the Mina row takes (`itemContent`).
 */
fun StbStbBundleUiStateListContentItem(
    dimensionData: DpSize,
    classId: Int = 1,
): @Composable (BaseNameEntity, () -> Unit, Int, () -> Unit, () -> Boolean, MutableInteractionSource) -> Unit =
    unsafeCast(`StbBundlesListScreenKt$StbStbBundleUiStateList$contentItem$1$1`(dimensionData, classId))
