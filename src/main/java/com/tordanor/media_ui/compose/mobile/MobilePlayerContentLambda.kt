/*
 * Builds an effect that copies the current model's item position params into state, and two
 * text-field change handlers that notify first and then store the new value. One of the two
 * handlers enforces a length limit.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.tordanor.media_ui.compose.MediaItemModel

internal fun mobilePlayerContentLambda1(
    modelGetter: () -> MediaItemModel,
    itemPositionsData: MutableState<ItemPositionParams>,
): DisposableEffectScope.() -> DisposableEffectResult {
    return {
        val value = modelGetter.invoke().itemPositionParams
        // The identity check skips the state write when the model still holds the same instance,
        // so no needless recomposition is triggered.
        if (value !== itemPositionsData.value) {
            itemPositionsData.value = value
        }

        // Nothing is registered, so there is nothing to release on dispose.
        onDispose { }
    }
}

internal fun mobilePlayerContentLambda2(
    onValueChanged: () -> Unit,
    textState: MutableState<TextFieldValue>,
): (TextFieldValue) -> Unit {
    return { value ->
        onValueChanged.invoke()
        // Every value is accepted without any length limit.
        textState.value = value
    }
}

internal fun mobilePlayerContentLambda3(
    onValueChanged: () -> Unit,
    textState: MutableState<TextFieldValue>,
    maxTextLength: Int,
): (TextFieldValue) -> Unit {
    // onValueChanged fires even for rejected input. With maxTextLength 10, an 11-character value
    // still notifies but is not stored, while a 10-character value is stored.
    return { newValue ->
        onValueChanged.invoke()
        // Input longer than the limit is ignored
        if (maxTextLength >= newValue.annotatedString.text.length) {
            textState.value = newValue
        }
    }
}
