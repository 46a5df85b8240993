package com.tordanor.android.live_events_ui.presentation.stb.compose.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_ui.bundles.stb.StbStbBundleUiStateListContentItem
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbBaseMainMinaScreenContent
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import com.tordanor.android.base_ui.compose.stb.base_rows.mina_based_vertical_row.StbVerticalRowsContentItemParams
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.MinaListDimensions
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.StbBaseMinaListFakeFocusableRow
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.roundToPx
import com.tordanor.android.live_events_core.entity.LiveEventsRowContentItem
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsMainUiState
import com.tvalb.android.R
import kotlin.reflect.KFunction

@Composable
internal fun StbLiveEventsMainScreen(
  onActionFunc: KFunction<*>,
  currentNavigationItems: NavigationItems,
  uiState: StbLiveEventsMainUiState.Content,
  onExternalKeyEvents: (KeyEvent) -> Boolean,
) {
  val context = LocalContext.current

  // Draws nothing, so the screen shows no preview above the rows; each row shows its own status
  // title.
  val emptyHolder = remember<@Composable ((KeyEvent) -> Boolean, KFunction<*>, KFunction<*>, KFunction<*>) -> Unit> {
    { _, _, _, _ ->
      // nothing
    }
  }

  // Remembered without keys, so this lambda keeps the onActionFunc and currentNavigationItems from
  // the first composition.
  val rememberItemClick = remember {
    { liveEvent: LiveEvent ->
      @Suppress("UNCHECKED_CAST")
      val onAction = onActionFunc as (LiveEvent, NavigationItems) -> Unit
      onAction(liveEvent, currentNavigationItems)
    }
  }
  val contentOfRow = remember<(@Composable (params: StbVerticalRowsContentItemParams) -> Unit)> {
    @Composable { params: StbVerticalRowsContentItemParams ->
      val lastUpdatedItem = params.contentItem as LiveEventsRowContentItem

      val configuration = LocalConfiguration.current
      val screenHeight = configuration.screenHeightDp
      val dimension = getStbCardSizeByType(
        type = SourceDataType.LiveEventsBaseType,
        screenHeight = screenHeight
      )

      // Statuses other than LIVE, SOON and ENDED fall back to the generic events title.
      val rowTitle = when (lastUpdatedItem.status) {
        LiveEventStatus.LIVE -> {
          context.getString(R.string.live_now)
        }

        LiveEventStatus.SOON -> {
          context.getString(R.string.upcoming)
        }

        LiveEventStatus.ENDED -> {
          context.getString(R.string.past)
        }

        else -> {
          context.getString(R.string.events)
        }
      }

      // The clicked card's event; the click is always taken.
      val onItemClick = remember {
        { item: BaseNameEntity ->
          rememberItemClick(item as LiveEvent)
          true
        }
      }

      val emptyExtraItem = remember<@Composable (BaseIdEntity, (Modifier) -> Modifier, KFunction<*>, KFunction<*>) -> Unit> {
        { _, _, _, _ ->
          // nothing
        }
      }

      // Created once per row with the dimension from first composition; later screen height
      // changes do not resize it.
      val contentItem = remember {
        StbStbBundleUiStateListContentItem(dimensionData = dimension)
      }

      StbBaseMinaListFakeFocusableRow(
        items = ListDto(data = lastUpdatedItem.items),
        itemContent = contentItem,
        minaState = params.minaState,
        rowHeight = dimension.height,
        title = rowTitle,
        linkInternalState = params.linkInternalState,
        updateSelectedRowValues = params.updateSelectedRowValues,
        previewContent = emptyExtraItem,
        onItemClick = onItemClick,
        needTopHeader = false,
        horizontalLineNeeded = true,
        needBottomHeader = true,
        isVisibleHeaderImage = false,
        width = params.width,
        dimensions = params.dimensions,
      )
    }
  }

  val requestFocusToRow = remember {
    FocusRequester()
  }

  val density = LocalDensity.current
  val screenHeightDp = LocalConfiguration.current.screenHeightDp
  val dividerForRow = getAppDimens().value16dp

  // Every row gets the same height whatever the row is, since the RowGlobalItem argument is
  // ignored.
  val rowHeightProvider = remember {
    { _: RowGlobalItem? ->
      val sizes = getStbCardSizeByType(
        type = SourceDataType.LiveEventsBaseType,
        screenHeight = screenHeightDp
      )
      // Card size and divider are converted to pixels with the density captured when this was
      // remembered.
      MinaListDimensions(
        height = sizes.height,
        width = sizes.width,
        divider = dividerForRow,
        rowItemsCount = 8
      ).roundToPx(density)
    }
  }

  // OK on a card never stands for an Up step.
  val categoryMapper = remember {
    { _: BaseIdEntity? -> false }
  }

  // This value changes whenever eventStatus changes.
  StbBaseMainMinaScreenContent(
    pagingSourceCategory = uiState.pagingSourceCategory,
    selectedCategoryId = uiState.state.eventStatus.hashCode(),
    selectedItemId = uiState.selectedItem?.id,
    contentItemSource = contentOfRow,
    previewContent = emptyHolder,
    focusRequester = requestFocusToRow,
    onExternalKeyEvents = onExternalKeyEvents,
    isForceMainFocused = false,
    isNeedSimulateUpByOkClick = categoryMapper,
    dimensions = rowHeightProvider
  )
}
