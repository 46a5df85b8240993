/*
 * Reads and writes the app's stored settings through one private SharedPreferences file, keyed by
 * the companion's constants. Every write uses apply(), so the in-memory values change at once and
 * reach disk in the background. Simple values map one key to one typed getter, with a default for
 * an absent key. Objects are stored as Gson JSON and read back through stored, and a null result
 * there makes the public getters return a freshly constructed default. Feature flags written in
 * bulk by saveFeatures are read back by flag under literal key names, so those names must match
 * the map's keys.
 */
package com.tordanor.android.data_db.shared_preferences

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.tordanor.android.base_core.domain.ChatUserData
import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet

/** The app's stored preferences, in one SharedPreferences file. */
class TordanorSharedPreferences(private val context: Context) : SharedPreferencesGet {
    /**
     * MODE_PRIVATE limits the file to this app. The platform hands the same instance to every
     * caller in the process that asks for this file name.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Assigning null calls putString with null, which removes the key, so a later read gives null
     * again.
     */
    override var sessionToken: String?
        get() = preferences.getString(SESSION_TOKEN, null)
        set(value) = preferences.edit().putString(SESSION_TOKEN, value).apply()

    /**
     * When nothing has been saved, the getter below returns 0 rather than null.
     */
    override fun saveTvRewindTimeForPip(time: Long) = preferences.edit().putLong(TV_REWIND_TIME_FOR_PIP, time).apply()

    override fun getTvRewindTimeForPip(): Long = preferences.getLong(TV_REWIND_TIME_FOR_PIP, 0L)

    /**
     * In this class only saveFeatures can write this key, and only when its map holds
     * "featured_enabled". Otherwise the value reads false. The same holds for the movie and TV
     * show feature keys below.
     */
    override val isFeaturedEnabled: Boolean
        get() = preferences.getBoolean(FEATURED_ENABLED, false)

    override fun isMovieFeaturesAvailability(): Boolean = preferences.getBoolean(MOVIE_FEATURES, false)

    override fun isTvShowFeaturesAvailability(): Boolean = preferences.getBoolean(TV_SHOW_FEATURES, false)

    override fun saveLastDbMoviesUpdateTime(time: Long) = preferences.edit().putLong(LAST_DB_MOVIES_UPDATE, time).apply()

    /**
     * All the pairs go through one editor and one apply(), so they land together. Keys absent from
     * the map keep their old values. For example, {"tv_availability": true} sets only that flag.
     */
    override fun saveFeatures(features: Map<String, Boolean>) =
        preferences.edit().apply { features.forEach { (key, on) -> putBoolean(key, on) } }.apply()

    // What AppConfigImpl reads: the operator's settings stored at sign-in and the user's options.
    fun getApplicationContext(): Context = context.applicationContext

    /**
     * An absent key reads as an empty string here, while packageID and pid below stay nullable, so
     * callers test these two kinds of getter differently.
     */
    val oid: String get() = preferences.getString(OID, "") ?: ""
    fun saveOid(oid: String) = preferences.edit().putString(OID, oid).apply()
    val packageID: String? get() = preferences.getString(PACKAGE_ID, null)
    val pid: String? get() = preferences.getString(PID, null)
    fun getUserDataPid(): String = preferences.getString(USER_DATA_PID, null) ?: ""
    val analyticsServiceUrl: String get() = preferences.getString(ANALYTICS_SERVICE_URL, "") ?: ""

    /**
     * Each flag reads a literal key with a default of false, so a key that saveFeatures never
     * wrote reads as off.
     */
    val isMoviesAvailability: Boolean get() = flag("movies_availability")
    val isTvshowAvailability: Boolean get() = flag("tvshow_availability")
    val isTVAvailability: Boolean get() = flag("tv_availability")
    val isLibraryAvailability: Boolean get() = flag("library_availability")
    val isEPGAvailability: Boolean get() = flag("epg_availability")
    val isCatchUpAvailability: Boolean get() = flag("catchup_availability")
    val isGuestMode: Boolean get() = flag("guest_mode")
    val isChatAvailability: Boolean get() = flag("chat_availability")
    fun isToaAvailable(): Boolean = flag("toa_availability")
    fun isLiveEventsAvailability(): Boolean = flag("live_events_availability")
    fun isLiveEventsRecordsAvailability(): Boolean = flag("live_events_records_availability")
    fun getIsLoginByPhoneEnabled(): Boolean = flag("login_by_phone_enabled")
    fun getIsLoginByQREnabled(): Boolean = flag("login_by_qr_enabled")
    fun getIsPartnersProgramEnabled(): Boolean = flag("partners_program_enabled")
    fun getIsRegisterAllowed(): Boolean = flag("register_allowed")

