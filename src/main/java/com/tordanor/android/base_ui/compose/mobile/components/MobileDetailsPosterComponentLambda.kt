/*
 * Stores every argument of MobileBaseDetailsPosterComponent and, when invoked, draws that
 * component with them. The whole poster configuration can thus be passed around as one object and
 * drawn later from a composable context.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseDetailsPosterComponent

class MobileDetailsPosterComponentLambda(
    private val modifier: Modifier,
    private val isFavVisible: Boolean,
    private val isTrailerVisible: Boolean,
    private val favoriteAction: () -> Unit,
    private val trailerAction: () -> Unit,
    private val isFavorite: Boolean,
    private val isContentAvailable: Boolean,
    private val isBlockedAcl: Boolean,
    private val isPlayVisible: Boolean,
    private val playAction: () -> Unit,
    private val selectedItem: BaseNameEntity,
    private val isNeedMaxSizeContent: Boolean,
    private val changed: Int,
    private val changed1: Int,
    private val default: Int
) {
    /**
     * Arguments are passed by name, so the field order here need not follow the callee's parameter
     * order.
     */
    @Composable
    operator fun invoke(composer: Composer?, flags: Int) {
        // Every field is a val fixed at construction, so showing different values, such as a new
        // selectedItem or favorite state, needs a new instance.
        MobileBaseDetailsPosterComponent(
            modifier = modifier,
            isFavVisible = isFavVisible,
            isTrailerVisible = isTrailerVisible,
            favoriteAction = favoriteAction,
            trailerAction = trailerAction,
            isFavorite = isFavorite,
            isContentAvailable = isContentAvailable,
            isBlockedAcl = isBlockedAcl,
            isPlayVisible = isPlayVisible,
            playAction = playAction,
            selectedItem = selectedItem,
            isNeedMaxSizeContent = isNeedMaxSizeContent
        )
    }
}
