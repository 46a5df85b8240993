/*
 * Shows a live event's name, its time label and its description, stacked in a full-width column
 * with one padding on all sides. The time label is built from the whole event and the current
 * context by formLabelStringForLiveEvent.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose.main

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_ui.compose.common.formLabelStringForLiveEvent
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextCaption1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold

/** A live event's preview over the rows: its name, its time label and its description. */
@Composable
internal fun StbLiveEventPreviewContent(item: LiveEvent) {
    Column(modifier = Modifier.fillMaxWidth().padding(getAppDimens().value16dp)) {
        // A null name or description still draws its text line, just empty, so the column keeps
        // the same three lines for every event.
        StbTextTitle2Bold(item.name.orEmpty())
        StbTextCaption1Bold(formLabelStringForLiveEvent(item, LocalContext.current))
        StbTextBody1Regular(item.description.orEmpty())
    }
}
