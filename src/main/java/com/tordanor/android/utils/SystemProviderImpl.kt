/*
 * Answers the app's device, build and remote-config questions for the SystemProvider contract.
 * Most values are computed on each read from the Application's resources and package manager, from
 * BuildConfig flags or from Firebase Remote Config, so a config fetch or a configuration change
 * shows up on the next read. The NPAW flag is the exception: it is cached in npawEnabled until
 * updateNPAWState runs again. A private preferences file holds the screensaver time and the latest
 * action time. The device-type checks feed several derived flags, such as the single-activity
 * class and the Chromecast switch.
 */
package com.tordanor.android.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import com.tordanor.android.BuildConfig
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.qa.SPToast
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences
import com.tordanor.android.ui_mobile.MobileSingleActivity
import com.tordanor.android.ui_stb.mainframe.StbSingleActivity
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The device, build and remote-config facts the app reads, from the Application, BuildConfig and
 * FireBaseRemoteConfigUtil. The instance URL is the remote config's INSTANCE_URL.
 */
class SystemProviderImpl(private val application: Application) : SystemProvider {

    /**
     * A getter, so each read asks the Application for the file; Android returns the same instance
     * for the same name within a process.
     */
    private val preferences get() = application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    private val remoteConfig get() = FireBaseRemoteConfigUtil.remoteConfig

    /**
     * Falls back to 5 when nothing is stored; the context argument plays no part.
     */
    override fun getScreenSaverTime(fragmentActivity: Context): Long = preferences.getLong(SCREEN_SAVER_TIME, 5L)

    override fun isServerConnectionCheck(url: URL, key: String): Boolean = try {
        // Opens only a TCP connection, with no HTTP exchange. A URL without a port (url.port is
        // -1) uses the scheme's default, for example 443 for https. The use block closes the
        // socket once it has connected.
        Socket().use { it.connect(InetSocketAddress(url.host, if (url.port > 0) url.port else url.defaultPort), TIMEOUT_MS) }
        true
    } catch (e: Exception) {
        // Any failure, such as an unknown host, a refused connection or the 5-second connect
        // timeout, reads as unreachable.
        false
    }

    /**
     * Moves to the IO dispatcher because the HEAD request blocks; only url is contacted, and the
     * host argument plays no part.
     */
    override suspend fun pingConnectionForSure(host: String, url: URL): Boolean = withContext(Dispatchers.IO) {
        try {
            val connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.requestMethod = "HEAD"
            val code = connection.responseCode
            connection.disconnect()
            // Any real status counts as reachable, so a 404 or a 503 still gives true.
            // HttpURLConnection reports -1 for a reply it can't read as HTTP, and -1 falls outside
            // the range.
            code in 100..599
        } catch (e: Exception) {
            false
        }
    }

    /**
     * With the constant flags below, this reads "Widevine: true, PlayReady: false".
     */
    override fun getDrmInfo(fragmentActivity: Context): String = "Widevine: ${isUseWidevineDrm}, PlayReady: ${isUsePlayreadyDrm}"

    override fun getTimeFormatList(fragmentActivity: Context): List<String> = listOf("24h", "12h")

    /**
     * apply() updates the in-memory value at once and writes the file in the background.
     * getLatestActionTime reads the same key and gives 0 before the first save.
     */
    override fun saveLatestActionTime(fragmentActivity: Context) =
        preferences.edit().putLong(LATEST_ACTION_TIME, System.currentTimeMillis()).apply()

    override fun inAppWebRedirectUrl(): String = remoteConfig.getString("IN_APP_WEB_REDIRECT_URL")

    override fun getLatestActionTime(fragmentActivity: Context): Long = preferences.getLong(LATEST_ACTION_TIME, 0L)

    /**
     * The answer is cached in npawEnabled, so isNPAWEnable keeps its last computed value (false
     * until this first runs) even after the remote config or the stored pid changes. A null pid
     * gives false.
     */
    override fun updateNPAWState() {
        npawEnabled = FireBaseRemoteConfigUtil.isNPAWEnableForPID(TordanorSharedPreferences(application).pid)
    }

    private var npawEnabled = false

