package com.tordanor.android.settings_core

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.NotificationEngine
import com.tordanor.android.base_core.domain.NotificationType
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.login.LoginRepository
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.settings_core.entity.SettingsAction
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The settings' logic: it opens the settings screens, loads what they show, and runs their
 * changes (password, username, profiles, languages, QR sign-in, logout) against the server.
 * Each finished action is told through [updates], whose value counts them; a saved password, username
 * or profile also through the frame's notifications (NotificationEngine).
 */
class SettingsUseCase(
    private val masterBrain: MasterBrain,
    val repository: SettingsRepository,
    private val loginRepository: LoginRepository,
) : BaseUseCase {

    val model = SettingsModel()

    private val defaultScope = DefaultDomainScope()
    private val mutex = Mutex()
    private val _updates = MutableStateFlow(0)
    val updates: StateFlow<Int> = _updates

    private val _qrCameraState = MutableStateFlow<SettingsModel.QrCameraState>(SettingsModel.QrCameraState.NotStarted)
    val qrCameraState: StateFlow<SettingsModel.QrCameraState> = _qrCameraState

    override fun onAction(action: Action) {
        launchAction(action)
    }

    /** Runs the action in the use case's scope; actions run one at a time, in order. */
    fun launchAction(action: Action): Job = defaultScope.launch {
        mutex.withLock { handle(action) }
        _updates.value += 1
    }

    override suspend fun onBrainEvent(event: Event) {
        if (event is BrainEvent.ClearEvent || (event is BrainEvent.PreNavigationClearingEvent && event.isForceNavigation)) {
            model.clear()
            _qrCameraState.value = SettingsModel.QrCameraState.NotStarted
        }
    }

    private suspend fun handle(action: Action) {
        when (action) {
            is SettingsAction.UpdateModelAction -> openScreen(action.state)
            SettingsAction.OnBackAction -> back()
            SettingsAction.LogOutAction -> logout()
            is SettingsAction.OnChangePassword -> {
                val dto = action.changePasswordDto
                val result = track(repository.changePassword(dto.oldPassword, dto.newPassword))
                if (result.requestStatus == RequestStatus.SUCCESS) {
                    NotificationEngine.send(NotificationType.PASSWORD_CHANGED)
                    if (dto.isNeedLogout) logout() else back()
                }
            }
            is SettingsAction.OnChangeUsername -> {
                val result = track(repository.changeUsername(action.newUsername))
                if (result.requestStatus == RequestStatus.SUCCESS) {
                    model.accountInfo = result.data
                    NotificationEngine.send(NotificationType.USERNAME_CHANGED)
                    back()
                }
            }
            is SettingsAction.OnCreateProfile -> {
                if (track(repository.createProfile(action.name)).requestStatus == RequestStatus.SUCCESS) {
                    NotificationEngine.send(NotificationType.PROFILE_CREATED)
                    profilesChanged()
                }
            }
            is SettingsAction.OnUpdateProfile -> {
                if (track(repository.updateProfile(action.newProfile)).requestStatus == RequestStatus.SUCCESS) profilesChanged()
            }
            is SettingsAction.OnActivateProfile -> {
                val result = track(repository.activateProfile(action.profile))
                if (result.requestStatus == RequestStatus.SUCCESS) {
                    model.settingsDataDTO = result.data
                    NotificationEngine.send(NotificationType.PROFILE_SET_ACTIVE)
                    masterBrain.onAction(BrainAction.NavigateAction(NavigationItems.SETTINGS, action.nextScreen, action.nextScreen, null, true))
                }
            }
            is SettingsAction.OnLanguageChanged -> {
                saveLanguage(LANGUAGE_UI, action.language)
                masterBrain.onAction(BrainAction.UpdateLangAction)
            }
            is SettingsAction.OnSetDefaultAudioLang -> saveLanguage(LANGUAGE_AUDIO, action.language)
            is SettingsAction.OnSetDefaultSubsTrack -> saveLanguage(LANGUAGE_SUBTITLES, action.language)
            is SettingsAction.OnNavBarOrientationChanged -> {
                navBarOrientationStore?.invoke(action.isVertical)
                masterBrain.onAction(BrainAction.RefreshAction)
                back()
            }
            is BrainAction -> masterBrain.onAction(action)
        }
    }

    /** Sends a scanned QR code; the camera state tells whether the other device was signed in. */
    fun sendQrCode(code: String): Job = defaultScope.launch {
        mutex.withLock {
            _qrCameraState.value = SettingsModel.QrCameraState.Sending
            val result = track(repository.sendQrCode(code))
            _qrCameraState.value = if (result.requestStatus == RequestStatus.SUCCESS) {
                SettingsModel.QrCameraState.LoginSuccess
            } else {
                SettingsModel.QrCameraState.LoginFail
            }
            model.qrCameraState = _qrCameraState.value
        }
        _updates.value += 1
    }

    private suspend fun openScreen(state: SettingsDomainState) {
        if (model.domainState != SettingsDomainState.Default && model.domainState != state) model.backStack.addLast(model.domainState)
        model.domainState = state
        model.requestStatus = null
        // The account's ids as stored at sign-in, until a profile's activation gives new ones.
        if (model.settingsDataDTO == null) model.settingsDataDTO = AppConfigProvider.config.getAuthData()
        when (state) {
            is SettingsDomainState.AccountInfoScreen -> {
                val result = track(repository.getAccountInfo())
                if (result.requestStatus == RequestStatus.SUCCESS) {
                    model.accountInfo = result.data
                    model.domainState = SettingsDomainState.AccountInfoScreen(result.data)
                }
            }
            is SettingsDomainState.ProfileScreen -> if (state.state == InternalProfileStates.MainProfile) loadProfiles()
            else -> Unit
        }
    }

    private fun back() {
        model.domainState = model.backStack.removeLastOrNull() ?: SettingsDomainState.MainScreen
    }

    /** The profiles again from the server, and back to the profiles page that the change was opened from. */
    private suspend fun profilesChanged() {
        loadProfiles()
        model.domainState = model.backStack.removeLastOrNull() ?: SettingsDomainState.ProfileScreen(InternalProfileStates.MainProfile)
    }

    private suspend fun loadProfiles() {
        val result = track(repository.getProfiles())
        if (result.requestStatus == RequestStatus.SUCCESS) model.profilesDataDTO = result.data
    }

    /** The session ends on the server and here, and the main frame goes back to sign-in. */
    private suspend fun logout() {
        track(loginRepository.logout())
        model.clear()
        model.domainState = SettingsDomainState.LogOut
        masterBrain.onAction(BrainAction.LogoutAction)
    }

    private fun <T> track(result: DataResult<T>): DataResult<T> {
        model.requestStatus = result.requestStatus
        return result
    }

    /**
     * Where the device keeps the chosen time format (AppConfig.getTimeFormat's index); the frame's
     * DI hands in the preferences' setter.
     */
    var timeFormatStore: ((Int) -> Unit)? = null

    fun setTimeFormat(timeFormat: Int) {
        timeFormatStore?.invoke(timeFormat)
    }

    /** Where the device keeps the navigation bar's place (AppConfig.isVerticalNavBar); the frame's DI hands in the preferences' setter. */
    var navBarOrientationStore: ((Boolean) -> Unit)? = null

    /** Where the device keeps each kind of language (LANGUAGE_UI...) that the app reads; the frame's DI hands them in. */
    var languageStores: Map<String, (String) -> Unit> = emptyMap()

    /** The device keeps the chosen language, and the account on the server too. */
    private suspend fun saveLanguage(kind: String, language: String) {
        languageStores[kind]?.invoke(language)
        track(repository.saveLanguage(kind, language))
    }

    companion object {
        const val LANGUAGE_UI = "ui"
        const val LANGUAGE_AUDIO = "audio"
        const val LANGUAGE_SUBTITLES = "subtitles"
    }
}
