package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalTextInputService
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.sp
import com.tordanor.android.base_ui.compose.stb.keyboard.remoteInputHandler
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.StbDpadColors
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.stbDpadFocusable
import com.tvalb.android.R

@Composable
fun LoginInputComponent(
    isPassword: Boolean = false,
    isError: Boolean = false,
    isEnabled: Boolean = false,
    errorText: String? = null,
    isFocused: Boolean = false,
    value: String,
    onClick: (String?) -> Unit,
    onBack: () -> Unit = {},
    focusRequester: FocusRequester
) {
    val onSurfaceVariant = stbAppColors.material.onSurfaceVariant
    val cornerRadius = appDimens.value8dp

    val shape = remember { RoundedCornerShape(cornerRadius) }
    val isFocusOnValue = remember { mutableStateOf(false) }
    // ARGB white with alpha 0x1A (26 of 255), about 10% opacity.
    val backgroundColor = remember { Color(0x1AFFFFFF) }
    // Remembered without keys, so onSurfaceVariant and the shape are captured at first composition
    // and later changes are not picked up.
    val colors = remember {
        StbDpadColors(
            Modifier.background(backgroundColor, shape),
            Modifier.background(onSurfaceVariant.copy(alpha = 0.3f), shape)
        )
    }

    // Masking applies only to a password without an error, so while isError is true the value
    // shows as plain text.
    val visualTranslation = if (isPassword && !isError) {
        PasswordVisualTransformation()
    } else {
        VisualTransformation.None
    }

    Row(
        modifier = Modifier.wrapContentSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Keyed on the callback, so the same lambda instance is reused across recompositions until
        // onClick itself changes.
        val onKeyInput: (String?) -> Unit = remember(onClick) { { onClick(it) } }
        val onBackInput: () -> Unit = remember(onBack) { { onBack() } }
        // A null argument marks a click on the field itself, as opposed to a key string from
        // remoteInputHandler.
        val onInputClick: () -> Unit = remember(onClick) { { onClick(null) } }
        // Not keyed, since isFocusOnValue is itself remembered and stays the same object.
        val onFocusChanged: (Boolean) -> Unit = remember { { isFocusOnValue.value = it } }

        Column(
            modifier = Modifier
                .remoteInputHandler(onClick = onKeyInput, onBack = onBackInput)
                .focusRequester(focusRequester)
                .stbDpadFocusable(
                    onClick = onInputClick,
                    onFocusChanged = onFocusChanged,
                    focusRequester = focusRequester,
                    colors = colors
                )
                .width(appDimens.value500dp)
                .height(appDimens.value80dp)
                .testTag("login_input"),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Without a text input service the field never opens the system keyboard
            CompositionLocalProvider(LocalTextInputService provides null) {
                // The field is read-only and ignores edits, so its text changes only through the
                // value passed in. Key input arrives through remoteInputHandler and is handed to
                // onClick for the caller to apply.
                BasicTextField(
                    value = value,
                    onValueChange = {},
                    enabled = isEnabled,
                    readOnly = true,
                    singleLine = true,
                    visualTransformation = visualTranslation
                )
            }
        }
        // && binds tighter than ||, so this reads (isEnabled || isFocused) && errorText != null. A
        // null errorText never shows the row, whatever the enabled or focused state.
        if (isEnabled && errorText != null || isFocused && errorText != null) {
            Row(
                modifier = Modifier.wrapContentHeight().width(appDimens.value500dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(Modifier.width(appDimens.value60dp))
                Image(
                    painter = painterResource(R.drawable.ic_login_error_stb_v3),
                    contentDescription = "",
                    modifier = Modifier.size(appDimens.value32dp),
                    contentScale = ContentScale.Inside
                )
                Spacer(Modifier.size(appDimens.value16dp))
                StbTextBody1Regular(
                    errorText,
                    stbAppColors.material.onSurfaceVariant,
                    style = TextStyle(
                        color = Color(0xFFB3B3B3),
                        fontSize = 11.sp,
                        fontWeight = FontWeight(200),
                        fontFamily = FontFamily(Font(R.font.product_sans)),
                        lineHeight = 15.sp
                    )
                )
            }
        }
    }
}
