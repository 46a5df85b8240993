/*
 * Renders several pieces of the main screen from one class whose constructor fields change meaning
 * with classId. viewModelStore holds a list, a ViewModelStore or an engine supplier.
 * viewModelFactory holds a selected id or date, a factory or a MutableState. exitParent holds a
 * click callback or a Context. Compose calls the four-argument invoke, which draws the error
 * screen (classId 0) and a TV category item (1) itself, sends 2 and 3 to the grid-item overload
 * and every other id to the player-info overload. Each composer group a branch starts is ended
 * before that branch returns.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import android.content.Context
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.mobile.components.MobileTvCategoryItem
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.getBundleTvCategory
import com.tordanor.android.base_core.domain.getRecommendedTvCategory
import com.tordanor.android.base_core.domain.getTvFeaturedCategory
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import com.tordanor.android.base_core.domain.media_info.realTime
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.android.error_feature.presentation.stb.StbErrorViewModel
import com.tordanor.android.error_feature.presentation.stb.compose.StbErrorScreen
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.compose.stb.player_ui.StbPlayerBaseInfo
import com.tvalb.android.R
import kotlin.jvm.internal.Lambda
import kotlinx.collections.immutable.PersistentList
import java.util.Locale

// Several composable content lambdas of the main app screen; classId selects which body runs.
@OptIn(InternalComposeApi::class)
@Suppress("UNCHECKED_CAST")
class MainAppScreenLambda13(
    val viewModelStore: Any?,
    val classId: Int,
    val viewModelFactory: Any?,
    val exitParent: Any?,
) : Lambda<Unit>(4), Function4<Any?, Any?, Any?, Any?, Unit> {

    /**
     * Grid-item body for classId 2 and 3. It reads the element at index from the list in
     * viewModelStore and draws a selectable card whose click hands that element to the exitParent
     * callback. The scope parameter is never read.
     */
    fun invoke(scope: LazyGridItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // If the caller's flags carry no bits under 0x70, the composer is asked whether index
        // changed: it sets 32 if it did and 16 if not. For example, changed 128 with an unchanged
        // index gives dirty 144.
        if ((changed and 0x70) == 0) {
            dirty = changed or (if (composer.changed(index)) 32 else 16)
        }
        // Nothing changed since the last composition: keep the previous content
        if ((dirty and 0x2d1) == 144 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val body: @Composable () -> Unit = {
        when (classId) {
            2 -> {
                val catchup = (viewModelStore as PersistentList<*>)[index] as Catchup
                // Keying the movable group by catchup.id lets the composer keep this card's
                // remembered click lambda with the same catchup when the list order changes.
                composer.startMovableGroup(-1632970952, catchup.id)
                val modifier = Modifier.size(
                    getAppDimens().getDpByValue(109.0f),
                )
                composer.startReplaceableGroup(-1632966401)
                val onCatchupClick = exitParent as (Catchup) -> Unit
                // The click lambda is built only on the first composition of this group and reused
                // afterwards, so it keeps the catchup and callback captured at that time.
                var remembered = composer.rememberedValue()
                if (remembered === Composer.Empty) {
                    remembered = { onCatchupClick(catchup) }
                    composer.updateRememberedValue(remembered)
                }
                val onClick = remembered as () -> Unit
                composer.endReplaceableGroup()
                val selectedId = viewModelFactory as Int?
                val containerColor: androidx.compose.ui.graphics.Color
                // A card counts as selected only when viewModelFactory holds a non-null Int equal
                // to catchup.id, which gives surface color2; null or any other id gives color5.
                // Each branch opens its own replaceable group so the composer can tell which one
                // ran.
                if (selectedId == null || selectedId != catchup.id) {
                    composer.startReplaceableGroup(918053704)
                    containerColor = getMobileAppColors().dynamicColors.surfaceColors.color5
                    composer.endReplaceableGroup()
                } else {
                    composer.startReplaceableGroup(917934664)
                    containerColor = getMobileAppColors().dynamicColors.surfaceColors.color2
                    composer.endReplaceableGroup()
                }
                // Only the container color is set here; the content color stays at the
                // CardDefaults default, unlike the day card below.
                val colors = CardDefaults.cardColors(containerColor)
                Card(
                    onClick,
                    modifier,
                    shape = RoundedCornerShape(getAppDimens().value4dp),
                    colors = colors,
                    content = { MobileCatchupsGridCardContent(catchup) },
                )
                composer.endMovableGroup()
            }

            else -> { // day
                // classId 3 reaches this branch. The list element is a Number turned into a Long,
                // which keys the movable group and is also passed to the click callback and the
                // card content.
                val date = ((viewModelStore as PersistentList<*>)[index] as Number).toLong()
                composer.startMovableGroup(1729228604, date)
                val modifier = Modifier.width(getAppDimens().value207dp).height(
                    getAppDimens().getDpByValue(52.5f),
                )
                composer.startReplaceableGroup(1729234490)
                val onDateClick = exitParent as (programDate: Long) -> Unit
                var remembered = composer.rememberedValue()
                if (remembered === Composer.Empty) {
                    remembered = { onDateClick(date) }
                    composer.updateRememberedValue(remembered)
                }
                val onClick = remembered as () -> Unit
                composer.endReplaceableGroup()
                // Uses the same selection rule as the catchup card but compares Long values. The
                // selected date gets container color2 with onDynamicColors.color, and every other
                // date, or no selection at all, gets color5 with onDynamicColors.color2.
                val selectedDate = viewModelFactory as Long?
                val containerColor: androidx.compose.ui.graphics.Color
                if (selectedDate == null || selectedDate != date) {
                    composer.startReplaceableGroup(2067065229)
                    containerColor = getMobileAppColors().dynamicColors.surfaceColors.color5
                    composer.endReplaceableGroup()
                } else {
                    composer.startReplaceableGroup(2066946189)
                    containerColor = getMobileAppColors().dynamicColors.surfaceColors.color2
                    composer.endReplaceableGroup()
                }
                val contentColor: androidx.compose.ui.graphics.Color
                // The condition is checked a second time so the container color and the content
                // color each get their own pair of groups.
                if (selectedDate == null || selectedDate != date) {
                    composer.startReplaceableGroup(2067374795)
                    contentColor = getMobileAppColors().dynamicColors.onDynamicColors.color2
                    composer.endReplaceableGroup()
                } else {
                    composer.startReplaceableGroup(2067254732)
                    contentColor = getMobileAppColors().dynamicColors.onDynamicColors.color
                    composer.endReplaceableGroup()
                }
                val colors = CardDefaults.cardColors(containerColor, contentColor)
                Card(
                    onClick,
                    modifier,
                    shape = RoundedCornerShape(getAppDimens().value4dp),
                    colors = colors,
                    content = { MobileCatchupsDatesGridCardContent(date) },
                )
                composer.endMovableGroup()
            }
        }
        }
        // The body runs by receiving the composer and the dirty flags directly, so the card code
        // composes within the caller's current group.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, dirty)
    }

    /**
     * Player-info overload for every classId other than 0 to 3, showing a title and a time-range
     * label through StbPlayerBaseInfo. handler and requester are never read or compared, so
     * skipping depends only on the incoming flags.
     */
    fun invoke(handler: StbPlayerStateHandler, requester: FocusRequester, composer: Composer, changed: Int) {
        // 0x281 keeps bits 1, 128 and 512. Only flags whose masked value is exactly 128, such as
        // changed 128, let a skipping composer reuse the previous output.
        if ((changed and 0x281) == 128 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val body: @Composable () -> Unit = {
        when (classId) {
            4 -> {
                // For classId 4, uiState must currently hold CatchupPlayerUiState.Content, or the
                // casts throw. A null channel name is shown as an empty string.
                val uiState = viewModelFactory as MutableState<*>
                val channelName =
                    (uiState.value as CatchupPlayerUiState.Content).selectedCatchup.catchupChannel.name ?: ""
                val selectedProgram = (uiState.value as CatchupPlayerUiState.Content).selectedProgram
                val context = exitParent as Context
                // The label gets the selected program's start and end seconds, each formatted with
                // the context by DateFormatUtils, and the same seconds are also passed raw.
                StbPlayerBaseInfo(
                    channelName,
                    formSmartCatchupCardLabelString(
                        DateFormatUtils.formTimeString(context, selectedProgram.startSec),
                        DateFormatUtils.formTimeString(context, selectedProgram.endSec),
                        selectedProgram.startSec,
                        false,
                        "",
                        "",
                        false,
                        false,
                        context,
                        selectedProgram.endSec,
                    ),
                )
            }

            else -> {
                // A null live event gives an empty title.
                val liveEvent = (viewModelFactory as MutableState<*>).value as LiveEvent?
                val eventName = liveEvent?.name ?: ""
                // viewModelStore is a supplier that is called on every composition. The start and
                // end times come from the current rewind object in the engine's media info state,
                // not from the live event.
                val rewindObject =
                    (viewModelStore as () -> BaseMediaInfoEngine).invoke().mediaInfoState.value.rewindObject
                val context = exitParent as Context
                val start = rewindObject.startTime.realTime
                val end = rewindObject.endTime.realTime
                StbPlayerBaseInfo(
                    eventName,
                    formSmartCatchupCardLabelString(
                        DateFormatUtils.formTimeString(context, start),
                        DateFormatUtils.formTimeString(context, end),
                        start,
                        false,
                        "",
                        "",
                        false,
                        false,
                        context,
                        end,
                    ),
                )
            }
        }
        }
        // No dirty bits are computed in this overload, so the body gets the caller's flags
        // unchanged.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed)
    }

    /**
     * Entry point that Compose calls with four untyped arguments. In every branch p3 is the
     * Composer, and p4 holds the change flags wherever it is read.
     */
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        when (classId) {

            0 -> {
                // ViewModelProvider returns the StbErrorViewModel already held in the store and
                // uses the factory only if none exists. The view model is then added as an
                // observer of the current lifecycle owner.
                val composer = p3 as Composer
                val errorViewModel = ViewModelProvider(
                    viewModelStore as ViewModelStore,
                    viewModelFactory as ViewModelProvider.Factory,
                ).get(StbErrorViewModel::class.java) as StbErrorViewModel
                composer.consume(LocalLifecycleOwner).lifecycle.addObserver(errorViewModel)

                composer.startReplaceableGroup(694318018)
                val onExit = exitParent as () -> Unit
                // Unlike the grid cards, this close lambda is rebuilt whenever the composer
                // reports that exitParent changed, so the error screen calls the latest exit
                // callback.
                val exitChanged = composer.changed(onExit)
                var onCloseStbErrorScreen = composer.rememberedValue()
                if (exitChanged || onCloseStbErrorScreen === Composer.Empty) {
                    onCloseStbErrorScreen = { onExit() }
                    composer.updateRememberedValue(onCloseStbErrorScreen)
                }
                composer.endReplaceableGroup()

                val body: @Composable () -> Unit = { StbErrorScreen(errorViewModel, onCloseStbErrorScreen as () -> Unit) }
                unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, 0)
            }

            1 -> {
                // When the caller gives no bits for them, both p1 and index are compared: p1 sets
                // 4 if changed or 2 if not, and index sets 32 or 16.
                val index = (p2 as Number).toInt()
                val composer = p3 as Composer
                val changed = (p4 as Number).toInt()
                var dirty = changed
                if ((changed and 0xe) == 0) {
                    dirty = changed or (if (composer.changed(p1)) 4 else 2)
                }
                if ((changed and 0x70) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                // 0x2db keeps bits 1, 2, 8, 16, 64, 128 and 512. Skipping needs exactly 146 = 128
                // + 16 + 2, for example changed 128 with p1 and index both unchanged.
                if ((dirty and 0x2db) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val body: @Composable () -> Unit = {
                    val category = (viewModelStore as List<*>)[index] as TvCategory
                    composer.startReplaceableGroup(1495749374)
                    composer.startMovableGroup(1433723301, category)
                    composer.startReplaceableGroup(1433723375)
                    var remembered = composer.rememberedValue()
                    if (remembered === Composer.Empty) {
                        // The callback is cast and captured only when the lambda is first created
                        // for this category's group.
                        val onCategoryClick = exitParent as (TvCategory) -> Unit
                        remembered = { onCategoryClick(category) }
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.endReplaceableGroup()

                    val id = category.id
                    val title = if (id == getBundleTvCategory().id) {
                        composer.startReplaceableGroup(1495979889)
                        val text = stringResource(R.string.extras)
                        composer.endReplaceableGroup()
                        text
                    } else if (id == getTvFeaturedCategory().id) {
                        composer.startReplaceableGroup(1496115793)
                        // For example, a resource text "FEATURED CHANNELS" becomes "Featured
                        // channels". Locale.ROOT keeps the lowercasing the same whatever the
                        // device locale.
                        val text = stringResource(R.string.mobile_card_category_featured_updated)
                            .lowercase(Locale.ROOT)
                            .replaceFirstChar { it.titlecaseChar() }
                        composer.endReplaceableGroup()
                        text
                    } else if (id == getAllTvCategory().id) {
                        composer.startReplaceableGroup(1496425731)
                        val text = stringResource(R.string.all_category_caption)
                        composer.endReplaceableGroup()
                        text
                    } else if (id == getRecommendedTvCategory().id) {
                        composer.startReplaceableGroup(1496573167)
                        val text = stringResource(R.string.mainscreen_recommended_tv_channel_header)
                        composer.endReplaceableGroup()
                        text
                    } else {
                        // The empty group gives this branch its own key like the others, so
                        // switching between a fixed title and a plain name replaces the previous
                        // group.
                        composer.startReplaceableGroup(1496718030)
                        composer.endReplaceableGroup()
                        category.name
                    }

                    val selectedId = viewModelFactory as Int?
                    MobileTvCategoryItem(
                        title,
                        onClick,
                        selectedId != null && selectedId == category.id,
                    )
                    composer.endMovableGroup()
                    composer.endReplaceableGroup()
                    }
                    unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, dirty)
                }
            }

            // Ids 2 and 3 go to the grid-item overload. Every other id goes to the player
            // overload, which casts p1 and p2 to StbPlayerStateHandler and FocusRequester and
            // throws if they are of other types.
            2, 3 -> invoke(p1 as LazyGridItemScope, (p2 as Number).toInt(), p3 as Composer, (p4 as Number).toInt())

            else -> invoke(p1 as StbPlayerStateHandler, p2 as FocusRequester, p3 as Composer, (p4 as Number).toInt())
        }
    }
}
