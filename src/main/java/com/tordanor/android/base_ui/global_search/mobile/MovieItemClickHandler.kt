/*
 * Turns a clicked search result into a GlobalSearchAction through formVodClickAction. It then
 * either sends the action at once or sends it through the locked VOD dialog. The handler keeps no
 * state of its own: query, kind and the collaborators are fixed when it is built.
 */
package com.tordanor.android.base_ui.global_search.mobile

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.GlobalSearchAction
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_ui.compose.mobile.PipModeController
import com.tordanor.android.base_ui.compose.mobile.components.popups.LockedVodDialogDto
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.global_search.compose.formVodClickAction

/**
 * Click on a VOD search result: kind 0 handles movies, any other kind TV shows.
 * A locked item opens the locked VOD dialog instead of running the action.
 */
class MovieItemClickHandler(
    private val query: String?,
    private val dialogManager: DialogManager,
    private val pipController: PipModeController,
    private val onAction: (GlobalSearchAction) -> Unit,
    private val kind: Int
) : Function2<BaseNameEntity, SourceDataType, Unit> {

    override fun invoke(entity: BaseNameEntity, type: SourceDataType) {
        // Both branches follow the same flow and differ only in which type, Movie or TvShow,
        // counts as a match.
        when (kind) {
            0 -> {
                // The last argument to formVodClickAction is false for a Movie and true for
                // anything else, such as a TvShow passed to the movie handler.
                val vod = entity is Movie
                val action = if (vod) {
                    formVodClickAction(entity, type, query, false)
                } else {
                    formVodClickAction(entity, type, query, true)
                }

                // Only a locked Movie goes to the dialog; an entity of any other type is not
                // checked for a lock here.
                if (vod && (entity as Movie).isLocked) {
                    // The action is built before the dialog and captured in its callback, so
                    // confirming later sends that same action. Picture-in-picture mode is not
                    // changed on this path.
                    dialogManager.updateDialogDto(
                        LockedVodDialogDto(
                            entity,
                            { onAction.invoke(action) }
                        )
                    )
                } else {
                    // On the direct path, picture-in-picture is switched off before the action is
                    // sent.
                    pipController.updatePipMode(false)
                    onAction.invoke(action)
                }
            }
            else -> {
                val tvShow = entity is TvShow
                val action = if (tvShow) {
                    formVodClickAction(entity, type, query, false)
                } else {
                    formVodClickAction(entity, type, query, true)
                }

                // The same rule applies to TvShow: only a locked TvShow opens the dialog.
                if (tvShow && (entity as TvShow).isLocked) {
                    dialogManager.updateDialogDto(
                        LockedVodDialogDto(
                            entity,
                            { onAction.invoke(action) }
                        )
                    )
                } else {
                    pipController.updatePipMode(false)
                    onAction.invoke(action)
                }
            }
        }
    }
}
