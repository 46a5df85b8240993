/*
 * Draws the guest-mode dialog's card: a rounded surface holding a title, a message and two
 * full-width buttons spaced evenly. Whether the dialog shows is up to CrutchDialogController. The
 * card never hides itself; each button ends it by setting the controller's item to null.
 */
package com.tordanor.android.base_ui.compose.mobile.components.popups

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.CrutchDialogController
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B18Bold
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tvalb.android.R
import kotlin.reflect.KFunction1

/**
 * Tells a guest that item needs an account: "sign in" closes the dialog and asks the frame for
 * sign-in or registration (BrainAction.SignRegAction); "cancel" only closes it.
 */
@Composable
fun MobileGuestModeDialog(item: BaseNameEntity, controller: CrutchDialogController, onAction: KFunction1<Action, Unit>) {
    val dimens = getAppDimens()
    val colors = getMobileAppColors()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(dimens.value16dp))
            .background(colors.dynamicColors.surfaceColors.color)
            .padding(dimens.value24dp),
        verticalArrangement = Arrangement.spacedBy(dimens.value16dp),
    ) {
        // Without an item name, the generic guest-mode title stands in.
        TextTitle1B18Bold(text = item.name ?: stringResource(id = R.string.guest_mode_dialog_title))
        TextBodyB1Size14(text = stringResource(id = R.string.guest_mode_dialog_message))
        // The dialog closes first and then SignRegAction goes out through onAction, so the dialog
        // is already cleared when the frame starts sign-in or registration.
        BaseMobileButton(modifier = Modifier.fillMaxWidth(), text = stringResource(id = R.string.sign_in)) {
            controller.updateCrutchDialogItem(null)
            onAction(BrainAction.SignRegAction)
        }
        // The second button colour sets cancel apart from sign-in.
        BaseMobileButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.guest_mode_dialog_cancel),
            color = colors.dynamicColors.buttonColors2.default,
        ) {
            controller.updateCrutchDialogItem(null)
        }
    }
}
