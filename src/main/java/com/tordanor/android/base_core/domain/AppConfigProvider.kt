package com.tordanor.android.base_core.domain

/**
 * Holds the app's configuration; the application sets it at start, before any feature reads it.
 */
object AppConfigProvider {
    lateinit var config: AppConfig

    /** The config each time the main frame (re)reads it; null before that. */
    val updatableConfig = kotlinx.coroutines.flow.MutableStateFlow<AppConfig?>(null)
}
