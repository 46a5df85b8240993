/*
 * Shows a mobile dialog with an optional title, a message and a row of buttons aligned to the end.
 * The dialog's dismiss request uses onDismiss. When no onDismiss is passed it defaults to
 * onConfirm, so tapping outside or pressing back then acts like confirming. Button labels are
 * string resource ids that are resolved when the dialog is drawn.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.components.TextTitleS20
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors

/**
 * The mobile dialog with a message, an optional title, its confirm button and, when given, a
 * dismiss button; while [isLoading] a progress indicator stands for the confirm button.
 */
@Composable
fun MobileBasePopup(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit = onConfirm,
    message: String,
    title: String? = null,
    buttonTextId: Int,
    dismissButtonTextId: Int? = null,
    isLoading: Boolean = false,
) {
    val colors = getMobileAppColors()
    val dimens = getAppDimens()
    // Dismissing through the dialog itself calls the same onDismiss as the dismiss button. It
    // stays available while isLoading is true.
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(dimens.value8dp), color = colors.dynamicColors.background2) {
            Column(modifier = Modifier.padding(dimens.value24dp)) {
                // With a null title the message becomes the first line, still keeping its top
                // padding.
                if (title != null) {
                    TextTitleS20(text = title, color = colors.dynamicColors.onDynamicColors.color)
                }
                TextBodyB1Size14(
                    text = message,
                    color = colors.dynamicColors.onDynamicColors.color2,
                    modifier = Modifier.padding(top = dimens.value16dp),
                )
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = dimens.value24dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The dismiss button exists only when its label id is given. It always sits
                    // before the confirm slot in the row.
                    if (dismissButtonTextId != null) {
                        TextButton(onClick = onDismiss) { Text(stringResource(dismissButtonTextId)) }
                    }
                    // While loading, the confirm button is replaced by the progress indicator and
                    // isn't just disabled. So onConfirm can't be fired again until isLoading turns
                    // false.
                    if (isLoading) {
                        CircularProgressIndicator()
                    } else {
                        TextButton(onClick = onConfirm) { Text(stringResource(buttonTextId)) }
                    }
                }
            }
        }
    }
}
