/*
 * Answers the app's configuration questions from four sources: build-time BuildConfig constants,
 * values persisted in TordanorSharedPreferences, remote config flags from
 * FireBaseRemoteConfigUtil, and device facts from SystemProviderImpl. Construction fills the
 * supported-language list from BuildConfig.LANG_LIST and starts a background store-version check,
 * so language lookups depend on that list. Most methods are one-line reads. The ones with logic
 * pick a language, a theme, an install origin, picture-in-picture support, session validity and
 * SSE parameters, and each falls back to a default when the stored or remote value is missing or
 * unreadable. getSelectedAppTheme falls back to getDefaultAppTheme, which in turn calls the ATB
 * theme getters.
 */
package com.tordanor.android

import android.annotation.SuppressLint
import android.app.AppOpsManager
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Process
import com.tordanor.android.base_core.MagicDevicesUtils
import com.tordanor.android.base_core.domain.AppConfig
import com.tordanor.android.base_core.domain.AppOrigin
import com.tordanor.android.base_core.domain.AppTheme
import com.tordanor.android.base_core.domain.ChatUserData
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.isDarkTheme
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo
import com.tordanor.android.base_core.sse.SseParams
import com.tordanor.android.colors.CurrentFlavorColor
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences
import com.tordanor.android.utils.FireBaseRemoteConfigUtil
import com.tordanor.android.utils.ServiceRepository
import com.tordanor.android.utils.SystemProviderImpl
import com.tordanor.android.utils.checkIfAppVersionOnPlayMarket
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * The constructor's systemProvider is exposed through the interface as a SystemProvider. The
 * preferences object stays private and also supplies the application context used for the flavor
 * colors and for package manager lookups.
 */
class AppConfigImpl(systemProvider: SystemProviderImpl, private val sharedPreferences: TordanorSharedPreferences) : AppConfig {
    override val systemProvider: SystemProvider = systemProvider

    /**
     * Filled once in init and only read afterward: getSelectedLanguageLocale tests membership in
     * it and getAppLangsList returns a sorted copy.
     */
    @SuppressLint("ConstantLocale")
    private val appLanguages = ArrayList<Locale>()

    /**
     * NORA_GO builds read the id saved through setOrganizationID; other builds take whatever the
     * remote config holds under that key.
     */
    override fun getOrganizationID(): String {
        if (BuildConfig.NORA_GO) return sharedPreferences.oid
        return FireBaseRemoteConfigUtil.remoteConfig.getString("MULTIORGANIZATION_ID")
    }

    init {
        // For each configured code, the first available platform locale with that language is
        // added. Codes with no match are skipped, so the list can be shorter than LANG_LIST or
        // even empty, and a code listed twice is added twice.
        for (lang in BuildConfig.LANG_LIST) {
            Locale.getAvailableLocales().asList().find { it.language == lang }?.let { locale ->
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    // Android 7 keeps only the language part of the locale
                    appLanguages.add(Locale(locale.language))
                } else {
                    appLanguages.add(locale)
                }
            }
        }

        // Runs in a coroutine so construction does not wait for it; appVersionOnPlayMarket later
        // reads what it stored in preferences.
        DefaultDomainScope().launch { checkIfAppVersionOnPlayMarket(sharedPreferences) }
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so these are built
     * after the language list. They are created eagerly from the application context and handed
     * out untyped by flavourColor and stbFlavourColor.
     */
    private val flavorColor = CurrentFlavorColor(sharedPreferences.getApplicationContext())
    private val stbFlavorColor = CurrentStbFlavorColor(sharedPreferences.getApplicationContext())

    override fun getNetworkType() = systemProvider.networkType

    override val flavourColor: Any
        get() = flavorColor
    override val stbFlavourColor: Any
        get() = stbFlavorColor

    override fun getDeviceType(): String {
        return when {
            // TV box is tested first, so a device that also reports being a tablet is "STB".
            systemProvider.isDeviceTVBox -> "STB"
            systemProvider.isTablet -> "TABLET"
            else -> "MOBILE"
        }
    }

    override suspend fun checkConnection(url: URL, name: String) = systemProvider.pingConnectionForSure(name, url)

