package com.tordanor.android.catchup_ui.presentation.stb.compose.player

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable

import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme

// Card content for each playlist item; the click callback and the item index are not used here
internal val programCardContent: @Composable (MutableInteractionSource, () -> Unit, CatchupProgramme, Int) -> Unit =
    { source, _, item, _ ->
        ProgramCard(
            item.startSec,
            item.endSec,
            item.name,
            false,
            null,
            true,
            false,
            false,
            source,
            true,
            false
        )
    }
