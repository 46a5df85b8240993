package com.tordanor.android.base_core.domain.bundles

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.BaseModel
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.paging.getBundleItemTypePaging
import com.tordanor.android.base_core.domain.getFeatureGlobalItem
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.request_model.BaseSortByValues
import com.tordanor.android.base_core.domain.request_model.BaseSortOrderValues
import com.tordanor.android.base_core.paging.PagingEngine
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingOptions
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch

/** The bundle list screen's state: which kind of bundles it lists. */
data class BundleState(val type: SourceDataType = SourceDataType.MovieBundleType())

sealed class BundleAction : BaseAction() {
    /** The screen opens: the list of the state's kind is requested. */
    object InitialAction : BundleAction()

    /** Back from the list to the screen it was opened from. */
    object BackAction : BundleAction()

    /** Opens a bundle's content: action is what the next screen starts with. */
    data class SelectBundle(
        val item: BundleItem,
        val action: BaseAction,
        val navigateTo: NavigationItems,
        val navigateFrom: NavigationItems,
    ) : BundleAction()

    /** Sets the kind of bundles the list shows and the screen back returns to. */
    data class UpdateModelAction(val state: BundleState, val backItem: NavigationItems?) : BundleAction()
}

sealed class BundleEvent : BaseEvent() {
    object StartEvent : BundleEvent()
}

data class BundleDomainValue(val model: BundleModel, val event: BundleEvent?)

class BundleModel : BaseModel {
    var state: BundleState = BundleState()
    var selectedItem: BaseNameEntity? = null
    var backItem: NavigationItems? = null

    /** The model with each event; no replay, emitting never suspends (the oldest of 3 pending is dropped). */
    val uiValue = MutableSharedFlow<BundleDomainValue>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
}

/**
 * The bundle list: bundles of one kind (movies, TV shows or channels) paged from the server; a
 * chosen bundle opens its content on the screen of its kind.
 */
class BundleUseCase(private val masterBrain: MasterBrain, private val bundleRepository: BundleRepository) : BaseUseCase {

    val model = BundleModel()

    private val defaultScope = DefaultDomainScope()

    private val pagingEngine = PagingEngine<BundleItem>(DefaultPagingOptions(isPreloadEnabled = true))

    /**
     * Each paged source of the list, sent when it is (re)built; a new collector first gets the
     * stored source of the model's kind, so a source sent before it collected is not lost.
     */
    fun retrieveContent(): Flow<PagingSource<*>> = pagingEngine.linkPagingSystem().onSubscription {
        pagingEngine.pagingObjectsStorage.values.firstOrNull { it.getDataType() == model.state.type }?.let { emit(it) }
    }

    override fun onAction(action: Action) {
        defaultScope.launch {
            when (action) {
                is BundleAction.InitialAction -> requestBundles(false)

                is BundleAction.UpdateModelAction -> updateModel(action)

                is BundleAction.SelectBundle -> {
                    model.selectedItem = action.item
                    masterBrain.onAction(
                        BrainAction.NavigateAction(
                            action.navigateFrom,
                            action.navigateTo,
                            action.navigateTo.getFeatureGlobalItem(),
                            action.action,
                            false,
                        )
                    )
                }

                is BundleAction.BackAction -> {
                    masterBrain.onAction(
                        BrainAction.NavigateAction(
                            NavigationItems.BUNDLE_LIST,
                            model.backItem ?: NavigationItems.HOME,
                            (model.backItem ?: NavigationItems.HOME).getFeatureGlobalItem(),
                            null,
                            false,
                        )
                    )
                }

                is BrainAction -> masterBrain.onAction(action)
            }
        }
    }

    override suspend fun onBrainEvent(event: Event) {
        when (event) {
            is BrainEvent.ClearEvent -> {
                pagingEngine.clearPaging()
                model.selectedItem = null
            }

            is BrainEvent.PreNavigationSetupEvent -> {
                val action = event.action
                if (action is BundleAction.UpdateModelAction) updateModel(action)
            }

            else -> {}
        }
    }

    /** A new kind of list: the screens start again from the model. */
    private fun updateModel(action: BundleAction.UpdateModelAction) {
        model.state = action.state
        model.backItem = action.backItem
        model.selectedItem = null
        model.uiValue.tryEmit(BundleDomainValue(model, BundleEvent.StartEvent))
    }

    private fun requestBundles(isStartRequest: Boolean) {
        pagingEngine.getBundleItemTypePaging(
            null,
            defaultScope,
            model.state.type,
            BaseSortByValues.UPDATEDTIME,
            BaseSortOrderValues.DESC,
            pagingEngine.pagingOptions.pageSize,
            { request, type -> bundleRepository.getBundles(request, type) },
            isStartRequest,
            null,
            null,
        )
    }
}
