package com.tordanor.android.base_ui.compose.common.entity

import androidx.compose.runtime.Immutable

/** A map handed to composables as one stable value, so a composable recomposes only when it is replaced. */
@Immutable
data class MapDto<K, V>(val data: Map<K, V>)

/** The texts a grid shows for its states (no programme, loading...), keyed by state, as one stable value. */
@Immutable
data class HashMapDto(val data: HashMap<Any, String>)
