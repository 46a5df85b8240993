package com.tordanor.android.base_core.qa

/** Shows short QA messages on screen. */
interface SPToast
