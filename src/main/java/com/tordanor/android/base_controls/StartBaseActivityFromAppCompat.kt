package com.tordanor.android.base_controls

import androidx.appcompat.app.AppCompatActivity

/** The base of the launcher activity: an AppCompat activity (the splash screen's theme hands on to AppCompat). */
abstract class StartBaseActivityFromAppCompat : AppCompatActivity()
