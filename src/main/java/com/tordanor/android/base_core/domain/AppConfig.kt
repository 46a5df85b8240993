/*
 * Declares every setting and device fact the features read through AppConfigProvider.config:
 * feature switches, account and device ids, theme and language choices, and player and
 * picture-in-picture flags. A few setters change state the implementation keeps, such as the
 * organization id, the PiP activity flag, the last session time and the notification permission
 * prompt. Two members, checkConnection and getShoppingCartToken, suspend, so only a coroutine can
 * call them.
 */
package com.tordanor.android.base_core.domain

import android.content.Context
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo
import com.tordanor.android.base_core.sse.SseParams
import java.net.URL
import java.util.Locale

/**
 * The app's configuration as every feature reads it; AppConfigImpl builds it from the remote config,
 * the stored preferences and the system provider.
 */
interface AppConfig {
    val systemProvider: SystemProvider
    fun getOrganizationID(): String
    fun getNetworkType(): Int?
    val flavourColor: Any
    val stbFlavourColor: Any
    fun getDeviceType(): String
    suspend fun checkConnection(url: URL, name: String): Boolean
    fun getPackageId(): String
    val appVersionCode: Int
    fun getPlatform(): String
    fun getMacAddress(): String
    fun getDeviceModel(): String
    fun getProviderId(): String
    fun isFeaturedEnabled(): Boolean
    fun isMoviesEnable(): Boolean
    fun isTvShowEnable(): Boolean
    fun isTvEnable(): Boolean
    fun isLibraryEnable(): Boolean
    fun isEpgEnable(): Boolean
    fun isCatchupEnable(): Boolean
    fun isGuestMode(): Boolean
    fun isChatEnable(): Boolean
    fun isToaEnable(): Boolean
    fun getChatUserData(): ChatUserData
    /**
     * PinCodeLockedUtils compares a typed PIN with this by exact string equality, so any
     * difference in spacing or case counts as a wrong PIN.
     */
    fun getPinCode(): String
    fun getSelectedLanguageLocale(): Locale
    /**
     * The splash passes this to getBackgroundAppLogoId. isDarkTheme checks whether the enum name
     * contains DARK, so ATB_DARK_THEME counts as dark and MOBILE_GRAY_MINT_THEME does not.
     */
    fun getSelectedAppTheme(): AppTheme
    fun getDefaultAppTheme(): AppTheme
    fun getDefaultAtbDarkTheme(): AppTheme
    fun getDefaultAtbLightTheme(): AppTheme
    fun getAppName(): String
    fun getAppVersion(): String
    fun getAppId(): String
    fun getAppNameForQRCode(): String
    fun getFlavourName(): String
    fun getPackageAppIconUrl(): String?
    fun getInstanceUrl(): String
    fun getAppLangsList(): List<Locale>
    fun getSerial(): String
    fun isShowAppsSection(): Boolean
    fun getIsNewChannelsEnable(): Boolean
    fun getIsNewHomeScreen(): Boolean
    fun isLogoutVisibility(): Boolean
    fun getAnalyticsServiceUrl(): String
    fun isNPAWEnable(): Boolean
    fun isVersionMore2(): Boolean
    fun isPhone(): Boolean
    /**
     * Every field of the returned ids may be null, so readers must handle each one missing.
     */
    fun getAuthData(): SettingsDataDTO
    fun getIsLoginByPhoneEnabled(): Boolean
    /**
     * Suspends and may return null, so callers must wait in a coroutine and handle having no
     * token.
     */
    suspend fun getShoppingCartToken(): String?
    fun getTimeFormat(): Int
    fun getOsVersion(): String
    /**
     * The splash wraps the returned id in LogoUrlDto to load the logo it shows.
     */
    fun getBackgroundAppLogoId(theme: AppTheme): Int
    fun getUserAccountInfo(): UserAccountInfo
    fun setCurrentLastSessionTime()
    val isTvBox: Boolean
    val isLauncher: Boolean
    val isRestrictFullLengthRewind: Boolean
    fun getSupportPhones(): List<String>
    fun getLastSubsLang(): String?
    fun getDefaultProfileName(): String?
    fun isBarcodeSizeCheckEnabled(): Boolean
    fun getBarcodePictureSize(): String
    fun getBarcodePreviewSize(): String
    fun getBarcodeMinimumWidth(): Int
    /**
     * Whatever is written here is what isPipActivityRunning reports afterwards.
     */
    fun setIsPipActivityRunning(isRunning: Boolean)
    fun isPipActivityRunning(): Boolean
    fun getIsPipInLiveMode(): Boolean
    fun getTvRewindTimeForPip(): Long
    fun isScreensaverEnable(): Boolean
    fun isEnableNewTvMain(): Boolean
    fun isChannelPreviewEnable(): Boolean
    fun isNoraGo(): Boolean
    /**
     * Lets the organization id that getOrganizationID returns change at run time.
     */
    fun setOrganizationID(oid: String)
    fun isPlayingInBgModeOn(): Boolean
    fun isOnlyPinLoginAvailable(): Boolean
    fun isOptimizeActive(): Boolean
    fun isDebug(): Boolean
    fun getAppOrigin(): AppOrigin
    fun isDevSessionTime(): Boolean
    fun isSessionValid(): Boolean
    fun getDiagnosticShowPlayerDebugViews(): Boolean
    fun isPasswordChangeEnable(): Boolean
    fun isParseManifest(): Boolean
    fun isParseCdnNode(): Boolean
    fun isParseCdnSwitchHeader(): Boolean
    fun isVerticalNavBar(): Boolean
    fun isLiveEventsEnable(): Boolean
    fun isLiveEventsRecordsEnable(): Boolean
    fun isFBGuestModeEnabled(): Boolean
    fun getIsGlobalSearchEnabled(): Boolean
    val resetPasswordLink: String
    fun isMyListEnable(): Boolean
    fun isNotificationPermissionAsk(): Boolean
    fun disableNotificationPermissionAsk()
    fun isPartnersProgramEnabled(): Boolean
    fun isAppRegistrationEnable(): Boolean
    fun isDefaultPlayerUsed(): Boolean
    fun isDefaultThemeChecked(): Boolean
    fun getDefaultAudioLang(): String
    fun getDefaultSubsLang(): String?
    val isInAppCredentialChangeEnable: Boolean
    val isNeedLogin: Boolean
    val isNeedSimulateCleanStartAfterSleepMode: Boolean
    fun getOnyQrCodeLoginEnabled(): Boolean
    fun getIsAnalyticEnabled(): Boolean
    val appVersionOnPlayMarket: Int
    fun getIsLoginByQREnabled(): Boolean
    val isBottomLogoEnable: Boolean
    val isAppLogoEnable: Boolean
    fun isUseOldRewindLogic(): Boolean
    fun isRecommendedRowsEnable(): Boolean
    fun isVideoQualityEnable(): Boolean
    val splashScreenTime: Long
    val isFirstSystemLaunch: Boolean
    fun getSseParams(): SseParams
    fun getStartChannelId(): Int?
    fun showMemoryUsage(): Boolean
    fun isPipFeatureSupported(context: Context): Boolean
    fun isPipMode(): Boolean
}
