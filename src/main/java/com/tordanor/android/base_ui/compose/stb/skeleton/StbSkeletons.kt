package com.tordanor.android.base_ui.compose.stb.skeleton

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tordanor.android.base_ui.`lambda-1`
import com.tordanor.android.base_ui.`lambda-2`

// The STB loading placeholders: translucent blocks where a screen's content will stand.

/** A main (rows) screen loading: a header bar over rows of vertical cards. */
@Composable
fun StbSkeletonBaseMainScreen() {
    BoxWithConstraints(modifier = Modifier.fillMaxSize(), content = `lambda-1`)
}

/** A list (grid) screen loading: the same header bar and card rows as the main screen. */
@Composable
fun StbSkeletonBaseListScreen() {
    BoxWithConstraints(modifier = Modifier.fillMaxSize(), content = `lambda-1`)
}

/** A details screen loading: title, labels, description and buttons blocks. */
@Composable
fun StbBaseDetailsScreenSkeleton() {
    BoxWithConstraints(modifier = Modifier.fillMaxSize(), content = `lambda-2`)
}
