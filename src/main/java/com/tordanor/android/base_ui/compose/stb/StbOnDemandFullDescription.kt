package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.tordanor.android.base_ui.compose.common.getAppDimens

/**
 * A VOD item's whole text on the box: title, labels, description, directors and stars, scrolled
 * with the D-pad. It takes the focus when shown, so the caller's key handling (in [modifier])
 * gets the keys it does not use.
 */
@Composable
fun StbOnDemandFullDescription(
    modifier: Modifier,
    name: String,
    labelsRow: String,
    description: String,
    directors: String,
    stars: String,
) {
    val requester = remember { FocusRequester() }
    LaunchedEffect(Unit) { requester.requestFocus() }
    Column(
        modifier = modifier
            .fillMaxSize()
            .focusRequester(requester)
            .focusable()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = getAppDimens().value52dp, vertical = getAppDimens().value40dp),
    ) {
        StbVodFullDescriptionContent(Modifier, name, labelsRow, description, directors, stars)
    }
}

/** The text of a VOD item's full description on the box: title, labels, description, directors and stars. */
@Composable
fun StbVodFullDescriptionContent(
    modifier: Modifier,
    name: String,
    labelsRow: String,
    description: String,
    directors: String,
    stars: String,
) {
    Column(modifier = modifier) {
        StbTextTitle2Bold(text = name)
        Spacer(modifier = Modifier.height(getAppDimens().value8dp))
        StbTextBody1Regular(text = labelsRow, color = getStbAppColors().material.onSurfaceVariant)
        Spacer(modifier = Modifier.height(getAppDimens().value24dp))
        StbTextTitle2Regular(text = description)
        if (directors.isNotEmpty()) {
            Spacer(modifier = Modifier.height(getAppDimens().value24dp))
            StbTextBody1Regular(text = directors, color = getStbAppColors().material.onSurfaceVariant)
        }
        if (stars.isNotEmpty()) {
            Spacer(modifier = Modifier.height(getAppDimens().value8dp))
            StbTextBody1Regular(text = stars, color = getStbAppColors().material.onSurfaceVariant)
        }
    }
}