    /**
     * A missing package id becomes an empty string, never null.
     */
    override fun getPackageId(): String = sharedPreferences.packageID ?: ""

    override val appVersionCode: Int
        get() = systemProvider.appVersionCode

    override fun getPlatform(): String = if (systemProvider.isDeviceTVBox) "stb" else "android"

    override fun getMacAddress(): String = systemProvider.macAddress

    override fun getDeviceModel(): String = systemProvider.deviceModel

    /**
     * The stored pid wins; the pid from the stored user data is used only when it is null.
     */
    override fun getProviderId(): String = sharedPreferences.pid ?: sharedPreferences.getUserDataPid()

    override fun isFeaturedEnabled(): Boolean = sharedPreferences.isFeaturedEnabled

    override fun isMoviesEnable(): Boolean = sharedPreferences.isMoviesAvailability

    override fun isTvShowEnable(): Boolean = sharedPreferences.isTvshowAvailability

    override fun isTvEnable(): Boolean = sharedPreferences.isTVAvailability

    override fun isLibraryEnable(): Boolean = sharedPreferences.isLibraryAvailability

    override fun isEpgEnable(): Boolean = sharedPreferences.isEPGAvailability

    override fun isCatchupEnable(): Boolean = sharedPreferences.isCatchUpAvailability

    override fun isGuestMode(): Boolean = sharedPreferences.isGuestMode

    override fun isChatEnable(): Boolean = sharedPreferences.isChatAvailability

    override fun isToaEnable(): Boolean = sharedPreferences.isToaAvailable()

    override fun getChatUserData(): ChatUserData = sharedPreferences.getChatUserData()

    override fun getPinCode(): String = sharedPreferences.getPinCode()

    /**
     * A stored language is returned as given, without checking it against appLanguages. With
     * nothing stored, "sq" is used if supported, then the system language if supported, then
     * English. Example: nothing stored, appLanguages = [en, de], system language "de" gives
     * Locale("de"). contains uses Locale equality, which also compares country and variant, so a
     * supported entry that carries a country does not match these language-only locales.
     */
    override fun getSelectedLanguageLocale(): Locale {
        val lang = sharedPreferences.getStoredLanguage()

        if (lang.isNullOrEmpty()) {
            val albLocale = Locale("sq")
            return if (appLanguages.contains(albLocale)) albLocale else {
                val systemLocale = Locale(systemProvider.systemDefaultLanguage)
                if (appLanguages.contains(systemLocale)) systemLocale else Locale.ENGLISH
            }
        } else return Locale(lang)
    }

