package com.tordanor.android.base_ui.compose

/** What a content area shows: a progress indicator, its items, or the empty message. */
enum class ContentState { LOADING, CONTENT, EMPTY }
