package com.tordanor.android.base_core.domain

/** Whether the theme draws light content on a dark background. */
fun isDarkTheme(theme: AppTheme): Boolean = theme.name.contains("DARK")
