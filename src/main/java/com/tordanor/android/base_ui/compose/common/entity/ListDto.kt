package com.tordanor.android.base_ui.compose.common.entity

import androidx.compose.runtime.Immutable

/** A list handed to composables as one stable value, so a row recomposes only when it is replaced. */
@Immutable
data class ListDto<T>(val data: List<T>)
