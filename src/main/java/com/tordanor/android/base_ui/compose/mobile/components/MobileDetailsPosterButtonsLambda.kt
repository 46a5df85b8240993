/*
 * Holds the arguments for a set of poster buttons and, depending on classId, draws either the
 * details-poster buttons or the main-screen banner buttons. Several fields are typed Any and are
 * cast when drawing to whatever the chosen composable needs. Their runtime types must therefore
 * match classId.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.mainscreen_ui.presentation.mobile.compose.MobileMainScreenBannerItemButtons
import kotlin.reflect.KFunction

class MobileDetailsPosterButtonsLambda(
    private val classId: Int,
    private val isFavVisible: Boolean,
    private val isTrailerVisible: Boolean,
    private val favoriteAction: () -> Unit,
    private val trailerAction: Any,
    private val isFavorite: Boolean,
    private val isContentAvailable: Boolean,
    private val isBlockedAcl: Boolean,
    private val isPlayVisible: Boolean,
    private val playAction: Any,
    private val name: String,
    private val modifier: Any,
    private val changed: Int,
    private val changed1: Int
) {
    @Composable
    operator fun invoke(composer: Composer?, flags: Int) {
        when(classId) {
            // For classId 0, trailerAction and playAction must be () -> Unit and modifier a
            // Modifier, or the casts throw ClassCastException.
            0 -> MobileBaseDetailsPosterComponentButtons(
                isFavVisible,
                isTrailerVisible,
                favoriteAction,
                trailerAction as () -> Unit,
                isFavorite,
                isContentAvailable,
                isBlockedAcl,
                isPlayVisible,
                playAction as () -> Unit,
                name,
                modifier as Modifier
            )
            else -> MobileMainScreenBannerItemButtons(
                isFavVisible,
                isTrailerVisible,
                trailerAction as KFunction<*>,
                favoriteAction,
                playAction as Action,
                isFavorite,
                isContentAvailable,
                isBlockedAcl,
                isPlayVisible,
                modifier as Action,
                name
            )
        }
    }
}
