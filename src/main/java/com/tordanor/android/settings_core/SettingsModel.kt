package com.tordanor.android.settings_core

import com.tordanor.android.base_core.domain.BaseModel
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.ProfilesDataDTO
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo

/** What the settings keep between their screens. */
class SettingsModel : BaseModel {
    var domainState: SettingsDomainState = SettingsDomainState.Default

    /** The screens opened before the current one, for back. */
    val backStack = ArrayDeque<SettingsDomainState>()

    var accountInfo: UserAccountInfo? = null
    var profilesDataDTO: ProfilesDataDTO? = null
    var settingsDataDTO: SettingsDataDTO? = null

    /** The profile the profile screens act on (edit, delete). */
    var profileForAction: Profile? = null

    /** The last request's outcome, for the screens' messages. */
    var requestStatus: RequestStatus? = null

    var qrCameraState: QrCameraState = QrCameraState.NotStarted

    /** The mobile QR scan: whether a scanned code signed the other device in. */
    sealed class QrCameraState {
        object NotStarted : QrCameraState()
        object Sending : QrCameraState()
        object LoginSuccess : QrCameraState()
        object LoginFail : QrCameraState()
    }

    fun clear() {
        domainState = SettingsDomainState.Default
        backStack.clear()
        profileForAction = null
        requestStatus = null
        qrCameraState = QrCameraState.NotStarted
    }
}
