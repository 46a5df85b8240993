/*
 * Keeps the six arguments of StbTvShowPaidSeasonCard, including the nullable headerClick, and
 * composes that card again with them when invoked with a Composer, sending the stored changed
 * value with bit 0 set instead of the one passed to invoke.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_ui.compose.common.unsafeCast

internal class StbTvShowPaidSeasonCardRecomposer(
    private val requester: FocusRequester,
    private val width: Float,
    private val isHeightByWidth: Boolean,
    private val headerClick: (() -> Unit)?,
    private val logoUrl: String?,
    private val modifier: Modifier,
    private val changed: Int,
    private val changedDefault: Int,
) : (Composer?, Int) -> Unit {

    /**
     * unsafeCast lets the composable lambda be called directly with the caller's composer and an
     * Int mask.
     */
    override fun invoke(
        composer: Composer?,
        changed: Int,
    ) = unsafeCast<(Composer?, Int) -> Unit>(@Composable { StbTvShowPaidSeasonCard(
        requester = requester,
        width = width,
        isHeightByWidth = isHeightByWidth,
        headerClick = headerClick,
        logoUrl = logoUrl,
        modifier = modifier,
    ) }).invoke(composer, this.changed or 0b1)
}
