package com.tordanor.android.base_core.domain.vod

/** Where loading a category's row stands. */
enum class VodLoadingState { NONE, LOADING, DONE, ERROR }
