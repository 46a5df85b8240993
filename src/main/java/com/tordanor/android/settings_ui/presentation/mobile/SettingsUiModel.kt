/*
 * Builds the snapshot the mobile settings screens draw from the settings model, copying its
 * screen, account, profile and settings data and turning its QR camera state and last request
 * status into screen terms; the mobile view model rebuilds it when the use case's update count
 * changes.
 */
package com.tordanor.android.settings_ui.presentation.mobile

import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.ProfilesDataDTO
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.SettingsModel

/** Whether the scanned QR code signed the other device in. */
enum class QrLoginState { UNKNOWN, SUCCESS, FAIL }

/** What the mobile settings screens draw. */
data class SettingsUiModel(
    val domainState: SettingsDomainState,
    val accountInfo: UserAccountInfo?,
    val profilesDataDTO: ProfilesDataDTO?,
    val settingsDataDTO: SettingsDataDTO?,
    val qrLoginState: QrLoginState,
    /** The last request's failure, and the server's message for it. */
    val error: InternalErrorResult?,
    val errorMessage: String?,
)

fun generateSettingsUiModel(model: SettingsModel): SettingsUiModel {
    /**
     * Any status that is not an ERROR, null included, leaves both error fields null, so the
     * screens show no stale failure after a success.
     */
    val error = model.requestStatus as? RequestStatus.ERROR
    return SettingsUiModel(
        domainState = model.domainState,
        accountInfo = model.accountInfo,
        profilesDataDTO = model.profilesDataDTO,
        settingsDataDTO = model.settingsDataDTO,
        qrLoginState = when (model.qrCameraState) {
            // NotStarted and Sending both map to UNKNOWN, so the screen shows only a finished
            // scan's outcome.
            SettingsModel.QrCameraState.LoginSuccess -> QrLoginState.SUCCESS
            SettingsModel.QrCameraState.LoginFail -> QrLoginState.FAIL
            else -> QrLoginState.UNKNOWN
        },
        error = error?.internalError,
        errorMessage = error?.message,
    )
}
