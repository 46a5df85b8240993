/*
 * A single Function1 implementation whose integer classId picks one of many unrelated bodies, each
 * applied to the captured result object and the incoming argument. The main invoke casts both
 * values to the types its branch expects, runs that branch and returns what it returns. Some
 * branches cast the argument and pass it to a typed invoke overload: Float for lazy TV list and
 * grid drag scrolling, GraphicsLayerScope for animated layer properties, String for authorization
 * tokens, and MinaBoxPositionProvider for initial offsets. Because the same classId chooses the
 * branch in both places, the overloads are meant to be reached only through those branches.
 */
package androidx.compose.ui.node

import androidx.activity.compose.BackHandlerOnDispose1
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.DisposableSaveableStateRegistry
import androidx.compose.ui.platform.GlobalSnapshotManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.unit.Density
import androidx.compose.ui.util.fastForEach
import androidx.core.view.MenuHostHelperExternalSyntheticLambda0
import androidx.datastore.core.Final
import androidx.datastore.core.SingleProcessDataStore
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.fragment.FragmentNavigator
import androidx.tv.foundation.lazy.grid.TvLazyGridState
import androidx.tv.foundation.lazy.list.TvLazyListState

import coil.disk.DiskLruCache
import coil.memory.EmptyWeakMemoryCache

import com.google.mlkit.vision.barcode.common.Barcode
import com.moengage.cards.ui.CategoryFragment
import com.moengage.cards.ui.CategoryFragmentExternalSyntheticLambda3
import com.moengage.core.internal.authorization.AuthorizationHandler
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.executor.TaskHandlerImpl
import com.moengage.core.internal.global.GlobalResources
import com.moengage.geofence.internal.GeofenceController
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_ui.compose.minabox.MinaBoxItem
import com.tordanor.android.base_ui.compose.minabox.MinaBoxItem.Value.Absolute
import com.tordanor.android.base_ui.compose.minabox.MinaBoxPositionProvider
import com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake.FocusItemValues
import com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake.MainScreenVerticalComponentEvent
import com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake.StbMainScreenVerticalComponentController
import com.tordanor.android.base_ui.compose.stb.grids.list.AnimatedValue
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.MinaListItem
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.MinaListItem.ListItem
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.MinaListPositionProviderImpl
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.MinaListPxDimensions
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.MinaListState
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePositionProviderImpl
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuideStateEpg
import com.tordanor.android.login_ui.presentation.mobile.MobileLoginViewModel
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiState
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiStateMain
import com.tordanor.android.settings_ui.presentation.mobile.compose.qrcode.BarcodeAnalyser

import java.io.IOException
import java.util.ArrayList

import kotlin.jvm.internal.Lambda
import kotlin.math.absoluteValue

import kotlinx.coroutines.channels.Channel

import okio.Okio__OkioKt

import org.json.JSONObject

/**
 * Lambda shared by several call sites: [classId] selects the body to run and
 * [result] holds the value captured by that body.
 */
