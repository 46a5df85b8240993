/*
 * Routes each catch-up screen action for CatchupUseCase, either by changing the shared model and
 * then emitting formStartEvent or refreshEvent so the screen redraws, or by forwarding a
 * navigation or interaction action to masterBrain. The model fields globalState, previousNavItem,
 * selectedProgramme and selectedDate are state shared across calls. previousNavItem, recorded when
 * a programme is first opened, later decides where OnBack leads. Programme URLs come from
 * tvRepository, and their results go to the current strategy, which InitialAction resets to
 * defaultStrategy.
 */
package com.tordanor.android.catchup_core

import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CommonAction.CheckPaymentStateAction
import com.tordanor.android.base_core.domain.CommonAction.UpdateScreenState
import com.tordanor.android.base_core.domain.CommonEvent.RefreshPaymentStateEvent
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.getFeatureGlobalItem
import com.tordanor.android.base_core.domain.main_frame.BrainAction.NavigateAction
import com.tordanor.android.base_core.domain.main_frame.BrainAction.SignRegAction
import com.tordanor.android.base_core.domain.main_frame.BrainAction.UpdateUserInteractionAction
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.live.TVUrl
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction.GoToMain
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction.InitialAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction.Live
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction.MoveToPlayerAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction.OnBack
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction.RequestProgramUrlAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction.RequestUrlByProgrammeAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction.SelectCatchupAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction.SelectCatchupDateAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction.SelectCategory
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction.SelectLockedCatchupAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction.SelectProgramAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction.StartPipAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction.UpdateModelAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupModel.GlobalCatchupModelState
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_core.sse.SseAwaitItemData
import com.tordanor.android.base_core.sse.SseContentType
import com.tordanor.android.base_core.sse.SseEngineProvider
import com.tordanor.android.catchup_core.entity.CatchupEvent.RefreshLockedCatchupSelected
import com.tordanor.android.catchup_core.entity.CatchupEvent.RefreshSelectedCatchupEvent
import com.tordanor.android.catchup_core.entity.CatchupEvent.RefreshSelectedDate

/**
 * Handles one action per call; an action type not listed below is only logged.
 */
