package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.settings_core.entity.SettingsAction
import kotlinx.collections.immutable.PersistentList
import kotlin.reflect.KFunction

/**
 * classId selects the behaviour, and each branch reads the Any? fields as different types. For 0,
 * errorToShort is the message String; in the other branches it is the item list.
 */
class ProfileEditOnSubmit(
    private val classId: Int,
    private val errorToShort: Any?,
    private val errorMessage: Any?,
    private val isError: Any?,
    private val submitEnabled: Any?,
    private val onAction: (SettingsAction) -> Unit,
    private val editProfile: Any?,
    private val profileNameEdited: Any?
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (classId) {
            0 -> {
                // p1 must be a non-null String, otherwise the call throws.
                val submitValue = p1!! as String
                val upValue = submitValue.trim()
                val result = isValidProfileName(
                    errorMessage as MutableState<String>,
                    isError as MutableState<Boolean>,
                    errorToShort as String,
                    upValue
                )
                // The update is sent only when the trimmed name passes validation. The new Profile
                // keeps the old id and takes the trimmed name.
                if (result) {
                    (submitEnabled as MutableState<Boolean>).value = true
                    val profile = editProfile as Profile
                    onAction.invoke(SettingsAction.OnUpdateProfile(profile, Profile(profile.id, upValue)))
                } else {
                    (submitEnabled as MutableState<Boolean>).value = false
                }
                (profileNameEdited as MutableState<TextFieldValue>).value = TextFieldValue(upValue)
            }
            1 -> {
                // The grid branch reads its items from errorToShort as a PersistentList.
                invoke(p1 = p1 as LazyGridScope, collection = errorToShort as PersistentList<Any?>)
            }
            2 -> {
                invoke(p1 = p1 as LazyListScope)
            }
            else -> {
                invoke(p1 = p1 as LazyListScope)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun invoke(p1: LazyGridScope, collection: PersistentList<Any?>) {
        val lazyGridScope = p1
        val list = collection
        val onAction = onAction
        // With a null key, items are identified by position, and every item has the same null
        // content type.
        lazyGridScope.items(
            count = list.size,
            key = null,
            span = null,
            contentType = { null },
            itemContent = StbSettingsMainItem(list, onAction, errorMessage as TvShowEpisode?, isError as Int?, submitEnabled as Modifier?, profileNameEdited as KFunction<*>?, editProfile as Function1<Any?, Unit>?, classId)
        )
    }

    @Suppress("UNCHECKED_CAST")
    fun invoke(p1: LazyListScope) {
        val lazyColumnOrLazyRowScope = p1
        val list = errorToShort as PersistentList<Any?>
        val onAction = onAction
        lazyColumnOrLazyRowScope.items(
            count = list.size,
            key = null,
            contentType = { null },
            itemContent = StbSettingsMainItem(list, onAction, errorMessage as TvShowEpisode?, isError as Int?, submitEnabled as Modifier?, profileNameEdited as KFunction<*>?, editProfile as Function1<Any?, Unit>?, classId)
        )
    }
}
