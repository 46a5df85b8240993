/*
 * Renders one cell of a TV lazy grid of catchups. It takes the catchup at the given index and
 * draws a fixed-size Card whose colour marks the selected catchup. Key events go to the nav bar
 * controller, and clicks go to itemClick. The card's content is StbCatchupsChannelsGridCardContent
 * with variant 0. The interaction source and focus requester are remembered once per catchup id
 * and shared by the Card, its key handler and its content.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.CardScale
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.stbAppColors
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenStateListener
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import kotlinx.collections.immutable.PersistentList

/**
 * Holds the whole list and the shared callbacks, while invoke draws a single index, so one
 * instance can serve every cell of the grid.
 */
class StbCatchupsChannelsGridItemContent(
    val items: PersistentList<Catchup>,
    val navBar: NavBarController,
    val resultSelectedId: Int?,
    val itemClick: (Catchup) -> Unit,
    val isInitialFocusEnable: Boolean,
    val screenStateListener: StbBaseListScreenStateListener
) {
    /**
     * The index must lie within items, or items[index] throws IndexOutOfBoundsException. The grid
     * item scope is accepted but not used.
     */
    @Composable
    operator fun invoke(scope: TvLazyGridItemScope, index: Int) {
        val entityType = items[index]

        // Keying on the catchup id ties the remembered values to that catchup, so if the item at
        // this index changes, the cell gets a fresh source and requester.
        key(entityType.id) {
            // This single source is given both to the Card and to the inner content.
            val sourceItem = remember { MutableInteractionSource() }
            // The same requester is attached to the Card, passed to the nav bar key handler and
            // passed to the content.
            val requester = remember { FocusRequester() }

            // The key handler is rebuilt only when navBar changes. The container turns surface
            // only when resultSelectedId equals the catchup id; for example, a selected id of 7
            // and catchup id 7 give surface, while null always gives surfaceVariant4. Scaling and
            // borders are turned off in every state.
            Card(
                modifier = Modifier
                    .width(appDimens.value160dp)
                    .height(appDimens.value140dp)
                    .focusRequester(focusRequester = requester)
                    .onKeyEvent(remember(navBar) { { event: KeyEvent -> navBar.handleNavBarControl(event, requester) } }),
                onClick = remember { { itemClick.invoke(entityType) } },
                scale = CardScale.None,
                shape = CardDefaults.shape(shape = RoundedCornerShape(appDimens.value4dp)),
                colors = CardDefaults.colors(
                    containerColor = if (resultSelectedId != null && resultSelectedId == entityType.id) stbAppColors.material.surface else stbAppColors.surfaceVariant4,
                    contentColor = stbAppColors.material.onSurface,
                    focusedContainerColor = stbAppColors.material.surfaceVariant,
                    focusedContentColor = stbAppColors.material.onSurface,
                    pressedContentColor = stbAppColors.material.onSurface
                ),
                border = CardDefaults.border(
                    border = Border.None,
                    focusedBorder = Border.None,
                    pressedBorder = Border.None
                ),
                interactionSource = sourceItem,
                content = { StbCatchupsChannelsGridCardContent(
                    entity = entityType,
                    isInitialFocusEnable = isInitialFocusEnable,
                    screenStateListener = screenStateListener,
                    index = index,
                    requester = requester,
                    resultSelectedId = resultSelectedId,
                    sourceItem = sourceItem,
                    variant = 0
                )(this) }
            )
        }
    }
}