suspend fun CatchupUseCase.onActionBody(action: Action) {

    SPlog.d("CATCHUP_CORE_usecase", "Catchup action $action")

    when (action) {
        is InitialAction -> {
            // Resetting here means later URL results from RequestUrlByProgrammeAction are handled
            // by defaultStrategy until something else replaces it.
            strategy = defaultStrategy
            SPlog.d("CATCHUP_CORE_usecase", "start form catchup data from initial action")
            formStartEvent()
        }

        is MoveToPlayerAction -> {
            // The wrapped action is passed as data to the player screen rather than run here.
            masterBrain.onAction(
                NavigateAction(
                    currentScreen = model.globalState.getNavItem(),
                    nextScreen = NavigationItems.TV_PLAYER,
                    NavigationItems.TV_PLAYER.getFeatureGlobalItem(),
                    data = action.action,
                    mainScopedEvent = false
                )
            )
        }

        is StartPipAction -> {
            // The target screen is TV_MAIN_SCREEN, but the feature item comes from EPG, and the
            // screen state update travels as data.
            masterBrain.onAction(
                NavigateAction(
                    currentScreen = model.globalState.getNavItem(),
                    nextScreen = NavigationItems.TV_MAIN_SCREEN,
                    NavigationItems.EPG.getFeatureGlobalItem(),
                    data = UpdateScreenState(NavigationItems.TV_MAIN_SCREEN),
                    mainScopedEvent = false
                )
            )
        }

        is SelectCatchupDateAction -> {
            // The programme is cleared so that a programme picked under the old date does not stay
            // selected under the new one.
            model.selectedProgramme = null
            model.selectedDate = action.date
            refreshEvent(RefreshSelectedDate)
        }

        is SelectProgramAction -> {
            // Inside the player only the programme is swapped; from any other state the origin is
            // recorded and the player state is entered.
            when (model.globalState) {
                is GlobalCatchupModelState.PLAYER -> {
                    this.selectProgram(action.selectedProgram)
                }
                else -> {
                    // This must run before globalState becomes PLAYER, or it would record the
                    // player's own nav item; for example, coming from TV_MAIN_SCREEN makes a later
                    // OnBack restore the CONTENT state.
                    model.previousNavItem = model.globalState.getNavItem()
                    model.selectedProgramme = action.selectedProgram
                    model.globalState = GlobalCatchupModelState.PLAYER
                    formStartEvent()
                }
            }
        }

        is SelectCatchupAction -> {
            // Selection is stored first, then a refresh event carrying null, then the pin-lock
            // values are reset, and only then is the catchup's data reloaded.
            this.selectCatchup(action.catchup, action.selectedDate, action.selectedProgram)
            refreshEvent(RefreshSelectedCatchupEvent(null))
            PinCodeLockedUtils.setDefaultLockedValues()
            refreshSelectedCatchupData(action.catchup)
        }

        is SelectLockedCatchupAction -> {
            // Unlike SelectCatchupAction, this neither resets the pin-lock values nor reloads
            // data, and its event carries the catchup itself.
            this.selectCatchup(action.catchup, action.selectedDate, action.selectedProgram)
            refreshEvent(RefreshLockedCatchupSelected(action.catchup))
        }

        is GoToMain -> {
            model.globalState = GlobalCatchupModelState.Main(action.from)
            // With previousNavItem cleared, a later OnBack takes the else branch and yields
            // Main(null).
            model.previousNavItem = null
            formStartEvent()
        }

        is RequestProgramUrlAction -> {
            loadCatchUpProgrammeUrl(
                programmeId = action.catchUpProgrammeId,
                catchUpItemId = action.catchupId,
                channelId = action.channelId
            )
        }

        is RequestUrlByProgrammeAction -> {
            // Nothing happens when catchup is null; a null catchUpProgramme makes the !! throw
            // inside the try, so it ends up as an error result that still reaches the strategy.
            if (action.catchup != null) {
                val urlRes = try {
                    tvRepository.getProgrammesCatchUpUrl(
                        action.catchUpProgramme!!.id,
                        action.catchup!!.id,
                        action.catchup!!.catchupChannel.id
                    )
                } catch (e: Exception) {
                    // The error result keeps the message and the exception, with no data.
                    DataResult.error<TVUrl>(e.message, null, e)
                }

                // The !! is needed because the null check above does not smart-cast a property
                // read from the action.
                strategy.manageCatchupProgrammesUrlResult(urlRes, action.catchup!!)
            }
        }

        is Live -> {
            masterBrain.onAction(
                formLiveAction()
            )
        }

        is OnBack -> {
            // OnBack goes by where the programme was opened from: TV_MAIN_SCREEN returns to
            // CONTENT, TV and TV_PLAYER go live, CATCHUP returns to Main, VOD and FAVORITES
            // navigate back to that screen, and anything else, including null, falls to the last
            // branch.
            when (model.previousNavItem) {
                NavigationItems.TV_MAIN_SCREEN -> {
                    model.globalState = GlobalCatchupModelState.CONTENT
                    formStartEvent()
                }

                NavigationItems.TV -> {
                    masterBrain.onAction(
                        formLiveAction()
                    )
                }

                NavigationItems.TV_PLAYER -> {
                    masterBrain.onAction(
                        formLiveAction()
                    )
                }

                NavigationItems.CATCHUP -> {
                    // CATCHUP is passed as the origin of Main before previousNavItem is cleared.
                    model.globalState = GlobalCatchupModelState.Main(model.previousNavItem)
                    model.previousNavItem = null
                    formStartEvent()
                }

                NavigationItems.VOD -> {
                    // The branch matched VOD, so previousNavItem holds VOD here and is used as
                    // both the target and its feature item.
                    masterBrain.onAction(
                        NavigateAction(
                            currentScreen = model.globalState.getNavItem(),
                            nextScreen = model.previousNavItem!!,
                            model.previousNavItem!!.getFeatureGlobalItem(),
                            data = null,
                            mainScopedEvent = false
                        )
                    )
                }

                NavigationItems.FAVORITES -> {
                    masterBrain.onAction(
                        NavigateAction(
                            currentScreen = model.globalState.getNavItem(),
                            nextScreen = model.previousNavItem!!,
                            model.previousNavItem!!.getFeatureGlobalItem(),
                            data = null,
                            mainScopedEvent = false
                        )
                    )
                }

                else -> {
                    // Reached with null as well, giving Main(null).
                    model.globalState = GlobalCatchupModelState.Main(model.previousNavItem)
                    model.previousNavItem = null
                    formStartEvent()
                }
            }
        }

        is NavigateAction -> {
            masterBrain.onAction(action)
        }

        is UpdateModelAction -> {
            updateModelState(action)
        }

        is CheckPaymentStateAction -> {
            // A programme takes precedence over a catchup as the entity whose payment is checked.
            val baseIdEntity = action.programme ?: action.catchup
            // User interaction is flagged as busy before the repository lookups and cleared after
            // them.
            masterBrain.onAction(
                UpdateUserInteractionAction(
                    true
                )
            )
            if (baseIdEntity != null) {
                // For a Catchup the channel comes from the catchup itself; otherwise it comes from
                // the currently selected catchup, and it is null if none is selected.
                val channelItem: ChannelItem? = when {
                    baseIdEntity is Catchup -> {
                        // The fetched item is passed through updateChannelItem, and its data is
                        // what is used.
                        tvRepository.getChannelItemById(baseIdEntity.catchupChannel.id)
                            ?.let { dataResult -> tvRepository.updateChannelItem(dataResult).data }
                    }
                    else -> {
                        model.selectedCatchup?.catchupChannel?.id?.let {
                            tvRepository.getChannelItemById(it)
                                ?.let { dataResult -> tvRepository.updateChannelItem(dataResult).data }
                        }
                    }
                }

                // A channel without purchaseInfo starts an SSE wait for CHANNEL_PURCHASE_EVENT on
                // its id; if sseEngine is null, nothing is started.
                channelItem?.channel?.let { channel ->
                    if (channel.purchaseInfo == null) {
                        SseEngineProvider.sseEngine?.runSseProcessWithDefaultLifecycleTimeForItem(
                            SseAwaitItemData(
                                itemId = channel.id,
                                SseContentType.CHANNEL_PURCHASE_EVENT,
                                null
                            )
                        )
                    }
                }

                masterBrain.onAction(
                    UpdateUserInteractionAction(
                        false
                    )
                )
                // The event is sent even when no channel item was found, in which case it carries
                // null; it hands on the action that waits for the check.
                refreshEvent(RefreshPaymentStateEvent(channelItem, action.successAction))
            }
        }

        is SignRegAction -> {
            masterBrain.onAction(action)
        }
        is SelectCategory -> {
            // Changing the category clears the item, date and programme selections before
            // refreshCategory runs, so none of them carries over.
            model.selectedCatchupItem = null
            model.selectedDate = null
            model.selectedProgramme = null
            model.channelModel.selectedCategory = action.category
            refreshCategory()
        }
    }
}