    /**
     * Firebase returns an empty string for a key with no value and no default. INSTANCE_URL has an
     * empty default in FireBaseRemoteConfigUtil and UPDATE_PATH has none, so both read empty when
     * unset.
     */
    override val instanceUrl: String get() = remoteConfig.getString("INSTANCE_URL")
    override val updatePath: String get() = remoteConfig.getString("UPDATE_PATH")
    /**
     * Starts true and is the only mutable flag here; any value written to it lasts only as long as
     * this instance.
     */
    override var isNeedLogin: Boolean = true

    override val isApiVersionV3: Boolean get() = true
    override val isUdpShareOn: Boolean get() = false
    override val isVersionEnableForContentSets: Boolean get() = true

    override val isUseMarlinDrm: Boolean get() = false
    override val isUsePlayreadyDrm: Boolean get() = false
    override val isUseWidevineDrm: Boolean get() = true
    override val isNoraGo: Boolean get() = BuildConfig.NORA_GO

    override val manufacturer: String get() = Build.MANUFACTURER ?: ""
    override val systemDefaultLanguage: String get() = Locale.getDefault().language
    override val availableLanguages: List<String> get() = BuildConfig.LANG_LIST.toList()
    override val deviceModel: String get() = Build.MODEL ?: ""
    override val applicationID: String get() = application.packageName
    override val applicationName: String get() = application.applicationInfo.loadLabel(application.packageManager).toString()
    override val applicationNameForQRCode: String get() = applicationName
    override val flavourName: String get() = "tvalb"
    override val isShowPrices: Boolean get() = true
    override val appVersion: String get() = appVersionName
    /**
     * versionName may be null and getPackageInfo may throw NameNotFoundException; either case ends
     * as an empty string.
     */
    override val appVersionName: String
        get() = runCatching { application.packageManager.getPackageInfo(application.packageName, 0).versionName }.getOrNull() ?: ""
    override val appVersionCode: Int
        get() = runCatching {
            // Reads the int versionCode rather than the long one, hence the suppression; any
            // failure gives 0.
            @Suppress("DEPRECATION")
            application.packageManager.getPackageInfo(application.packageName, 0).versionCode
        }.getOrDefault(0)
    /**
     * All six icon ids return the application's manifest icon, whatever the theme.
     */
    override val appLogoID: Int get() = application.applicationInfo.icon
    override val appLogoIDForDarkTheme: Int get() = application.applicationInfo.icon
    override val notificationIcon: Int get() = application.applicationInfo.icon
    override val backgroundAppLogoID: Int get() = application.applicationInfo.icon
    override val backgroundAppLogoIDForDarkTheme: Int get() = application.applicationInfo.icon
    override val launcherAppIcon: Int get() = application.applicationInfo.icon
    override val externalIP: String get() = TordanorSharedPreferences(application).getStoredSettingsData().externalIp ?: ""
    override val deviceSerialFromAppConfig: String? get() = remoteConfig.getString("DEVICE_SERIAL").ifEmpty { null }

    /**
     * Build.getSerial throws SecurityException when the app lacks the privileged phone-state
     * permission. runCatching turns that into null, and Build.UNKNOWN is rejected too. After that,
     * the ANDROID_ID setting is used, and if it is null, an empty string.
     */
    @Suppress("DEPRECATION")
    override val serial: String
        get() = runCatching { Build.getSerial() }.getOrNull()?.takeIf { it != Build.UNKNOWN }
            ?: Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    /**
     * Keeps only the night bits of uiMode: UI_MODE_NIGHT_YES, UI_MODE_NIGHT_NO, or 0 when
     * undefined. The value is never null.
     */
    override val systemThemUiMode: Int? get() = application.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    /**
     * Returns the same ANDROID_ID value that serial falls back to.
     */
    override val macAddress: String get() = Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    override val isHideTordanorInfo: Boolean get() = false

    override val bannerAutoScrollEnable: Boolean get() = true
    override val bannerAutoScrollInt: Int get() = 5000
    /**
     * True in the television UI mode or when the device declares the leanback feature, so a box
     * running in another UI mode still counts.
     */
    override val isDeviceTVBox: Boolean
        get() = (application.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
            application.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)

    /**
     * Picks the launch activity from isDeviceTVBox; the cast activity is the mobile one in every
     * case.
     */
    override val currentSingleActivityClassName: Class<out Activity>
        get() = if (isDeviceTVBox) StbSingleActivity::class.java else MobileSingleActivity::class.java
    override val extendedCastActivityClassName: Class<out Activity>
        get() = MobileSingleActivity::class.java

