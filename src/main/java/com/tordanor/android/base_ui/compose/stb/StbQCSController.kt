package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.tordanor.android.base_ui.compose.common.getAppDimens
import kotlinx.coroutines.delay

/**
 * Quick channel switch: the channel number typed with the remote's digits. A pause after the last
 * digit hands the number to [qcsAction] (a channel-by-number request); the request's answer comes
 * back through [updateResult]: the (category, channel) found, or null for none.
 */
class StbQCSController(private val qcsAction: (String) -> Unit) {
    private val _input: MutableState<String> = mutableStateOf("")
    val input: State<String> = _input

    private val _isNotFound: MutableState<Boolean> = mutableStateOf(false)
    val isNotFound: State<Boolean> = _isNotFound

    private val _result: MutableState<Pair<*, *>?> = mutableStateOf(null)
    val result: State<Pair<*, *>?> = _result

    private var isSearching = false

    val isActive: Boolean get() = _input.value.isNotEmpty()

    /** Adds a digit to the number; at most [MAX_DIGITS] digits are kept. */
    fun inputAdd(digit: String) {
        if (_input.value.length >= MAX_DIGITS) return
        isSearching = false
        _isNotFound.value = false
        _result.value = null
        _input.value = _input.value + digit
    }

    /** Asks for the channel of the typed number. */
    fun search() {
        if (_input.value.isEmpty()) return
        isSearching = true
        qcsAction(_input.value)
    }

    /** The answer to the last search; ignored when no search runs. */
    fun updateResult(result: Pair<*, *>?) {
        if (!isSearching) return
        isSearching = false
        if (result == null) {
            _isNotFound.value = true
        } else {
            _result.value = result
        }
    }

    fun clear() {
        isSearching = false
        _input.value = ""
        _isNotFound.value = false
        _result.value = null
    }

    /** The screen's key handler: digits go to the number; Back closes an open number. */
    fun stbQCSScreenAction(): (KeyEvent) -> Boolean = { event ->
        val digit = DIGIT_KEYS.indexOf(event.key)
        when {
            event.type != KeyEventType.KeyDown -> digit >= 0 || (isActive && event.key == Key.Back)
            digit >= 0 -> {
                inputAdd(digit.toString())
                true
            }
            isActive && event.key == Key.Back -> {
                clear()
                true
            }
            else -> false
        }
    }

    companion object {
        const val MAX_DIGITS = 4
        const val SEARCH_DELAY_MS = 2000L
        private val DIGIT_KEYS = listOf(
            Key.Zero, Key.One, Key.Two, Key.Three, Key.Four, Key.Five, Key.Six, Key.Seven, Key.Eight, Key.Nine,
        )
    }
}

/**
 * The typed channel number over the screen: after [StbQCSController.SEARCH_DELAY_MS] without a new
 * digit it searches; a channel found goes to [clickAction] and the focus back to the page
 * ([currentPage]); none found shows so until the next digit.
 */
@Composable
fun StbQCSScreen(currentPage: () -> Unit, qcsController: StbQCSController, clickAction: (Pair<*, *>) -> Unit) {
    val input = qcsController.input.value
    LaunchedEffect(input) {
        if (input.isNotEmpty()) {
            delay(StbQCSController.SEARCH_DELAY_MS)
            qcsController.search()
        }
    }
    val result = qcsController.result.value
    LaunchedEffect(result) {
        if (result != null) {
            clickAction(result)
            qcsController.clear()
            currentPage()
        }
    }
    if (input.isNotEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopEnd) {
            Column(
                modifier = Modifier
                    .padding(getAppDimens().value40dp)
                    .background(getStbAppColors().material.surface, RoundedCornerShape(getAppDimens().value12dp))
                    .padding(getAppDimens().value24dp),
                horizontalAlignment = Alignment.End,
            ) {
                StbTextMegaLargeBold(text = input)
                StbQCSComponentLabel(isGotoChannelSearch = qcsController.isNotFound.value)
            }
        }
    }
}
