package com.tordanor.android.base_ui.compose.stb.base_rows

/**
 * A step of the STB vertical rows: the row index the list moves to and when it was asked for.
 */
sealed class ScrollAction {
    abstract val newIndex: Int
    abstract val timeStamp: Long

    data class ScrollForward(override val newIndex: Int, override val timeStamp: Long) : ScrollAction()

    data class ScrollBackward(override val newIndex: Int, override val timeStamp: Long) : ScrollAction()
}
