/*
 * Renders single entries of pagers and lazy lists, picking each one by the page or index that the
 * parent scope passes, plus a side panel for the player. Banner pages and language rows turn taps
 * into calls on the function references they receive, so the parent owns the resulting state
 * changes. The set-top-box language row is the one exception: it writes the shared selected index
 * itself before calling back. The player panel chooses what to draw from the extended player state
 * and reads media info and the selected channel each time it composes.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.tracing.Trace
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import coil.size.ViewSizeResolvers
import coil.util._Bitmaps
import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import com.tordanor.android.base_core.domain.media_info.getRealTime
import com.tordanor.android.base_core.domain.tv_core.getSmartCatchupList
import com.tordanor.android.base_core.domain.tv_core.transformToProgrammeMap
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.entity.MapDto
import com.tordanor.android.base_ui.compose.stb.StbLoginLanguageItem
import com.tordanor.android.base_ui.compose.stb.StbSettingsItem
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileLangDivider
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileLanguageItem
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.SettingsDomainState.MainScreen
import com.tordanor.android.settings_ui.presentation.stb.SettingsScreens
import com.tordanor.android.tv_ui.presentation.TvPlayerUiState
import com.tordanor.android.tv_ui.presentation.stb.compose.player.StbTvPlayerRightContent
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.stb.LocalFocusHelper
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import java.util.Locale
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction0
import kotlin.reflect.KFunction1

/**
 * Shows one banner page and passes the page index and action references on to
 * MobileMainScreenBannerItem; entries that are not BannersContentEntity render nothing.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PagerScope.MobileBannerPagerItem(
    page: Int,
    data: ListDto,
    mainAction: KFunction<Unit>,
    identification: NavigationItems,
    onActionMovie: KFunction<Unit>,
    onActionTvShow: KFunction<Unit>,
    onActionTv: KFunction<Unit>,
) {
    // The page is taken modulo the item count, so a pager with more pages than items cycles
    // through them; for example, page 7 over 3 items shows item 1. An empty list throws
    // ArithmeticException here.
    data.data[page % data.data.size].let {
        val bannerEntity = it as? BannersContentEntity
        // Keying on the banner id ties composition state to the banner rather than to its slot;
        // non-banner entries get a null key and an empty group.
        key(bannerEntity?.id) {
            if (bannerEntity != null) {
                MobileMainScreenBannerItem(
                    entity = bannerEntity,
                    page,
                    mainAction,
                    identification,
                    onActionMovie,
                    onActionTvShow,
                    onActionTv,
                )
            }
        }
    }
}

/**
 * Draws one mobile language row, naming the language in that language, with a divider below each
 * row whose index is under languagesI's last index.
 */
@Composable
fun LazyItemScope.MobileLanguageItem(
    index: Int,
    languages: List<String>,
    cLanguage: MutableState<String>,
    mainAction: KFunction1<LoginDomainState.ChangeLanguage, Unit>,
    stateEntity: LoginDomainState.ChangeLanguage,
    selectedLanguage: MutableState<String>,
    languagesI: List<String>,
) {
    val headerLang = languages[index]
    // Using the same locale on both sides yields the language's own name, e.g. "de" gives
    // "Deutsch" and "fr" gives "français".
    var header = Locale(headerLang).getDisplayLanguage(Locale(headerLang))
    // Only the first character is capitalised, using the default locale, so "français" becomes
    // "Français"; names that already start upper-case are unchanged.
    header = header.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
    // The current language string is passed on as is, as the row's selection argument.
    val isSelected = cLanguage.value
    // Remembered on mainAction and stateEntity so the click lambda keeps its identity across
    // recompositions; the String it receives is ignored, and every click sends the same
    // stateEntity.
    val action = remember(mainAction, stateEntity) {
        { _: String ->
            mainAction(stateEntity)
        }
    }
    MobileLanguageItem(
        header,
        headerLang,
        isSelected,
        action,
    )
    // Compared with languagesI rather than languages, so the number of dividers follows that list.
    if (index < languagesI.lastIndex) {
        MobileLangDivider()
    }
}

