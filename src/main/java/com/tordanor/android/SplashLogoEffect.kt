/*
 * Packs several callbacks into one function object: classId picks the behaviour in invoke, and the
 * six Any? fields carry that case's captures, cast back on use. Case 0 is a DisposableEffect body
 * that loads a logo through Coil on the IO dispatcher and cancels the load on dispose. Case 1
 * turns Enter and centre key events into press and release interactions, and case 2 appends typed
 * text to a field state. Case 3 fills a TV lazy list, and any other id forms a movie or TV show
 * details action. Each secondary constructor stores its arguments where its case reads them.
 */
package com.tordanor.android

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.IntSize
import androidx.tv.foundation.lazy.list.TvLazyListScope
import coil.ImageLoader
import coil.request.ImageRequest
import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_ui.compose.stb.KeyboardFieldType
import com.tordanor.android.base_ui.compose.stb.StbKeyboardController
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieDetailsAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowDetailsAction
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.settings_ui.presentation.stb.SettingsScreens
import com.tordanor.android.settings_ui.presentation.stb.compose.StbSettingsMainItemContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.regex.Pattern
import kotlin.reflect.KFunction

/**
 * A classId paired with fields of other types fails on the first cast in invoke with
 * ClassCastException.
 */
class SplashLogoEffect private constructor(
    val classId: Int,
    val scope: Any?,
    val context: Any?,
    val loader: Any?,
    val logoUrl: Any?,
    val drawableValueDelegate: Any?,
    val updateDrawableValue: Any?,
) : (Any?) -> Any? {

    /**
     * Sets classId 4: category to scope, items to loader, type to logoUrl, category1 to
     * drawableValueDelegate and function to updateDrawableValue, matching the else branch.
     */
    constructor(
        category: BaseCategory?,
        context: Context,
        items: NavigationItems,
        type: SourceDataType,
        category1: BaseCategory?,
        function: Function3<*, *, *, *>,
    ) : this(4, category, context, items, type, category1, function)

    /**
     * Takes classId as an argument and reorders the named parameters into the primary
     * constructor's order; SplashLogoContent uses it with classId 0.
     */
    constructor(
        scope: Any?,
        loader: Any?,
        context: Any?,
        logoUrl: Any?,
        drawableValueDelegate: MutableState<*>,
        updateDrawableValue: Any?,
        classId: Int,
    ) : this(classId, scope, context, loader, logoUrl, drawableValueDelegate, updateDrawableValue)

    /**
     * Sets classId 3: list to scope, state to loader, state1 to context, function to
     * updateDrawableValue, function1 to logoUrl and function2 to drawableValueDelegate.
     */
    constructor(
        list: List<*>,
        state: SettingsDomainState,
        state1: SettingsDomainState,
        function: Function1<*, *>,
        function1: Function1<*, *>,
        function2: KFunction<*>,
    ) : this(3, list, state1, state, function1, function2, function)

    /**
     * Sets classId 1: interactionSource to context, function to loader, state1 to logoUrl as the
     * pending press, state to drawableValueDelegate as the size, and function1 to
     * updateDrawableValue.
     */
    constructor(
        scope: CoroutineScope,
        function: Function0<*>,
        state: MutableState<*>,
        interactionSource: MutableInteractionSource,
        state1: MutableState<*>,
        function1: Function0<*>,
    ) : this(1, scope, interactionSource, function, state1, state, function1)

    override fun invoke(argument: Any?): Any? {
        return when (classId) {
            0 -> {
                val effectScope = argument as DisposableEffectScope
                val coroutineScope = scope as CoroutineScope
                val imageLoader = loader as ImageLoader
                val requestContext = context as Context
                val logo = logoUrl as LogoUrlDto
                val drawableState = drawableValueDelegate as MutableState<Drawable?>
                val onDrawable = updateDrawableValue as (Drawable?) -> Unit
                val job =
                    coroutineScope.launch(Dispatchers.IO) {
                        // Cleared first so nothing is drawn while a new URL loads; the write runs
                        // on the IO dispatcher.
                        drawableState.value = null

                        // onStart and onError do nothing, so a failed load leaves the state null
                        // and no logo appears.
                        val request =
                            ImageRequest.Builder(requestContext)
                                .data(logo.url)
                                .target(
                                    onStart = {},
                                    onError = {},
                                    onSuccess = { result ->
                                        onDrawable(result)
                                    },
                                )
                                .run {
                                    build()
                                }
                        // execute suspends until the request ends, and the result arrives through onSuccess.
                        imageLoader.execute(request)
                    }
                // The onDispose result is the effect's return value; cancelling the job stops a
                // running execute when the keys change or the caller leaves composition.
                effectScope.onDispose { job.cancel() }
            }
            1 -> {
                val keyEvent = argument as KeyEvent
                val nativeKeyEvent = keyEvent.nativeKeyEvent
                // Any other key returns false, so the event is not consumed.
                if (!listOf(Key.DirectionCenter, Key.Enter).contains(Key(nativeKeyEvent.keyCode))) {
                    false
                } else {
                    var handled = false
                    val type = keyEvent.type
                    if (type == KeyEventType.KeyDown) {
                        val sizeState = drawableValueDelegate as MutableState<IntSize>
                        // The press sits at the centre of the stored size: 200 by 80 gives
                        // Offset(100, 40).
                        val press =
                            PressInteraction.Press(
                                Offset(sizeState.value.width / 2f, sizeState.value.height / 2f),
                            )
                        // The press is emitted in scope and also stored, so the matching KeyUp can
                        // release that same press.
                        val interactionSource = context as MutableInteractionSource
                        (scope as CoroutineScope).launch { interactionSource.emit(press) }
                        (logoUrl as MutableState<PressInteraction.Press?>).value = press
                        // When the native event is flagged as a long press, the callback in loader
                        // runs in addition to the press.
                        if (nativeKeyEvent.isLongPress) {
                            (loader as () -> Unit)()
                        }
                        handled = true
                    } else if (type == KeyEventType.KeyUp) {
                        // A KeyUp with no stored press calls nothing but is still reported as
                        // handled.
                        val value = (logoUrl as MutableState<PressInteraction.Press?>).value
                        if (value != null) {
                            val function = updateDrawableValue as () -> Unit
                            val coroutineScope = scope as CoroutineScope
                            val interactionSource = context as MutableInteractionSource
                            // The callback runs before the Release is emitted, and clearing the
                            // press afterwards makes a repeated KeyUp do nothing.
                            function()
                            coroutineScope.launch { interactionSource.emit(PressInteraction.Release(value)) }
                            (logoUrl as MutableState<PressInteraction.Press?>).value = null
                        }
                        handled = true
                    }
                    // Event types other than KeyDown and KeyUp leave this false.
                    handled
                }
            }
            2 -> {
                val text = argument as String?
                if (!text.isNullOrEmpty()) {
                    val state = drawableValueDelegate as MutableState<String>
                    // State "ab" plus text "c" gives "abc", which goes to the keyboard controller
                    // and is then matched as a whole against the pattern, the result landing in
                    // the Boolean state; null or empty text calls the function in scope instead.
                    state.value = state.value + text
                    (loader as StbKeyboardController)
                        .updateFieldData(state.value, context as KeyboardFieldType)
                    if (state.value.length > 0) {
                        (updateDrawableValue as MutableState<Boolean>).value =
                            (logoUrl as Pattern).matcher(state.value).matches()
                    }
                } else {
                    (scope as () -> Unit)()
                }
                Unit
            }
            3 -> {
                val listScope = argument as TvLazyListScope
                val list = scope as List<*>
                val state = loader as SettingsDomainState
                val state1 = context as SettingsDomainState
                val function = updateDrawableValue as Function1<*, *>
                val function1 = logoUrl as Function1<*, *>
                val function2 = drawableValueDelegate as KFunction<*>
                val size = list.size
                // itemsIndexed's default content type: none.
                val contentType = { _: Int -> null }
                val itemContent =
                    StbSettingsMainItemContent(
                        list as List<SettingsScreens>, list, state, state1, function as (Int) -> Unit,
                        function1 as (Int) -> Unit, function2 as (Action) -> Unit,
                    )
                // Each of the size rows passes its index to the shared item content, with no item
                // key.
                listScope.items(size, null, contentType) { index -> itemContent.item(this, index) }
                Unit
            }
            else -> {
                // Only a Movie with a MovieCategory or a TvShow with a TvShowCategory produces an
                // action; any other pairing returns Unit without calling the callback.
                val entity = argument as BaseNameEntity
                val category = scope as BaseCategory?
                if (entity is Movie && category is MovieCategory) {
                    // The callback receives the action, the entity's isBlockedByAcl flag and the
                    // result of entity.free.isContentAvailable(entity.purchaseInfo).
                    val state =
                        formMovieDetailsAction(
                            context as Context,
                            loader as NavigationItems,
                            logoUrl as SourceDataType,
                            entity,
                            category,
                            drawableValueDelegate as MovieCategory,
                            false,
                        )
                    (updateDrawableValue as Function3<Any?, Any?, Any?, Any?>)
                        .invoke(
                            state,
                            entity.isBlockedByAcl,
                            entity.free.isContentAvailable(entity.purchaseInfo),
                        )
                } else if (entity is TvShow) {
                    if (category is TvShowCategory) {
                        // The second category is the category1 that the case-4 constructor stored
                        // in drawableValueDelegate.
                        val showCategory = drawableValueDelegate as TvShowCategory
                        val action =
                            formTvShowDetailsAction(
                                entity,
                                loader as NavigationItems,
                                logoUrl as SourceDataType,
                                category,
                                showCategory,
                                false,
                            )
                        (updateDrawableValue as Function3<Any?, Any?, Any?, Any?>)
                            .invoke(
                                action,
                                entity.isBlockedByAcl,
                                entity.free.isContentAvailable(entity.purchaseInfo),
                            )
                    }
                }
                Unit
            }
        }
    }
}