    override fun getSelectedAppTheme(): AppTheme {
        val isTvBox = systemProvider.isDeviceTVBox
        val storedTheme = sharedPreferences.getStoredAppTheme()
        // && binds tighter than ||, so a default name is chosen when nothing is stored, or when
        // the device is not a TV box and the default-theme option is checked. Otherwise the stored
        // name is used, TV boxes included.
        val theme = if (storedTheme.isNullOrEmpty() || !isTvBox && sharedPreferences.isDefaultThemeChecked()) {
            // the default light and dark theme names are the same dark ones
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                when (systemProvider.systemThemUiMode) {
                    Configuration.UI_MODE_NIGHT_YES -> if (systemProvider.isDeviceTVBox) "ATB_DARK_THEME" else "MOBILE_DARK_DEFAULT_THEME"
                    else -> if (systemProvider.isDeviceTVBox) "ATB_DARK_THEME" else "MOBILE_DARK_DEFAULT_THEME"
                }
            } else {
                if (systemProvider.isDeviceTVBox) "ATB_DARK_THEME" else "MOBILE_DARK_DEFAULT_THEME"
            }
        } else storedTheme
        return try {
            // An unknown name, such as a stale stored value, makes valueOf throw
            // IllegalArgumentException, which sends the result to getDefaultAppTheme.
            AppTheme.valueOf(theme)
        } catch (ex: Exception) {
            getDefaultAppTheme()
        }
    }

    override fun getDefaultAppTheme(): AppTheme =
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                val currentNightMode = systemProvider.systemThemUiMode
                when (currentNightMode) {
                    Configuration.UI_MODE_NIGHT_NO -> {
                        if (systemProvider.isDeviceTVBox) getDefaultAtbLightTheme()
                        else {
                            try {
                                AppTheme.valueOf("MOBILE_DARK_DEFAULT_THEME")
                            } catch (ex: Exception) {
                                AppTheme.MOBILE_LIGHT_DEFAULT_THEME
                            }
                        }
                    }
                    Configuration.UI_MODE_NIGHT_YES -> {
                        if (systemProvider.isDeviceTVBox) getDefaultAtbDarkTheme()
                        else {
                            try {
                                AppTheme.valueOf("MOBILE_DARK_DEFAULT_THEME")
                            } catch (ex: Exception) {
                                AppTheme.MOBILE_DARK_DEFAULT_THEME
                            }
                        }
                    }
                    else -> {
                        if (systemProvider.isDeviceTVBox) getDefaultAtbLightTheme()
                        else {
                            try {
                                AppTheme.valueOf("MOBILE_DARK_DEFAULT_THEME")
                            } catch (ex: Exception) {
                                AppTheme.MOBILE_LIGHT_DEFAULT_THEME
                            }
                        }
                    }
                }
            } else {
                if (systemProvider.isDeviceTVBox) getDefaultAtbDarkTheme()
                else {
                    try {
                        AppTheme.valueOf("MOBILE_DARK_DEFAULT_THEME")
                    } catch (ex: Exception) {
                        AppTheme.MOBILE_DARK_DEFAULT_THEME
                    }
                }
            }

    override fun getDefaultAtbDarkTheme(): AppTheme {
        return try {
            AppTheme.valueOf("ATB_DARK_THEME")
        } catch (ex: Exception) {
            AppTheme.ATB_DARK_THEME
        }
    }

    override fun getDefaultAtbLightTheme(): AppTheme {
        return try {
            AppTheme.valueOf("ATB_DARK_THEME")
        } catch (ex: Exception) {
            AppTheme.ATB_DARK_THEME
        }
    }

    override fun getAppName(): String = systemProvider.applicationName

    override fun getAppVersion(): String = systemProvider.appVersionName

    override fun getAppId(): String = systemProvider.applicationID

    override fun getAppNameForQRCode(): String = systemProvider.applicationNameForQRCode

    override fun getFlavourName(): String = systemProvider.flavourName

    override fun getPackageAppIconUrl(): String? = systemProvider.packageAppIconUrl

    override fun getInstanceUrl(): String = systemProvider.instanceUrl

    override fun getAppLangsList(): List<Locale> {
        // displayLanguage is localized to the current default locale, so the order can change with
        // the device language. sortedWith returns a new list and leaves appLanguages as it was.
        return appLanguages.sortedWith(compareBy<Locale> { it.displayLanguage })
    }

    override fun getSerial(): String = systemProvider.serial

    override fun isShowAppsSection(): Boolean = systemProvider.isShowAppsSection

    override fun getIsNewChannelsEnable(): Boolean = systemProvider.isNewChannelsEnable

    /**
     * These BuildConfig flags are fixed per build and cannot change at runtime.
     */
    override fun getIsNewHomeScreen(): Boolean = BuildConfig.IS_NEW_HOME_SCREEN

    override fun isLogoutVisibility(): Boolean = BuildConfig.IS_LOGOUT_BUTTON_VISIBLE

    override fun getAnalyticsServiceUrl(): String = sharedPreferences.analyticsServiceUrl

    /**
     * Passes the raw stored pid, which may be null, unlike getProviderId's fallback.
     */
    override fun isNPAWEnable(): Boolean = FireBaseRemoteConfigUtil.isNPAWEnableForPID(sharedPreferences.pid)

    override fun isVersionMore2(): Boolean = systemProvider.isVersionEnableForContentSets

    override fun isPhone(): Boolean = systemProvider.isPhoneDevice

    override fun getAuthData(): SettingsDataDTO = sharedPreferences.getStoredSettingsData()

    override fun getIsLoginByPhoneEnabled(): Boolean = sharedPreferences.getIsLoginByPhoneEnabled()

    override suspend fun getShoppingCartToken(): String? = ServiceRepository.getShoppingCartToken()

    override fun getTimeFormat(): Int = sharedPreferences.getTimeFormat()

    override fun getOsVersion(): String = Build.VERSION.RELEASE

    override fun getBackgroundAppLogoId(theme: AppTheme): Int {
        return if (isDarkTheme(theme)) systemProvider.backgroundAppLogoIDForDarkTheme
        else systemProvider.backgroundAppLogoID
    }

    override fun getUserAccountInfo(): UserAccountInfo = sharedPreferences.getUserAccountInfo()

    override fun setCurrentLastSessionTime() {
        // Wall-clock milliseconds; isSessionValid measures elapsed time from this value.
        sharedPreferences.setLastSessionRefreshingTime(System.currentTimeMillis())
    }

    override val isTvBox: Boolean
        get() = systemProvider.isDeviceTVBox
    override val isLauncher: Boolean
        get() = systemProvider.isLauncher
    override val isRestrictFullLengthRewind: Boolean
        get() = systemProvider.isTrueVision

    override fun getSupportPhones(): List<String> {
        // The spread copies the BuildConfig array into a new list.
        return listOf(*BuildConfig.PHONES_LIST)
    }

    override fun getLastSubsLang(): String? = sharedPreferences.getLastSubsLang()
    override fun getDefaultProfileName(): String? = sharedPreferences.getDefaultProfileName()

    override fun isBarcodeSizeCheckEnabled(): Boolean = sharedPreferences.isEnabledBarcodeSizeCheck()
    override fun getBarcodePictureSize(): String = sharedPreferences.getBarcodePictureSize()
    override fun getBarcodePreviewSize(): String = sharedPreferences.getBarcodePreviewSize()
    override fun getBarcodeMinimumWidth(): Int = sharedPreferences.getBarcodeMinimumWidth()
    override fun setIsPipActivityRunning(isRunning: Boolean) = sharedPreferences.setPipActivityIsRunning(isRunning)
    override fun isPipActivityRunning(): Boolean = sharedPreferences.getPipActivityIsRunning()

    override fun getIsPipInLiveMode(): Boolean = sharedPreferences.getIsPipInLiveMode()
    override fun getTvRewindTimeForPip(): Long = sharedPreferences.getTvRewindTimeForPip()
    override fun isScreensaverEnable(): Boolean = BuildConfig.IS_SCREENSAVER_ENABLE
    override fun isEnableNewTvMain(): Boolean = BuildConfig.IS_GRID_TYPE_TV_MAIN

    override fun isChannelPreviewEnable(): Boolean = BuildConfig.IS_CHANNEL_PREVIEW_ENABLE
    override fun isNoraGo(): Boolean = systemProvider.isNoraGo

    override fun setOrganizationID(oid: String) {
        sharedPreferences.saveOid(oid)
    }

    override fun isPlayingInBgModeOn(): Boolean {
        // Background playback is off on TV boxes and whenever the remote flag is off. Only then
        // does the user's stored choice decide.
        return if (!systemProvider.isDeviceTVBox) {
            if (FireBaseRemoteConfigUtil.remoteConfig.getBoolean("PLAYING_IN_BG_VISIBILITY")) {
                sharedPreferences.getPlayingInBgModeOption()
            } else false
        } else false
    }

    override fun isOnlyPinLoginAvailable(): Boolean = BuildConfig.IS_ONLY_PIN_CODE_LOGIN_ENABLE ?: false

    override fun isOptimizeActive(): Boolean = false
    override fun isDebug(): Boolean = false

    /**
     * Returns UNKNOWN when the installer is null, when it is not one of the two listed store
     * packages, or when the lookup throws.
     */
    override fun getAppOrigin(): AppOrigin {
        var installer: String? = null

        runCatching {
            // API 30 and later use getInstallSourceInfo and older versions use
            // getInstallerPackageName. runCatching swallows any failure, such as an unknown
            // package name, leaving installer null.
            installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                @Suppress("Deprecation")
                sharedPreferences.getApplicationContext().packageManager
                        .getInstallSourceInfo(systemProvider.applicationID).installingPackageName
            } else {
                sharedPreferences.getApplicationContext().packageManager
                        .getInstallerPackageName(systemProvider.applicationID)
            }
        }

        return when(installer) {
            "com.amazon.venezia" -> AppOrigin.AMAZON
            "com.android.vending" -> AppOrigin.GOOGLE
            else -> AppOrigin.UNKNOWN
        }
    }

    // providers whose sessions are refreshed with the short dev interval
    override fun isDevSessionTime(): Boolean {
        val pid = sharedPreferences.pid
        // Exact string comparison; a null pid returns false.
        return pid == "998" || pid == "901"
    }

    override fun isSessionValid(): Boolean {
        // Example: a refresh 40 minutes ago gives a difference of 2,400,000 ms. That is within
        // 3,600,000, so the session is valid for ordinary providers, but past 300,000, so it is
        // expired for the short-interval providers. If the clock moves backwards the difference is
        // negative and still counts as valid.
        val previousSessionRefreshingTime = sharedPreferences.lastSessionRefreshing
        // 5 minutes for dev providers, an hour for the others
        val sessionTime = if (isDevSessionTime()) 300000L else 3600000L
        val difference = System.currentTimeMillis() - previousSessionRefreshingTime
        return difference <= sessionTime
    }

    override fun getDiagnosticShowPlayerDebugViews(): Boolean = sharedPreferences.getDiagnosticShowPlayerDebugViews()

    override fun isPasswordChangeEnable(): Boolean = systemProvider.isChangePasswordEnable
    /**
     * These three read named flags from the NPAW parameters held in remote config.
     */
    override fun isParseManifest(): Boolean = FireBaseRemoteConfigUtil.getNPAWParamByName("isParseManifest")
    override fun isParseCdnNode(): Boolean = FireBaseRemoteConfigUtil.getNPAWParamByName("isParseCdnNode")
    override fun isParseCdnSwitchHeader(): Boolean = FireBaseRemoteConfigUtil.getNPAWParamByName("isParseCdnSwitchHeader")

    override fun isVerticalNavBar(): Boolean = sharedPreferences.isVerticalNavBar()


    override fun isLiveEventsEnable(): Boolean {
        val hasLiveEventsSection = sharedPreferences.isLiveEventsAvailability()
        val isVersionMore2 = systemProvider.isVersionEnableForContentSets
        // Both the stored section flag and the content-sets version check must hold.
        return hasLiveEventsSection && isVersionMore2
    }

    override fun isLiveEventsRecordsEnable(): Boolean = sharedPreferences.isLiveEventsRecordsAvailability()

    override fun isFBGuestModeEnabled(): Boolean = systemProvider.isFBGuestMode

    override fun getIsGlobalSearchEnabled(): Boolean = true
    /**
     * Always an empty string.
     */
    override val resetPasswordLink: String
        get() = ""

    /**
     * Needs both the build flag and the content-sets version check.
     */
    override fun isMyListEnable(): Boolean = BuildConfig.IS_MY_LIST_ENABLE && systemProvider.isVersionEnableForContentSets

    override fun isNotificationPermissionAsk(): Boolean = sharedPreferences.isNeedNotificationPermissionAsk()
    override fun disableNotificationPermissionAsk() = sharedPreferences.disableNotificationPermissionAsk()

    override fun isPartnersProgramEnabled(): Boolean = sharedPreferences.getIsPartnersProgramEnabled()

    override fun isAppRegistrationEnable(): Boolean = sharedPreferences.getIsRegisterAllowed()
    override fun isDefaultPlayerUsed(): Boolean = sharedPreferences.isDeviceDefaultPlayerUsedAndSetFirstValueIfNeeded()
    override fun isDefaultThemeChecked(): Boolean = sharedPreferences.isDefaultThemeChecked()
    override fun getDefaultAudioLang(): String {
        // The stored value is returned as is, unless it is null or the one-time reset below
        // applies.
        var result = sharedPreferences.getDefaultAudioLang()

        // on devices that override the audio language the stored value is reset once
        if (MagicDevicesUtils.isOverrideAudioLang("com.tvalb.android") && !sharedPreferences.isDefaultAudioLangOverrided) {
            // The flag is set before clearing, so on matching devices the stored value is
            // discarded only on the first call.
            sharedPreferences.setDefaultAudioLangOverrided()
            result = null
        }
        if (result == null) {
            // Searches the available locales for the fixed code in the condition, then falls back
            // to the system default language.
            result = Locale.getAvailableLocales().asList().find { it.language == "IS NOT USED" }?.language

            if (result == null) result = systemProvider.systemDefaultLanguage
            // Persisting the result lets later calls return it straight from preferences.
            sharedPreferences.setDefaultAudioLang(result)
        }
        return result
    }

    override fun getDefaultSubsLang(): String? {
        return sharedPreferences.getDefaultSubsTrack()
    }

    override val isInAppCredentialChangeEnable: Boolean
        get() = FireBaseRemoteConfigUtil.remoteConfig.getBoolean("IN_APP_CREDENTIALS_CHANGE_ENABLED")

    override val isNeedLogin: Boolean
        get() = systemProvider.isNeedLogin


    override val isNeedSimulateCleanStartAfterSleepMode: Boolean
        get() = BuildConfig.IS_NEED_SIMULATE_CLEAN_START_AFTER_DEVICE_SLEEP_MODE

    override fun getOnyQrCodeLoginEnabled(): Boolean = FireBaseRemoteConfigUtil.remoteConfig.getBoolean("ONLY_QR_CODE_LOGIN")

    override fun getIsAnalyticEnabled(): Boolean = FireBaseRemoteConfigUtil.remoteConfig.getBoolean("IS_ANALYTICS_ENABLED")

    override val appVersionOnPlayMarket: Int
        get() = sharedPreferences.getAppVersionOnPlayMarket()

    override fun getIsLoginByQREnabled(): Boolean =
            sharedPreferences.getIsLoginByQREnabled() && FireBaseRemoteConfigUtil.remoteConfig.getBoolean("IS_LOGIN_BY_QR_FEATURE_ENABLED")

    override val isBottomLogoEnable: Boolean
        get() = BuildConfig.BOTTOM_LOGO_ENABLE

    override val isAppLogoEnable: Boolean
        get() = BuildConfig.APP_LOGO_ENABLE

    override fun isUseOldRewindLogic(): Boolean = FireBaseRemoteConfigUtil.remoteConfig.getBoolean("IS_USE_OLD_REWIND_LOGIC")
    override fun isRecommendedRowsEnable(): Boolean = FireBaseRemoteConfigUtil.remoteConfig.getBoolean("IS_SHOW_RECOMMENDED_ROW")
    override fun isVideoQualityEnable(): Boolean = FireBaseRemoteConfigUtil.remoteConfig.getBoolean("IS_CHOOSE_VIDEO_QUALITY_ENABLE")
    override val splashScreenTime: Long
        get() = BuildConfig.SPLASH_SCREEN_TIME.toLong()
    override val isFirstSystemLaunch: Boolean
        get() = sharedPreferences.isFirstAppLaunch()

    // an empty or unreadable config falls back to the default parameters
    override fun getSseParams(): SseParams {
        val params = FireBaseRemoteConfigUtil.remoteConfig.getString("SSE_PARAMS")
        return try {
            if (params.isEmpty()) SseParams(0L, false, true)
            else Json { ignoreUnknownKeys = true }.decodeFromString(SseParams.serializer(), params)
        } catch (ex: Exception) {
            SseParams(0L, false, true)
        }
    }

    override fun getStartChannelId(): Int? = sharedPreferences.getStartChannelId()

    override fun showMemoryUsage() = systemProvider.showMemoryUsage()

    override fun isPipFeatureSupported(context: Context): Boolean {
        // Requires API 26 or later and the device support flag. It then asks AppOpsManager whether
        // the picture-in-picture op is MODE_ALLOWED for this process uid and package, so a user
        // who turned PiP off for the app gets false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && MagicDevicesUtils.isDeviceSupportsPip) {
            val appOps: AppOpsManager? = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // API 29 and later use unsafeCheckOpNoThrow and older versions the deprecated
                    // checkOpNoThrow. A null AppOpsManager yields false rather than an exception.
                    appOps != null && appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), context.packageName) ==
                            AppOpsManager.MODE_ALLOWED
                } else {
                    @Suppress("Deprecation")
                    appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), context.packageName) ==
                            AppOpsManager.MODE_ALLOWED
                }
            } else {
                false
            }
        } else {
            false
        }
    }

    override fun isPipMode(): Boolean = sharedPreferences.getIsPipMode()
}