class FillVectorLambda(
    val result: Any?,
    val classId: Int,
) : Function1<Any?, Any?>,
    Lambda<Any?>(1) {
    /**
     * Both casts are unchecked, so a classId paired with a result of the wrong type fails with
     * ClassCastException at the first cast. Each branch's value, such as a Boolean, Unit, a built
     * object or an Offset, is returned to the caller as Any?.
     */
    override fun invoke(p1: Any?): Any? =
        when (classId) {
            // Appends the element to the captured vector and returns the Boolean produced by add.
            0 -> (result as MutableVector<Modifier.Element>).add(p1 as Modifier.Element)
            1 -> {
                val canvas = p1 as Canvas
                // Drawing happens only for a placed node, and reads made while drawing are
                // recorded under onCommitAffectingLayer with the coordinator as the scope, so a
                // later change to those reads reaches that callback.
                if ((result as NodeCoordinator).layoutNode.isPlaced) {
                    (result.layoutNode).requireOwner().snapshotObserver.observeReads(
                        result,
                        NodeCoordinator.onCommitAffectingLayer,
                    ) { result.drawContainedDrawModifiers(canvas) }
                    // The flag records whether the most recent layer draw ran (false) or was
                    // skipped because the node was not placed (true).
                    result.lastLayerDrawingWasSkipped = false
                } else {
                    result.lastLayerDrawingWasSkipped = true
                }
            }

            2 -> {
                p1 as DisposableEffectScope

                // The DisposableEffectScope is only cast; the returned object is built from the
                // captured registry with selector 6 and becomes the effect's result.
                BackHandlerOnDispose1(result as DisposableSaveableStateRegistry, 6)
            }

            3 -> {
                // compareAndSet lets only the first call after sent is false post Unit; further
                // calls send nothing until sent is set back to false.
                if (GlobalSnapshotManager.sent.compareAndSet(false, true)) {
                    (result as Channel<Unit>).trySend(Unit)
                }
                Unit
            }

            // Assigns the captured Role to the semantics receiver.
            4 -> {
                (p1 as SemanticsPropertyReceiver).role = result as Role
            }

            5 -> {
                // Weight, style, synthesis and cache key are copied from the request, and the
                // resolved state's value is returned.
                val request = p1 as TypefaceRequest
                // Resolve the same request without its font family
                (result as FontFamilyResolverImpl).resolve(
                    TypefaceRequest(
                        null,
                        request.fontWeight,
                        request.fontStyle,
                        request.fontSynthesis,
                        request.resourceLoaderCacheKey,
                    ),
                ).value
            }

            6 -> {
                p1 as Nothing
            }

            // Pushes the incoming Density onto the captured layout node.
            7 -> {
                (result as LayoutNode).density = p1 as Density
            }

            8 -> {
                result as SingleProcessDataStore<Any?>
                // A null throwable means the store finished without error, so the downstream flow
                // is left unchanged.
                val t = p1 as Throwable?
                if (t != null) {
                    // Storing a Final wrapping the throwable puts the failure into the flow's
                    // current value.
                    result.downstreamFlow.value =
                        Final<Any?>(t)
                }
                // activeFiles is shared across store instances, so the path is removed while
                // holding activeFilesLock.
                synchronized(SingleProcessDataStore.activeFilesLock) {
                    SingleProcessDataStore.Companion.activeFiles.remove(
                        element = result.file.absolutePath,
                    )
                }
                Unit
            }

            // Returns true when the key names none of the link's arguments; for pathArgs [id], one
            // query with arguments [page] and fragArgs [], the key "id" gives false and "sort"
            // gives true.
            9 -> {
                val key = p1 as String
                val link = result as NavDeepLink
                val queryArgs = ArrayList<String>()
                // Argument names from every query entry are gathered into one list before the
                // membership test.
                for (query in link.queryArgsMap.values) {
                    queryArgs.addAll(query.arguments)
                }
                !(link.fragArgs + (queryArgs + link.pathArgs)).contains(key)
            }

            10 -> {
                p1 as NavBackStackEntry
                result as FragmentNavigator
                // Returns a new function object built from selector 1, the navigator and the back
                // stack entry.
                MenuHostHelperExternalSyntheticLambda0(
                    1,
                    result,
                    p1,
                )
            }

            11 -> {
                // Shares the drag path with case 12; the Float overload treats 11 as a grid and
                // any other id as a list.
                this.invoke((p1 as Number).toFloat())
            }

            12 -> {
                this.invoke((p1 as Number).toFloat())
            }

            // An IOException while working with the journal only sets hasJournalErrors on the
            // cache.
            13 -> {
                (p1 as IOException)
                (result as DiskLruCache).hasJournalErrors = true
            }

            15 -> {
                val checkAndLoad = p1 as Boolean?
                GlobalResources.mainThread.post(
                    CategoryFragmentExternalSyntheticLambda3(
                        result as CategoryFragment,
                        1,
                    ),
                )
                val categoryFragment = result
                categoryFragment.sdkInstance
                    .logger
                    .log {
                        "checkAndLoadCachedCards(): loadCardsFromCache = $checkAndLoad"
                    }
                // The double-bang makes a null argument throw NullPointerException; true requests
                // cards for the fragment's categoryName and false only logs.
                if (checkAndLoad!!) {
                    categoryFragment.viewModel.cardsForCategory(categoryFragment.categoryName)
                }
                Unit
            }

            16 -> {
                // Token update shared with case 27; the String overload picks AuthorizationHandler
                // for 16 and MobileLoginViewModel otherwise.
                this.invoke(authorizationToken = p1 as String)
            }

            17 -> {
                val task = p1 as Job
                (result as TaskHandlerImpl)
                    .logger
                    .log {
                        "remove $task from running tasks"
                    }
                // Running tasks are keyed by the job's tag, so removal uses the tag rather than
                // the job itself.
                result.runningTasks.remove(task.tag)
                Unit
            }

            18 -> {
                // The Void argument is ignored; this branch only writes a log line.
                p1 as Void?
                (result as GeofenceController).sdkInstance.logger.log {
                    "clearData() : geofences removed"
                }
            }

            // Cases 19 and 23 reach the same layer overload, which sets alpha for 19 and
            // translationY for 23.
            19 -> this.invoke(p1 as GraphicsLayerScope)
            21 -> {
                (result as Map<*, *>)[p1 as Int?] as FocusItemValues?
                Unit
            }

            22 -> {
                val isHasFocus =
                    p1 as FocusState
                val vm = result as StbMainScreenVerticalComponentController
                (isHasFocus.isFocused || isHasFocus.hasFocus).also { newFocus ->
                    vm.postEvent(
                        event =
                            MainScreenVerticalComponentEvent.UpdateRealFocus(
                                newFocus = newFocus,
                            ),
                    )
                }
                Unit
            }

            23 -> {
                this.invoke(p1 as GraphicsLayerScope)
            }

            24 -> {
                p1 as MinaListItem
                result as MinaListPxDimensions

                // Only ListItem values produce a MinaBoxItem, placed at row top yStart 0 with
                // width xEnd - xStart, so xStart 100 and xEnd 340 give width 240.
                when (p1) {
                    is ListItem -> {
                        MinaBoxItem(
                            xStart = p1.xStart,
                            yStart = 0f,
                            width =
                                Absolute(
                                    value = p1.xEnd - p1.xStart,
                                ),
                            height = EmptyWeakMemoryCache(),
                            isActionEnable = false,
                            isOverScrollable = true,
                        )
                    }
                }
            }

            25 -> {
                // Cases 25 and 26 compute an initial Offset; 25 reads a MinaListState and 26 a
                // ProgramGuideStateEpg.
                invoke(p1 as MinaBoxPositionProvider)
            }

            26 -> {
                invoke(p1 as MinaBoxPositionProvider)
            }

            27 -> {
                this.invoke(authorizationToken = p1 as String)
            }

            28 -> {
                val keyEvent =
                    p1 as KeyEvent
                result as MainScreenUiState
                // True for any Back event when the state is not MainScreenUiStateMain; in that
                // main state only a Back event that is not KeyDown, such as KeyUp, gives true.
                keyEvent.key == Key.Back &&
                    (result !is MainScreenUiStateMain || keyEvent.type != KeyEventType.KeyDown)
            }

            else -> {
                p1 as List<*>
                // An empty list does nothing, and only the first detected barcode is read.
                if (p1.size > 0) {
                    try {
                        val json = (p1[0] as Barcode).rawValue
                        // rawValue is parsed as JSON and its "identifier" field is used. A null
                        // rawValue goes to errorCallback.
                        val identifier = if (json != null) JSONObject(json).get("identifier") else throw IllegalStateException("rawValue is null")
                        (result as BarcodeAnalyser).successCallback.invoke(identifier.toString())
                    } catch (unable: Exception) {
                        (result as BarcodeAnalyser).errorCallback.invoke()
                    }
                }
                Unit
            }
        }

    /**
     * Drag callback for the lazy TV grid (classId 11) or list (any other id); it returns how much
     * of the offered scroll was consumed, in the caller's sign convention, because delta is the
     * negated argument.
     */
    fun invoke(p1: Float): Float =
        when (classId) {
            11 -> {
                val delta = -p1
                val state = result as TvLazyGridState
                // A negative delta scrolls forward, so with no room in that direction the branch
                // consumes nothing and returns -0f.
                if (delta < 0 && !state.canScrollForward || delta > 0 && !state.canScrollBackward) {
                    -0f
                } else {
                    // A drag must start with at most 0.5 px left pending, otherwise check throws
                    // IllegalStateException.
                    check(state.scrollToBeConsumed.absoluteValue <= 0.5f) {
                        "entered drag with non-zero pending scroll: ${state.scrollToBeConsumed}"
                    }
                    state.scrollToBeConsumed += delta

                    // Amounts of 0.5 px or less wait in scrollToBeConsumed for the next call
                    // instead of forcing a remeasure.
                    if (state.scrollToBeConsumed.absoluteValue > 0.5f) {
                        val initialScrollDelta = state.scrollToBeConsumed
                        state.remeasurement?.forceRemeasure()
                        if (state.prefetchingEnabled) {
                            // Remeasuring consumes part of the pending scroll, so scrollDelta is
                            // what layout actually used; a negative value means forward movement.
                            val scrollDelta = initialScrollDelta - state.scrollToBeConsumed
                            if (state.prefetchingEnabled) {
                                val scrollingForward = scrollDelta < 0
                                val layoutInfo = state.layoutInfo
                                if (layoutInfo.visibleItemsInfo.isNotEmpty()) {
                                    val closestNextItemToPrefetch =
                                        if (scrollingForward) {
                                            // When scrolling forward, the line after the last
                                            // visible item's row (vertical) or column (horizontal)
                                            // is chosen, together with the item index after it.
                                            val closestNextIndex =
                                                (
                                                    layoutInfo.visibleItemsInfo.lastOrNull()?.run {
                                                        if (state.isVertical) this.row else this.column
                                                    } ?: -1
                                                ) + 1
                                            val closestIndex =
                                                (layoutInfo.visibleItemsInfo.last()).index + 1
                                            closestNextIndex to closestIndex
                                        } else {
                                            // When scrolling backward, the line before the first
                                            // visible item is chosen, together with the index
                                            // before that item.
                                            val closestNextIndex =
                                                (
                                                    layoutInfo.visibleItemsInfo.firstOrNull()?.run {
                                                        if (state.isVertical) this.row else this.column
                                                    } ?: -1
                                                ) - 1
                                            val closestIndex =
                                                (layoutInfo.visibleItemsInfo.first()).index - 1
                                            closestNextIndex to closestIndex
                                        }
                                    // Prefetch is scheduled only for a new line whose neighbouring
                                    // index lies within 0 until totalItemsCount, so the first or
                                    // last edge and repeats of the same line schedule nothing.
                                    if (closestNextItemToPrefetch.first != state.lineToPrefetch &&
                                        closestNextItemToPrefetch.second in 0 until layoutInfo.totalItemsCount
                                    ) {
                                        // check if scrolling in the same direction
                                        if (state.wasScrollingForward != scrollingForward) {
                                            // the scrolling direction has changed, so cancel the pending prefetches
                                            state.currentLinePrefetchHandles.forEach { it.cancel() }
                                        }
                                        state.wasScrollingForward = scrollingForward
                                        state.lineToPrefetch = closestNextItemToPrefetch.first
                                        // Old handles are dropped from the list before each item
                                        // of the chosen line is scheduled with its own
                                        // constraints.
                                        state.currentLinePrefetchHandles.clear()
                                        state.prefetchInfoRetriever(
                                            closestNextItemToPrefetch.first,
                                        ).fastForEach { (index, constraints) ->
                                            state.currentLinePrefetchHandles.add(
                                                state.prefetchState.schedulePrefetch(
                                                    index,
                                                    constraints,
                                                ),
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // With p1 10, delta is -10; if remeasure leaves -4 pending, scrolledBy is -10
                    // - (-4) = -6 and the method returns 6, clearing the remainder.
                    if (state.scrollToBeConsumed.absoluteValue <= 0.5f) {
                        -delta
                    } else {
                        val scrolledBy = delta - state.scrollToBeConsumed
                        state.scrollToBeConsumed = 0f // We're not consuming the rest, give it back
                        -scrolledBy
                    }
                }
            }

            else -> {
                // List variant of the same drag logic, prefetching a single index instead of a
                // whole grid line.
                val delta = -p1
                val state = result as TvLazyListState
                if (delta < 0 && !state.canScrollForward || delta > 0 && !state.canScrollBackward) {
                    -0f
                } else {
                    check(state.scrollToBeConsumed.absoluteValue <= 0.5f) {
                        "entered drag with non-zero pending scroll: ${state.scrollToBeConsumed}"
                    }
                    state.scrollToBeConsumed += delta

                    if (state.scrollToBeConsumed.absoluteValue > 0.5f) {
                        val initialScrollDelta = state.scrollToBeConsumed
                        state.remeasurement?.forceRemeasure()
                        if (state.prefetchingEnabled) {
                            val scrollDelta = initialScrollDelta - state.scrollToBeConsumed
                            if (state.prefetchingEnabled) {
                                val scrollingForward = scrollDelta < 0
                                val layoutInfo = state.layoutInfo
                                if (layoutInfo.visibleItemsInfo.isNotEmpty()) {
                                    // The index just past the last visible item when moving
                                    // forward, or just before the first when moving back, is the
                                    // prefetch candidate.
                                    val closestIndexToPrefetch =
                                        if (scrollingForward) {
                                            layoutInfo.visibleItemsInfo.last().index + 1
                                        } else {
                                            layoutInfo.visibleItemsInfo.first().index - 1
                                        }
                                    // An index outside 0 until totalItemsCount or equal to the
                                    // last scheduled one schedules no new prefetch.
                                    if (closestIndexToPrefetch != state.indexToPrefetch &&
                                        closestIndexToPrefetch in 0 until layoutInfo.totalItemsCount
                                    ) {
                                        // check if scrolling in the same direction
                                        if (state.wasScrollingForward != scrollingForward) {
                                            // the scrolling direction has changed, so cancel the pending prefetch
                                            state.currentPrefetchHandle?.cancel()
                                        }
                                        state.wasScrollingForward = scrollingForward
                                        state.indexToPrefetch = closestIndexToPrefetch
                                        // The new handle replaces the previous one and uses
                                        // premeasureConstraints for the item's measurement.
                                        state.currentPrefetchHandle =
                                            state.prefetchState.schedulePrefetch(
                                                closestIndexToPrefetch,
                                                state.premeasureConstraints,
                                            )
                                    }
                                }
                            }
                        }
                    }

                    // Returns the full negated delta when the remeasure left no more than 0.5 px;
                    // otherwise returns only the part layout used.
                    if (state.scrollToBeConsumed.absoluteValue <= 0.5f) {
                        -delta
                    } else {
                        val scrolledBy = delta - state.scrollToBeConsumed
                        state.scrollToBeConsumed = 0f // We're not consuming the rest, give it back
                        -scrolledBy
                    }
                }
            }
        }

    /**
     * Copies the current animated value into the layer each time the block runs, so the layer
     * follows the animation.
     */
    fun invoke(p1: GraphicsLayerScope) {
        when (classId) {
            19 -> p1.alpha = (result as Animatable<Float, *>).value
            else ->
                p1.translationY =
                    (result as AnimatedValue).animatableValue.value
        }
    }

    /**
     * Applies a new authorization token to the captured handler for classId 16, or forwards it as
     * a login action for any other id.
     */
    fun invoke(authorizationToken: String) {
        when (classId) {
            16 -> {
                result as AuthorizationHandler
                result.sdkInstance.logger.log(4) {
                    "updateAuthorizationToken(): authorization token updated"
                }
                result.authorizationToken = authorizationToken
                // Only while isForeground is true does a token update mark the device as validated
                // for the session and reset its failure count to 0.
                if (Okio__OkioKt.isForeground) {
                    result.isDeviceValidatedInSession.set(true)
                    result.deviceAuthorizeFailedCountInSession.set(0)
                }
            }

            else ->
                (result as MobileLoginViewModel).onAction(
                    action =
                        LoginAction.OnLoginAction(
                            authToken = authorizationToken,
                        ),
                )
        }
    }

    /**
     * Builds a position provider from the incoming provider plus the state's dimensions and
     * indexMapper, then returns the Offset computed by the state's initialOffset function.
     */
    fun invoke(provider: MinaBoxPositionProvider): Offset =
        when (classId) {
            25 ->
                (result as MinaListState).initialOffset.invoke(
                    MinaListPositionProviderImpl(
                        provider,
                        result.dimensions,
                        result.indexMapper,
                    ),
                )
            else ->
                (result as ProgramGuideStateEpg).initialOffset.invoke(
                    ProgramGuidePositionProviderImpl(
                        provider,
                        result.dimensions,
                        result.indexMapper,
                    ),
                )
        }
}
