/*
 * Builds the mobile settings screen inside a box: a column of settings blocks, with a logout
 * button pinned to the bottom center and lifted by the bottom bar padding. The logout and
 * camera-permission dialogs are each driven by a remembered boolean, and that same MutableState is
 * handed to the dialog so its buttons can close it. Navigation goes out through changeScreen as
 * NavigateAction values under SETTINGS, while logout goes out through onAction.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.getFeatureGlobalItem
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileBasePopup
import com.tvalb.android.R

@Composable
internal fun BoxScope.MobileSettingsMain(
    changeScreen: (BrainAction) -> Unit,
    onAction: (BrainAction?) -> Unit,
    exitPip: () -> Unit,
) {
    val showDialog = remember { mutableStateOf(false) }
    val bottomBarPadding = getBottomBarPadding()
    // The account block is shown only when this link is neither null nor empty.
    val accountSettingsLink = AppConfigProvider.config.systemProvider.accountSettingsLink

    MobileScreenColumnLayout {
        MobileSettingsItemsBlock(changeScreen)
        MobileMyListSettingsItemsBlock(changeScreen)
        if (!accountSettingsLink.isNullOrEmpty()) {
            MobileAccountSettingsItemsBlock(changeScreen)
        }
    }
    // The dialog stays composed while the flag is true and goes away once either of its buttons
    // resets the flag.
    if (showDialog.value) LogOutDialog(onAction, showDialog, exitPip)

    ActionTextButton(
        Modifier
            .align(Alignment.BottomCenter)
            .padding(bottom = bottomBarPadding),
        stringResource(id = R.string.mobile_settings_button_logout_content),
        { showDialog.value = true },
    )
}

@Composable
internal fun LogOutDialog(
    onAction: (BrainAction?) -> Unit,
    showDialog: MutableState<Boolean>,
    exitPip: () -> Unit,
) {
    // The confirm callback first hides the dialog, then calls exitPip, and only then dispatches
    // LogoutAction. The cancel callback only hides the dialog.
    MobileBasePopup(
        {
            showDialog.value = false
            exitPip()
            onAction(BrainAction.LogoutAction)
        },
        { showDialog.value = false },
        stringResource(R.string.mobile_logout_alert),
        null,
        R.string.logout_btn,
        R.string.cancel_btn,
    )
}

@Composable
internal fun MobileSettingsItemsBlock(
    changeScreen: (BrainAction) -> Unit,
) {
    // The flag survives recomposition and is set to true only when the camera permission is
    // denied.
    val showQRCodeDialog = remember { mutableStateOf(false) }
    // Opens the QR code screen once the camera permission is granted, otherwise explains why it is needed
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                // This uses the same SETTINGS, global-item, null and true arguments as the My List
                // action, with SETTINGS_QR_CODE as the target.
                changeScreen(
                    BrainAction.NavigateAction(
                        NavigationItems.SETTINGS,
                        NavigationItems.SETTINGS_QR_CODE,
                        NavigationItems.SETTINGS.getFeatureGlobalItem(),
                        null,
                        true,
                    ),
                )
            } else {
                showQRCodeDialog.value = true
            }
        }

    MobileSettingsBlock {
        // Tapping the QR item starts a new permission request each time. The grant or denial comes
        // back through the launcher callback above.
        MobileSettingsItems(changeScreen) { launcher.launch(Manifest.permission.CAMERA) }
    }

    if (showQRCodeDialog.value) QRCodePermissionDialog(showQRCodeDialog)
}

@Composable
internal fun QRCodePermissionDialog(showDialog: MutableState<Boolean>) {
    // The surface color is read from the material3 theme and passed to the material AlertDialog as
    // its background.
    val surface = MaterialTheme.colorScheme.surface
    // Both dismissing the dialog and pressing OK only clear the flag. The permission is not
    // requested again until the QR item is tapped again.
    AlertDialog(
        onDismissRequest = { showDialog.value = false },
        confirmButton = {
            TextButton(onClick = { showDialog.value = false }) {
                Text(stringResource(R.string.ok))
            }
        },
        title = { Text(stringResource(R.string.qr_code_permission_title)) },
        text = { Text(stringResource(R.string.qr_code_permission_text)) },
        backgroundColor = surface,
    )
}

@Composable
internal fun MobileMyListSettingsItemsBlock(
    changeScreen: (BrainAction) -> Unit,
) {
    // The action is built again on every composition and targets MY_LIST_MAIN.
    val action = BrainAction.NavigateAction(
        NavigationItems.SETTINGS,
        NavigationItems.MY_LIST_MAIN,
        NavigationItems.SETTINGS.getFeatureGlobalItem(),
        null,
        true,
    )
    MobileSettingsBlock {
        MobileSettingsClickItemActionClick(
            changeScreen,
            action,
            stringResource(id = R.string.navigation_my_list_header),
        )
    }
}

@Composable
internal fun MobileAccountSettingsItemsBlock(
    changeScreen: (BrainAction) -> Unit,
) {
    // This block is composed only when MobileSettingsMain finds a non-empty account settings link.
    MobileSettingsBlock {
        MobileAccountSettingsItems(changeScreen)
    }
}
