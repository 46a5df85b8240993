/*
 * Declares the contract through which shared code asks the host app about the device, build,
 * branding, DRM, network state and feature switches. It holds only abstract members, so every
 * value comes from an implementation. Most members are read-only properties, and isNeedLogin is
 * the single writable one. Several methods need a Context from the caller. pingConnectionForSure
 * is suspending, so it can be called only from a coroutine or another suspend function.
 */
package com.tordanor.android.base_core.domain

import android.app.Activity
import android.content.Context
import com.tordanor.android.base_core.qa.SPToast
import java.net.URL

interface SystemProvider {
    fun getScreenSaverTime(fragmentActivity: Context): Long
    fun isServerConnectionCheck(url: URL, key: String): Boolean
    suspend fun pingConnectionForSure(host: String, url: URL): Boolean
    fun getDrmInfo(fragmentActivity: Context): String
    fun getTimeFormatList(fragmentActivity: Context): List<String>
    fun saveLatestActionTime(fragmentActivity: Context)
    fun inAppWebRedirectUrl(): String
    fun getLatestActionTime(fragmentActivity: Context): Long
    fun updateNPAWState()

    val instanceUrl: String
    val updatePath: String
    /**
     * As the only var, this requires implementations to provide a setter, and callers may change
     * it at runtime.
     */
    var isNeedLogin: Boolean

    val isApiVersionV3: Boolean
    val isUdpShareOn: Boolean
    val isVersionEnableForContentSets: Boolean

    val isUseMarlinDrm: Boolean
    val isUsePlayreadyDrm: Boolean
    val isUseWidevineDrm: Boolean
    val isNoraGo: Boolean

    val manufacturer: String
    val systemDefaultLanguage: String
    val availableLanguages: List<String>
    val deviceModel: String
    val applicationID: String
    val applicationName: String
    val applicationNameForQRCode: String
    val flavourName: String
    val isShowPrices: Boolean
    val appVersion: String
    val appVersionName: String
    val appVersionCode: Int
    /**
     * Logos and icons are given as Int values, with separate members for the dark theme, so the
     * caller chooses the variant.
     */
    val appLogoID: Int
    val appLogoIDForDarkTheme: Int
    val notificationIcon: Int
    val backgroundAppLogoID: Int
    val backgroundAppLogoIDForDarkTheme: Int
    val launcherAppIcon: Int
    val externalIP: String
    /**
     * Unlike serial, this is nullable, so callers must handle a missing value here.
     */
    val deviceSerialFromAppConfig: String?
    val serial: String
    val systemThemUiMode: Int?
    val macAddress: String
    val isHideTordanorInfo: Boolean

    val bannerAutoScrollEnable: Boolean
    val bannerAutoScrollInt: Int
    val isDeviceTVBox: Boolean
    /**
     * Class<out Activity> accepts only Activity or a subclass, letting callers refer to the
     * concrete screen class without knowing it.
     */
    val currentSingleActivityClassName: Class<out Activity>
    val extendedCastActivityClassName: Class<out Activity>

    val isEnabledStreamReportStatistic: Boolean
    val isNewChannelsEnable: Boolean
    val isShowAppsSection: Boolean
    val isFBGuestMode: Boolean
    val isExoPlayerByDefault: Boolean
    val isNPAWEnable: Boolean
    val isChromeCastOn: Boolean
    val isLauncher: Boolean
    val isPhoneDevice: Boolean
    val isTablet: Boolean
    val isTrueVision: Boolean

    val networkType: Int?
    val isDefaultPlayerEnable: Boolean
    val isNetworkAvailable: Boolean
    val sPToast: SPToast

    /**
     * These are functions rather than properties, so an implementation may compute a fresh answer
     * on every call.
     */
    fun showMemoryUsage(): Boolean
    fun showFullExoplayerLog(): Boolean

    //Login
    val isChangePasswordEnable: Boolean
    val isSignUpButtonEnable: Boolean
    val isSignUpRedirectToWebEnable: Boolean
    /**
     * This is a separate member from isSignUpRedirectToWebEnable, so nothing in the type
     * guarantees a non-null URL when that flag is true.
     */
    val signUpRedirectToWebUrl: String?
    val isQRCodeRegistrationEnable: Boolean
    val isShowQRCodeScanToRegister: Boolean
    val accountSettingsLink: String
    val paymentLink: String

    val packageAppIconUrl: String?

    val isAutoLogin: Boolean

    val isPlayingInBgOptionVisible: Boolean
}
