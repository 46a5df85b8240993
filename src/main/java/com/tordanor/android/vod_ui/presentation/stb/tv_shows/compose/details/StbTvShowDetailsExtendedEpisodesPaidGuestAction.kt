package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.details

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import kotlin.reflect.KFunction

/** The guest dialog's button on a paid episode of a TV show's details: sign in or register. */
class StbTvShowDetailsExtendedEpisodesPaidGuestAction(private val onAction: KFunction<*>) : () -> Unit {
    override fun invoke() {
        (onAction as (Action) -> Unit).invoke(BrainAction.SignRegAction)
    }
}
