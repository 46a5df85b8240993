package com.tvalb.android

import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The build's own check: Compose runs under Robolectric, and the app's and the libraries' R classes match the linked resources. */
@RunWith(RobolectricTestRunner::class)
class BuildSmokeTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun composeAndResources() {
        compose.setContent { Text("hello") }
        compose.onNodeWithText("hello").assertExists()

        val resources = compose.activity.resources
        assertEquals("IPTV", compose.activity.getString(R.string.app_name))
        assertEquals(
            "view_tree_lifecycle_owner",
            resources.getResourceEntryName(androidx.lifecycle.runtime.R.id.view_tree_lifecycle_owner),
        )
    }
}
