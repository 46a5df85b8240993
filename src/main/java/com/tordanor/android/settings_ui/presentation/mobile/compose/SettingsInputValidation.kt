package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.MutableState
import java.util.regex.Pattern

/**
 * Whether the password matches the password rule; the field's message becomes the given error
 * when it doesn't and is cleared when it does.
 */
internal fun isValidPasswordText(
    text: String,
    pswMatcher: Pattern,
    invalidPasswordError: String,
    errorMessageId: MutableState<String?>,
): Boolean {
    val isValid = pswMatcher.matcher(text).matches()
    errorMessageId.value = if (isValid) null else invalidPasswordError
    return isValid
}

/** True when none of the fields shows an error. */
internal fun isAllInputsValid(vararg isError: MutableState<Boolean>): Boolean = isError.none { it.value }

/** A profile name needs at least one character; an empty one shows errorToShort. */
internal fun isValidProfileName(
    errorMessage: MutableState<String>,
    isError: MutableState<Boolean>,
    errorToShort: String,
    name: String,
): Boolean {
    val isValid = name.isNotEmpty()
    isError.value = !isValid
    errorMessage.value = if (isValid) "" else errorToShort
    return isValid
}

/**
 * A username needs text, at most maxLength characters, of letters, digits and `._-@` only; the
 * field's message becomes the error of the first rule broken and is cleared when none is.
 */
internal fun isValidUsrNameText(
    text: String,
    maxLength: Int,
    usernameLengthError: String,
    usernamePatternError: String,
    usernameEmptyError: String,
    errorMessageId: MutableState<String>,
): Boolean {
    val error = when {
        text.isEmpty() -> usernameEmptyError
        text.length > maxLength -> usernameLengthError
        !text.matches(Regex("[A-Za-z0-9._@-]+")) -> usernamePatternError
        else -> ""
    }
    errorMessageId.value = error
    return error.isEmpty()
}

/** The width share of the settings fields: the whole width in portrait, half in landscape. */
internal fun getScreenFraction(isPortrait: Boolean): Float = if (isPortrait) 1f else 0.5f
