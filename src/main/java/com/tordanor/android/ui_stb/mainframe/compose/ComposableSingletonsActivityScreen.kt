/*
 * Gives the destination content that shows the root screen a second name.
 */
package com.tordanor.android.ui_stb.mainframe.compose

/**
 * Both names refer to the same lambda object.
 */
internal val lambda1 = activityScreenLambda1
