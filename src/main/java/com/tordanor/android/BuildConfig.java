package com.tordanor.android;

public abstract class BuildConfig {
    public static final Boolean APP_LOGO_ENABLE = Boolean.FALSE;
    public static final Boolean AUTOLOGIN = APP_LOGO_ENABLE;
    public static final Boolean BOTTOM_LOGO_ENABLE = AUTOLOGIN;
    public static final Boolean DEFAULT_PLAYER_ENABLE = BOTTOM_LOGO_ENABLE;
    public static final Boolean EXOPLAYER_PRIORITY = Boolean.TRUE;
    public static final Boolean IS_CHANNEL_PREVIEW_ENABLE = EXOPLAYER_PRIORITY;
    public static final Boolean IS_GRID_TYPE_TV_MAIN = IS_CHANNEL_PREVIEW_ENABLE;
    public static final Boolean IS_LOGOUT_BUTTON_VISIBLE = IS_GRID_TYPE_TV_MAIN;
    public static final Boolean IS_MY_LIST_ENABLE = IS_LOGOUT_BUTTON_VISIBLE;
    public static final Boolean IS_NEED_SIMULATE_CLEAN_START_AFTER_DEVICE_SLEEP_MODE = DEFAULT_PLAYER_ENABLE;
    public static final Boolean IS_NEW_HOME_SCREEN = IS_MY_LIST_ENABLE;
    public static final Boolean IS_ONLY_PIN_CODE_LOGIN_ENABLE = IS_NEED_SIMULATE_CLEAN_START_AFTER_DEVICE_SLEEP_MODE;
    public static final Boolean IS_PACKAGE_LOGO_ENABLE = IS_ONLY_PIN_CODE_LOGIN_ENABLE;
    public static final Boolean IS_SCREENSAVER_ENABLE = IS_PACKAGE_LOGO_ENABLE;
    public static final String[] LANG_LIST = {"en", "es", "pt", "fr", "sq"};
    public static final Boolean NORA_GO = IS_SCREENSAVER_ENABLE;
    public static final String[] PHONES_LIST = new String[0];
    public static final Long SPLASH_SCREEN_TIME = 1500L;
    public static final Boolean STB_LAUNCHER = NORA_GO;
    public static final Boolean TRUE_VISION = STB_LAUNCHER;
}
