package com.tordanor.android.base_ui.compose.mobile.components.popups

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShow

/** The PIN dialog for a locked movie or TV show: [onSuccess] runs once the right PIN is entered. */
class LockedVodDialogDto(val item: BaseNameEntity, val onSuccess: () -> Unit) {
    constructor(movie: Movie, onSuccess: () -> Unit) : this(movie as BaseNameEntity, onSuccess)
    constructor(tvShow: TvShow, onSuccess: () -> Unit) : this(tvShow as BaseNameEntity, onSuccess)
}