/**
 * Draws one set-top-box language row whose highlight comes from the shared index state, which a
 * click overwrites with this row's index.
 */
@Composable
fun TvLazyListItemScope.StbLanguagePanelItem(
    index: Int,
    languages: List<String>,
    selectedLanguageIndex: MutableIntState,
    focusRequester: FocusRequester,
    onLanguageSelected: (Int) -> Unit,
    mainAction: KFunction1<String, Unit>,
) {
    // Same own-language name and first-letter capitalisation as the mobile row, e.g. "es" gives
    // "Español".
    var header = Locale(languages[index]).getDisplayLanguage(Locale(languages[index]))
    header = header.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
    // Only the selected language takes the focus requester
    val itemFocusRequester = if (selectedLanguageIndex.intValue == index) focusRequester else null
    // Reads the shared index on each composition, so a change made by the click below recomposes
    // the rows that read it and moves the highlight.
    val isSelected = selectedLanguageIndex.intValue == index
    val isLast = index == languages.lastIndex
    StbLoginLanguageItem(
        {
            // The shared index is written before the callbacks run, so both of them already see
            // the new selection; mainAction gets the language code, not the index.
            selectedLanguageIndex.intValue = index
            onLanguageSelected(index)
            mainAction(languages[index])
        },
        header,
        isSelected,
        itemFocusRequester,
        isLast,
    )
}

/**
 * Item of the settings menu; the sign-in item is followed by a spacer.
 */
@Composable
fun MobileSettingsItem(
    screen: SettingsScreens,
    mainAction: KFunction1<SettingsScreens, Unit>,
    mainLevelItemsList: List<SettingsScreens>,
    i: Int,
    settingsState: SettingsDomainState,
    backAction: () -> Unit,
    signInAction: (code: Int) -> Unit,
) {
    // One requester per item instance, kept across recompositions by remember.
    val focusItemRequester = remember {
        FocusRequester()
    }
    // Selected when this entry's state equals the current settings state, or whenever the entry's
    // state is a MainScreen, whatever settingsState holds.
    val isSelected = mainLevelItemsList[i].state == settingsState || mainLevelItemsList[i].state is MainScreen

    // Title and selection come from mainLevelItemsList[i], while the click passes screen, so the
    // two agree only when screen is that entry.
    val stringResource: String = stringResource(mainLevelItemsList[i].stringRes)
    // The loading, focus and back-item flags are fixed to false, and value and tabRows to null;
    // backAction is wrapped once per backAction, and its argument is dropped.
    StbSettingsItem(
        isPlaylistLoadingInProcess = false,
        isItemFocused = false,
        isSelected = isSelected,
        mainAction = { mainAction(screen) },
        backAction = remember(backAction) {
            { _ -> backAction() }
        },
        title = stringResource,
        value = null,
        isBackItem = false,
        focusRequester = focusItemRequester,
        signInAction = signInAction,
        tabRows = null,
    )
    // Looks the screen up by name before comparing it with SIGN_IN; the spacer height comes from
    // value40dp of the app dimensions.
    if (SettingsScreens.valueOf(screen.name) == SettingsScreens.SIGN_IN) Spacer(Modifier.size(_Bitmaps.getAppDimens().value40dp))
}

/**
 * Renders the player side panel for the current extended state: info is drawn directly, while the
 * channel list and the programme guide are drawn inside a full-size box with the app background.
 */