    override val isEnabledStreamReportStatistic: Boolean get() = true
    override val isNewChannelsEnable: Boolean get() = true
    override val isShowAppsSection: Boolean get() = BuildConfig.STB_LAUNCHER
    override val isFBGuestMode: Boolean get() = false
    override val isExoPlayerByDefault: Boolean get() = BuildConfig.EXOPLAYER_PRIORITY
    override val isNPAWEnable: Boolean get() = npawEnabled
    override val isChromeCastOn: Boolean get() = !isDeviceTVBox
    override val isLauncher: Boolean get() = BuildConfig.STB_LAUNCHER
    /**
     * Both negations must hold, so a TV box or a large-screen device is never a phone.
     */
    override val isPhoneDevice: Boolean get() = !isDeviceTVBox && !isTablet
    /**
     * Size bits LARGE (3) or XLARGE (4) count as a tablet; NORMAL (2) and SMALL (1) do not.
     */
    override val isTablet: Boolean
        get() = (application.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    override val isTrueVision: Boolean get() = BuildConfig.TRUE_VISION

    override val networkType: Int?
        get() {
            // Returns null when the service or the active network's capabilities are missing, for
            // example when there is no active network.
            val manager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return null
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return null
            // 0 cellular, 1 Wi-Fi, 3 wired ethernet, as the analytics engine reads them
            return when {
                // Checked in this order, so a network reporting both cellular and Wi-Fi transport
                // gives 0. The value 2 is never produced.
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 0
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 1
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 3
                else -> null
            }
        }
    override val isDefaultPlayerEnable: Boolean get() = BuildConfig.DEFAULT_PLAYER_ENABLE
    /**
     * True only when the active network uses one of the three transports above.
     */
    override val isNetworkAvailable: Boolean get() = networkType != null
    /**
     * An object that relies only on the interface's default members.
     */
    override val sPToast: SPToast = object : SPToast {}

    /**
     * True on devices the system flags as low-RAM.
     */
    override fun showMemoryUsage(): Boolean {
        val manager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.isLowRamDevice
    }

    override fun showFullExoplayerLog(): Boolean = false

    override val isChangePasswordEnable: Boolean get() = true
    /**
     * Keys with no remote value and no default read as false or as an empty string. None of the
     * sign-up keys has a default in FireBaseRemoteConfigUtil.
     */
    override val isSignUpButtonEnable: Boolean get() = remoteConfig.getBoolean("IS_SIGN_UP_BUTTON_ENABLE")
    override val isSignUpRedirectToWebEnable: Boolean get() = remoteConfig.getBoolean("IS_SIGN_UP_REDIRECT_TO_WEB")
    /**
     * An empty string becomes null, as with the app icon URL and the device serial from the
     * config.
     */
    override val signUpRedirectToWebUrl: String? get() = remoteConfig.getString("SIGN_UP_REDIRECT_URL").ifEmpty { null }
    override val isQRCodeRegistrationEnable: Boolean get() = remoteConfig.getBoolean("IS_QR_CODE_REGISTRATION_ENABLE")
    override val isShowQRCodeScanToRegister: Boolean get() = remoteConfig.getBoolean("IS_SHOW_QR_CODE_SCAN_TO_REGISTER")
    override val accountSettingsLink: String get() = remoteConfig.getString("ACCOUNT_SETTINGS_LINK")
    override val paymentLink: String get() = remoteConfig.getString("PAYMENT_LINK")

    override val packageAppIconUrl: String? get() = remoteConfig.getString("PACKAGE_APP_ICON_URL").ifEmpty { null }

    override val isAutoLogin: Boolean get() = BuildConfig.AUTOLOGIN

    /**
     * On a TV box the option stays hidden, whatever PLAYING_IN_BG_VISIBILITY says.
     */
    override val isPlayingInBgOptionVisible: Boolean
        get() = !isDeviceTVBox && remoteConfig.getBoolean("PLAYING_IN_BG_VISIBILITY")

    private companion object {
        const val FILE_NAME = "tordanor_system"
        const val SCREEN_SAVER_TIME = "screen_saver_time"
        const val LATEST_ACTION_TIME = "latest_action_time"
        // Used in milliseconds both for the socket connect and for the HTTP connect and read
        // timeouts.
        const val TIMEOUT_MS = 5000
    }
}
