/*
 * Shared no-op callbacks for Boolean and Int events that ignore their argument.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.player

internal val mobileMoviePlayerBooleanAction: (Boolean) -> Unit = {}
internal val mobileMoviePlayerIntAction: (Int) -> Unit = {}
