/*
 * Holds the arguments of one of three composables and replays them when Compose invokes it as a
 * (Composer, Int) function. The private constructor keeps them in untyped slots, each public
 * constructor fills those slots with its own argument types, and invoke picks a target by classId
 * and casts the slots back. The second Int argument of invoke is not used.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.live_events.LiveEvent

import org.jsoup.Jsoup

// classId 0 renders the login language item, 1 a live event preview, anything else a VOD preview
class StbLoginLanguageItemContent private constructor(
    private val classId: Int,
    private val onClick: Any,
    private val title: Any,
    private val isChecked: Boolean,
    private val isLastInList: Boolean,
    private val firstItemFocusRequester: Any,
    private val changed: Int,
    private val defaultMask: Int
) : Function2<Composer, Int, Unit> {

    /**
     * For a preview, the modifier goes into the onClick slot, the entity into title and the click
     * callback into firstItemFocusRequester. classId must not be 0 here, as case 0 reads these
     * slots as a click lambda, a String and a FocusRequester.
     */
    constructor(
        modifier: Modifier,
        entity: BaseNameEntity,
        isChecked: Boolean,
        isLastInList: Boolean,
        onItemClick: Function1<*, *>,
        changed: Int,
        defaultMask: Int,
        classId: Int
    ) : this(classId, modifier, entity, isChecked, isLastInList, onItemClick, changed, defaultMask)

    /**
     * Always uses classId 0, so the slots keep the types the login item expects.
     */
    constructor(
        onClick: () -> Unit,
        title: String,
        isChecked: Boolean,
        firstItemFocusRequester: FocusRequester,
        isLastInList: Boolean,
        changed: Int,
        defaultMask: Int
    ) : this(0, onClick, title, isChecked, isLastInList, firstItemFocusRequester, changed, defaultMask)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Composer, p2: Int) {
        // Each branch passes the stored changed flags with bit 0 set through
        // Updater.updateChangedFlags, together with the stored defaultMask.
        when (classId) {
            0 -> StbLoginLanguageItem(
                onClick as () -> Unit,
                title as String,
                isChecked,
                firstItemFocusRequester as FocusRequester,
                isLastInList,
                p1,
                Updater.updateChangedFlags(changed or 1),
                defaultMask
            )
            1 -> Jsoup.MobileLiveEventsPreview(
                onClick as Modifier,
                title as LiveEvent,
                isChecked,
                isLastInList,
                firstItemFocusRequester as (LiveEvent) -> Unit,
                p1,
                Updater.updateChangedFlags(changed or 1),
                defaultMask
            )
            else -> Jsoup.MobileVodPreview(
                onClick as Modifier,
                title as BaseNameEntity,
                isChecked,
                isLastInList,
                firstItemFocusRequester as (BaseNameEntity) -> Unit,
                p1,
                Updater.updateChangedFlags(changed or 1),
                defaultMask
            )
        }
    }
}