@Composable
fun MobileBannerPagerPlayer(
    extendedState: PlayerExtendedState,
    stateHandler: StbPlayerStateHandler,
    stbPlayerExtendedStateController: StbPLayerExtendedStateController,
    getMediaInfoEngine: KFunction0<BaseMediaInfoEngine>,
    onChannelAction: KFunction1<Any, Unit>,
    getTitleFlow: () -> String,
    onAction: (Any) -> Unit,
    playerState: State<TvPlayerUiState.UiPlayer>,
) {
    val focusHelper = LocalFocusHelper.current
    // Remembered without keys, so it keeps the controller from the first composition; any end
    // signal hides the extended panel whatever its Boolean is.
    val isEndedLambda = remember {
        { _: Boolean -> stbPlayerExtendedStateController.hide() }
    }
    val backgroundColor = _Bitmaps.getStbAppColors().material.background
    // Built once, so it keeps the background colour read on first composition; drawWithCache
    // paints a full rectangle behind the content.
    val infoColor = remember {
        Modifier.drawWithCache {
            onDrawBehind { drawRect(backgroundColor) }
        }
    }
    when (extendedState) {
        is PlayerExtendedState.InfoExtended -> {
            // Media info comes from a new engine call on each recomposition of this branch.
            val mediaInfo = getMediaInfoEngine().getMediaObjectFromState()

            // Builds "start - end" from the real start and end times, each formatted with the
            // current context.
            val timeTill: String = "" + DateFormatUtils.formTimeString(
                LocalContext.current,
                mediaInfo.startTime.getRealTime(),
            ) + " - " + DateFormatUtils.formTimeString(
                LocalContext.current,
                mediaInfo.endTime.getRealTime(),
            )

            // The time range is left blank when the media id equals its parent id, and a null name
            // becomes an empty string.
            Trace.StbProgramPlayerInfoExtended(
                mediaInfo.description,
                mediaInfo.name ?: "",
                if (mediaInfo.id == mediaInfo.parentId) "" else timeTill,
            )
        }

        else -> {
            Box(
                modifier = Modifier
                    .fillMaxSize(1f)
                    .onFocusChanged {
                        if (it.isFocused) focusHelper
                    }
                    .then(infoColor),
            ) {
                // States other than Items and EPG leave the box empty but still painted.
                when (extendedState) {
                    is PlayerExtendedState.Items -> {
                        // The channel paging source and the selected channel id are read from the
                        // player state value at composition.
                        val channelsFlow = playerState.value.pagingSourceChannels
                        StbTvPlayerRightContent(
                            channelsFlow,
                            playerState.value.selectedChannel?.id,
                            onChannelAction,
                            isEndedLambda,
                        )
                    }

                    is PlayerExtendedState.EPG -> {
                        val mediaInfo = getMediaInfoEngine().getMediaObjectFromState()
                        // Both EPG borders are remembered, so the range of days is fixed when this
                        // branch first composes and does not shift while it stays shown.
                        val endTimeBorder = remember {
                            DateFormatUtils.getEndOfCurrentDayTimePlusDaysInMillisWithOfset(ConfigValues.EPG_RANGE_AFTER_DAYS)
                        }
                        val startTimeBorder = remember {
                            DateFormatUtils.getStartOfCurrentDayTimeMinusDaysInMillisWithOfset(ConfigValues.EPG_RANGE_BEFORE_DAYS)
                        }

                        // A missing selected channel gives an empty list and therefore an empty
                        // programme map.
                        val programsList = playerState.value.selectedChannel?.getSmartCatchupList(endTimeBorder, startTimeBorder, false) ?: listOf()
                        val map = programsList.transformToProgrammeMap()
                        val stringBuilder = playerState.value.selectedChannel?.channel?.logoUrl ?: ""
                        // Fills the size placeholder, e.g. "logo/{{size}}.png" becomes
                        // "logo/530x720.png"; with no logo URL the source is an empty string.
                        val source = stringBuilder.replace("{{size}}", "530x720")

                        ViewSizeResolvers.StbTvPlayerEpgScreen(
                            MapDto(data = map),
                            mediaInfo,
                            getTitleFlow(),
                            source,
                            stateHandler,
                            onAction,
                            isEndedLambda,
                        )
                    }

                    else -> {}
                }
            }
        }
    }
}
