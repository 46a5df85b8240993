/*
 * Provides a reference to the view model's getMediaController that is stable for as long as the
 * view model instance stays the same.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.tordanor.media_core.MediaExternalPresenter
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel
import kotlin.reflect.KFunction0

/**
 * The presenter is fetched each time the reference is invoked, not when it is remembered.
 */
@Composable
internal fun rememberPlayerMediaPresenter(model: MobileMediaViewModel): KFunction0<MediaExternalPresenter> =
    remember(model) { model::getMediaController }