    /**
     * A missing or unparsable value gives a default-constructed object, so these getters never
     * return null.
     */
    fun getChatUserData(): ChatUserData = stored(CHAT_USER_DATA, ChatUserData::class.java) ?: ChatUserData()
    fun getStoredSettingsData(): SettingsDataDTO = stored(SETTINGS_DATA, SettingsDataDTO::class.java) ?: SettingsDataDTO()
    /**
     * A new Gson instance serialises the whole object each time. getStoredSettingsData reads it
     * back under the same key.
     */
    override fun saveSettingsData(data: SettingsDataDTO) = preferences.edit().putString(SETTINGS_DATA, Gson().toJson(data)).apply()
    fun getUserAccountInfo(): UserAccountInfo = stored(USER_ACCOUNT_INFO, UserAccountInfo::class.java) ?: UserAccountInfo()
    fun getPinCode(): String = preferences.getString(PIN_CODE, "") ?: ""
    override fun savePinCode(pin: String) = preferences.edit().putString(PIN_CODE, pin).apply()
    fun getStoredLanguage(): String? = preferences.getString(LANGUAGE, null)
    fun setStoredLanguage(lang: String) = preferences.edit().putString(LANGUAGE, lang).apply()
    fun getStoredAppTheme(): String? = preferences.getString(APP_THEME, null)
    /**
     * The default is true, unlike most booleans here, so an unwritten key reads as checked.
     */
    fun isDefaultThemeChecked(): Boolean = preferences.getBoolean(DEFAULT_THEME_CHECKED, true)
    fun getTimeFormat(): Int = preferences.getInt(TIME_FORMAT, 0)
    fun getLastSubsLang(): String? = preferences.getString(LAST_SUBS_LANG, null)
    fun getDefaultProfileName(): String? = preferences.getString(DEFAULT_PROFILE_NAME, null)
    fun getDefaultSubsTrack(): String? = preferences.getString(DEFAULT_SUBS_TRACK, null)
    fun setDefaultSubsTrack(lang: String) = preferences.edit().putString(DEFAULT_SUBS_TRACK, lang).apply()
    /**
     * contains is checked first because getInt needs a default value. Without the check, an unset
     * id would read as 0 instead of null.
     */
    fun getStartChannelId(): Int? = if (preferences.contains(START_CHANNEL_ID)) preferences.getInt(START_CHANNEL_ID, 0) else null

    /**
     * A value of 0 means no refresh time was ever stored.
     */
    val lastSessionRefreshing: Long get() = preferences.getLong(LAST_SESSION_REFRESHING, 0L)
    fun setLastSessionRefreshingTime(time: Long) = preferences.edit().putLong(LAST_SESSION_REFRESHING, time).apply()
    fun setTimeFormat(timeFormat: Int) = preferences.edit().putInt(TIME_FORMAT, timeFormat).apply()

    fun isEnabledBarcodeSizeCheck(): Boolean = preferences.getBoolean(BARCODE_SIZE_CHECK, false)
    fun getBarcodePictureSize(): String = preferences.getString(BARCODE_PICTURE_SIZE, "") ?: ""
    fun getBarcodePreviewSize(): String = preferences.getString(BARCODE_PREVIEW_SIZE, "") ?: ""
    fun getBarcodeMinimumWidth(): Int = preferences.getInt(BARCODE_MINIMUM_WIDTH, 0)

    /**
     * PiP state lives in preferences, so it survives the process being killed until it is set
     * again.
     */
    fun setPipActivityIsRunning(isRunning: Boolean) = preferences.edit().putBoolean(PIP_ACTIVITY_RUNNING, isRunning).apply()
    fun getPipActivityIsRunning(): Boolean = preferences.getBoolean(PIP_ACTIVITY_RUNNING, false)
    fun getIsPipInLiveMode(): Boolean = preferences.getBoolean(PIP_IN_LIVE_MODE, false)
    fun getIsPipMode(): Boolean = preferences.getBoolean(PIP_MODE, false)
    fun getPlayingInBgModeOption(): Boolean = preferences.getBoolean(PLAYING_IN_BG, false)
    fun getDiagnosticShowPlayerDebugViews(): Boolean = preferences.getBoolean(PLAYER_DEBUG_VIEWS, false)
    fun isVerticalNavBar(): Boolean = preferences.getBoolean(VERTICAL_NAV_BAR, false)
    fun setVerticalNavBar(isVertical: Boolean) = preferences.edit().putBoolean(VERTICAL_NAV_BAR, isVertical).apply()

    /**
     * The default is true, so the ask continues until disableNotificationPermissionAsk writes
     * false. Nothing in this class writes true back.
     */
    fun isNeedNotificationPermissionAsk(): Boolean = preferences.getBoolean(NOTIFICATION_PERMISSION_ASK, true)
    fun disableNotificationPermissionAsk() = preferences.edit().putBoolean(NOTIFICATION_PERMISSION_ASK, false).apply()

