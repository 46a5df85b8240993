package com.tordanor.android.base_ui.compose.common

/**
 * Casts without a check the compiler can see: how a class standing for a composable lambda runs
 * its body, a `@Composable () -> Unit`, as the (Composer, Int) -> Unit it compiles to.
 */
@Suppress("UNCHECKED_CAST")
fun <T> unsafeCast(x: Any): T = x as T
