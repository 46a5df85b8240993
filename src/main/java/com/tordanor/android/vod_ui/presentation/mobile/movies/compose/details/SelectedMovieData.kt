package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.details

import com.tordanor.android.base_core.domain.movie.Movie

/** The movie a details page shows, with its favourite, trailer and play clicks built for it. */
data class SelectedMovieData(
    val selectedItem: Movie,
    val favClick: () -> Unit,
    val trailerClick: () -> Unit,
    val playClick: () -> Unit,
)