    /** The first call stores "not used" (false), so the answer stays the same from then on. */
    fun isDeviceDefaultPlayerUsedAndSetFirstValueIfNeeded(): Boolean {
        // apply() updates the in-memory map before it returns, so the read below already sees the
        // false just written.
        if (!preferences.contains(DEFAULT_PLAYER_USED)) preferences.edit().putBoolean(DEFAULT_PLAYER_USED, false).apply()
        return preferences.getBoolean(DEFAULT_PLAYER_USED, false)
    }

    fun getDefaultAudioLang(): String? = preferences.getString(DEFAULT_AUDIO_LANG, null)
    fun setDefaultAudioLang(lang: String) = preferences.edit().putString(DEFAULT_AUDIO_LANG, lang).apply()
    /**
     * This class only ever sets the flag to true, so once set it stays true.
     */
    val isDefaultAudioLangOverrided: Boolean get() = preferences.getBoolean(DEFAULT_AUDIO_LANG_OVERRIDED, false)
    fun setDefaultAudioLangOverrided() = preferences.edit().putBoolean(DEFAULT_AUDIO_LANG_OVERRIDED, true).apply()

    /**
     * Returns 0 until savePlayMarketState stores a version.
     */
    fun getAppVersionOnPlayMarket(): Int = preferences.getInt(PLAY_MARKET_VERSION, 0)
    fun savePlayMarketState(version: Int) = preferences.edit().putInt(PLAY_MARKET_VERSION, version).apply()
    /**
     * The default is true, so this reads true while the key is absent.
     */
    fun isFirstAppLaunch(): Boolean = preferences.getBoolean(FIRST_APP_LAUNCH, true)

    /**
     * Every availability getter shares this helper. A key holding a non-Boolean value makes
     * getBoolean throw ClassCastException.
     */
    private fun flag(key: String): Boolean = preferences.getBoolean(key, false)

    /**
     * runCatching turns a Gson parse error into null. A missing key also gives null, so callers
     * cannot tell the two cases apart.
     */
    private fun <T> stored(key: String, type: Class<T>): T? =
        preferences.getString(key, null)?.let { runCatching { Gson().fromJson(it, type) }.getOrNull() }

    /**
     * These names are the stored file's keys. Renaming one makes existing values read as absent,
     * so they fall back to their defaults.
     */
    private companion object {
        const val FILE_NAME = "tordanor_preferences"
        const val SESSION_TOKEN = "session_token"
        const val TV_REWIND_TIME_FOR_PIP = "tv_rewind_time_for_pip"
        const val FEATURED_ENABLED = "featured_enabled"
        const val MOVIE_FEATURES = "movie_features"
        const val TV_SHOW_FEATURES = "tv_show_features"
        const val LAST_DB_MOVIES_UPDATE = "last_db_movies_update"
        const val OID = "oid"
        const val PACKAGE_ID = "package_id"
        const val PID = "pid"
        const val USER_DATA_PID = "user_data_pid"
        const val ANALYTICS_SERVICE_URL = "analytics_service_url"
        const val CHAT_USER_DATA = "chat_user_data"
        const val SETTINGS_DATA = "settings_data"
        const val USER_ACCOUNT_INFO = "user_account_info"
        const val PIN_CODE = "pin_code"
        const val LANGUAGE = "language"
        const val APP_THEME = "app_theme"
        const val DEFAULT_THEME_CHECKED = "default_theme_checked"
        const val TIME_FORMAT = "time_format"
        const val LAST_SUBS_LANG = "last_subs_lang"
        const val DEFAULT_PROFILE_NAME = "default_profile_name"
        const val DEFAULT_SUBS_TRACK = "default_subs_track"
        const val START_CHANNEL_ID = "start_channel_id"
        const val LAST_SESSION_REFRESHING = "last_session_refreshing"
        const val BARCODE_SIZE_CHECK = "barcode_size_check"
        const val BARCODE_PICTURE_SIZE = "barcode_picture_size"
        const val BARCODE_PREVIEW_SIZE = "barcode_preview_size"
        const val BARCODE_MINIMUM_WIDTH = "barcode_minimum_width"
        const val PIP_ACTIVITY_RUNNING = "pip_activity_running"
        const val PIP_IN_LIVE_MODE = "pip_in_live_mode"
        const val PIP_MODE = "pip_mode"
        const val PLAYING_IN_BG = "playing_in_bg"
        const val PLAYER_DEBUG_VIEWS = "player_debug_views"
        const val VERTICAL_NAV_BAR = "vertical_nav_bar"
        const val NOTIFICATION_PERMISSION_ASK = "notification_permission_ask"
        const val DEFAULT_PLAYER_USED = "default_player_used"
        const val DEFAULT_AUDIO_LANG = "default_audio_lang"
        const val DEFAULT_AUDIO_LANG_OVERRIDED = "default_audio_lang_overrided"
        const val PLAY_MARKET_VERSION = "play_market_version"
        const val FIRST_APP_LAUNCH = "first_app_launch"
    }
}
