/*
 * Draws the STB on-screen keyboard in wide rows and keeps the typed text as local state inside
 * StbKeyboardHorizontal. The digit row and the two letter rows come from StbKeyboardKeyRows; a
 * final row holds the space, delete, clear and submit keys, and every key is a StbKeyboardKey that
 * takes D-pad focus through stbDpadFocusable. All keys, and characters typed on the remote through
 * remoteInputHandler, edit the same typed state, and only the submit key passes that text out. A
 * D-pad step that finds no key beyond the upper edge (or the left edge with a vertical bar) goes
 * to the navigation bar.
 */
package com.tordanor.android.base_ui.compose.stb.keyboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle3Bold
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.stbDpadFocusable
import com.tvalb.android.R

/**
 * Placed after DIGITS_ROW when the rows are built, so the letters are rows 1 and 2 and never hold
 * the first focus.
 */
private val lettersRows = listOf("abcdefghijklm", "nopqrstuvwxyz")
private const val DIGITS_ROW = "1234567890"
/**
 * Appended by the space key, whose label is a different symbol.
 */
private const val SPACE = " "

/**
 * The STB on-screen keyboard laid out in wide rows: [title], the typed text (starting from [text],
 * [hint] while empty, [errorText] under it), the letter and digit rows, then space, delete, clear
 * and the submit key ([keyboardType] SEARCH names it "Search"). The submit key hands the text to
 * [onSubmit]; a character typed on the remote is added too. Back hides the keyboard through
 * [onKeyboardHided] while [isHideEnabled] (there is something to go back to), else opens the
 * navigation bar ([onNavBarFocus]) as Up from the top row does
 * (Left from the first column with a vertical bar).
 * [requester] is the first key's focus.
 */
@Composable
fun StbKeyboardHorizontal(
    text: String,
    onKeyboardHided: () -> Unit,
    keyboardType: KeyboardType,
    onSubmit: (String) -> Unit,
    onNavBarFocus: () -> Unit,
    title: String,
    hint: String,
    errorText: String?,
    isHideEnabled: Boolean,
    requester: FocusRequester,
) {
    val dimens = getAppDimens()
    val colors = getStbAppColors().material
    val focusManager = LocalFocusManager.current
    // remember has no key here, so a later change of text does not reset what was typed; only a
    // new composition starts again from text.
    var typed by remember { mutableStateOf(text) }
    // Decides which edge leads to the navigation bar: Left with a vertical bar, Up with a
    // horizontal one.
    val isVerticalNavBar = AppConfigProvider.config.isVerticalNavBar()
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier
                .background(colors.surface, RoundedCornerShape(dimens.value8dp))
                .padding(dimens.value24dp)
                .remoteInputHandler(
                    onBack = { if (isHideEnabled) onKeyboardHided() else onNavBarFocus() },
                    onClick = { key -> key?.let { typed += it } },
                )
                .onKeyEvent { event ->
                    // A D-pad step that finds no key beyond the edge leaves for the navigation bar.
                    if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                    // Only one of Up or Left is handled, depending on the bar. Every other key
                    // returns false, so OK still reaches the focused key.
                    val direction = when (event.key) {
                        Key.DirectionUp -> if (isVerticalNavBar) null else FocusDirection.Up
                        Key.DirectionLeft -> if (isVerticalNavBar) FocusDirection.Left else null
                        else -> null
                    } ?: return@onKeyEvent false
                    // moveFocus returns false when no key lies in that direction, for example Up
                    // from the digit row. The event is consumed in both cases.
                    if (!focusManager.moveFocus(direction)) onNavBarFocus()
                    true
                },
            verticalArrangement = Arrangement.spacedBy(dimens.value8dp),
        ) {
            // An empty title adds no line and no extra spacing.
            if (title.isNotEmpty()) StbTextTitle3Bold(text = title, color = colors.onSurfaceVariant)
            // The hint is drawn in the same style as typed text and shows only while typed is
            // empty.
            StbTextTitle2Bold(
                text = typed.ifEmpty { hint },
                color = colors.onSurface,
                modifier = Modifier.fillMaxWidth().height(dimens.value44dp),
            )
            // A null error adds no line. An empty string still adds an empty line plus its
            // spacing.
            if (errorText != null) StbTextBody1Regular(text = errorText, color = colors.error)
            // The digits come first, so the digit 1 receives requester.
            StbKeyboardKeyRows(listOf(DIGITS_ROW) + lettersRows, requester) { typed += it }
            Row(horizontalArrangement = Arrangement.spacedBy(dimens.value8dp)) {
                StbKeyboardKey(text = "\u2423", width = dimens.value120dp) { typed += SPACE }
                // On empty text dropLast(1) returns empty text, so delete does nothing.
                StbKeyboardKey(text = "\u232B", width = dimens.value120dp) { typed = typed.dropLast(1) }
                StbKeyboardKey(text = "\u2715", width = dimens.value120dp) { typed = "" }
                // Only SEARCH gets the search label; every other type shows the OK label.
                StbKeyboardKey(
                    text = if (keyboardType == KeyboardType.SEARCH) stringResource(R.string.search_header) else stringResource(R.string.ok),
                    width = dimens.value120dp,
                ) { onSubmit(typed) }
            }
        }
    }
    // requestFocus throws when the requester is not attached to a node; catching the error lets
    // the keyboard still show without focus.
    LaunchedEffect(Unit) {
        runCatching { requester.requestFocus() }
    }
}

/** Rows of character keys (the STB keyboards'); the first key takes [requester]. */
@Composable
internal fun StbKeyboardKeyRows(rows: List<String>, requester: FocusRequester, onKey: (Char) -> Unit) {
    val dimens = getAppDimens()
    rows.forEachIndexed { rowIndex, row ->
        Row(horizontalArrangement = Arrangement.spacedBy(dimens.value8dp)) {
            // Only the first key of row 0 gets requester; every other key is given null and lets
            // stbDpadFocusable make its own.
            row.forEachIndexed { index, key ->
                StbKeyboardKey(
                    text = key.toString(),
                    width = dimens.value56dp,
                    requester = if (rowIndex == 0 && index == 0) requester else null,
                ) { onKey(key) }
            }
        }
    }
}

/**
 * One key, width wide and 56dp high. Its colors follow the focus reported by stbDpadFocusable.
 */
@Composable
internal fun StbKeyboardKey(text: String, width: Dp, requester: FocusRequester? = null, onClick: () -> Unit) {
    val dimens = getAppDimens()
    val colors = getStbAppColors().material
    // Starts false, so the key draws unfocused until its first focus event. This holds even when
    // the key is the one requester focuses.
    var isFocused by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .size(width = width, height = dimens.value56dp)
            .background(if (isFocused) colors.primary else colors.surfaceVariant, RoundedCornerShape(dimens.value8dp))
            .stbDpadFocusable(onClick = onClick, onFocusChanged = { isFocused = it }, focusRequester = requester),
        contentAlignment = Alignment.Center,
    ) {
        // Text colors swap together with the background, so the label stays in the on-color of
        // whichever background is drawn.
        StbTextTitle3Bold(text = text, color = if (isFocused) colors.onPrimary else colors.onSurfaceVariant)
    }
}
