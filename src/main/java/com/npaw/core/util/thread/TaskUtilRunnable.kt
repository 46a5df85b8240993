/*
 * Runs one of many unrelated background jobs, picked by the integer type code given at
 * construction, with the three untyped operands cast to whatever that job needs. The jobs cover
 * analytics activity starts, remote log setup, geofence sync, OEM push tokens, in-app and test
 * in-app display, inbox clicks, push clicks, real-time trigger events, campaign path evaluation, a
 * QA log list, connection listener callbacks and retrofit callback delivery. Each instance carries
 * only its operands and keeps no state between runs; shared state lives in the provider and cache
 * objects each branch looks up. Most branches catch failures and report them through a logger, so
 * an error ends the job without reaching the executor. Case 12 schedules a new instance with code
 * 9, so operand order between the two must match.
 */
package com.npaw.core.util.thread

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.emoji2.text.MetadataRepo
import androidx.window.core.`Version$bigInteger$2`

import com.facebook.share.Sharer
import com.moengage.core.Properties
import com.moengage.core.`Properties$processObjectAttribute$2`
import com.moengage.core.internal.CoreInstanceProvider
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.data.events.EventHandler
import com.moengage.core.internal.exception.NetworkRequestDisabledException
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.lifecycle.`ActivityLifecycleHandler$onStop$1`
import com.moengage.core.internal.logger.`Logger$log$1`
import com.moengage.core.internal.logger.RemoteLogManager
import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.PushTokenType
import com.moengage.core.internal.model.ResultFailure
import com.moengage.core.internal.model.ResultSuccess
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.logging.RemoteLogSource
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.core.model.GeoLocation
import com.moengage.firebase.internal.`FcmController$processToken$2$1`
import com.moengage.geofence.internal.Evaluator
import com.moengage.geofence.internal.GeofenceController
import com.moengage.geofence.internal.`GeofenceController$clearData$1`
import com.moengage.geofence.internal.`GeofenceController$onGeofenceHit$3`
import com.moengage.geofence.internal.GeofenceInstanceProvider
import com.moengage.geofence.internal.GeofenceModuleManager
import com.moengage.geofence.internal.`GeofenceModuleManager$onGeofenceHit$2`
import com.moengage.hms.pushkit.internal.PushKitController
import com.moengage.hms.pushkit.internal.`PushKitController$processPushToken$1$1`
import com.moengage.hms.pushkit.internal.PushKitInstanceProvider
import com.moengage.inapp.internal.InAppController
import com.moengage.inapp.internal.InAppInstanceProvider
import com.moengage.inapp.internal.InAppModuleManager
import com.moengage.inapp.internal.PushToInAppHandler
import com.moengage.inapp.internal.TriggeredInAppHandler
import com.moengage.inapp.internal.`TriggeredInAppHandler$WhenMappings`
import com.moengage.inapp.internal.`TriggeredInAppHandler$onAppOpen$1`
import com.moengage.inapp.internal.`UtilsKt$loadImage$1`
import com.moengage.inapp.internal.ViewBuilder
import com.moengage.inapp.internal.`ViewBuilder$filterNudges$1`
import com.moengage.inapp.internal.`ViewBuilder$showNudgeInApp$1`
import com.moengage.inapp.internal.`ViewBuilder$showNudgeInApp$4`
import com.moengage.inapp.internal.`ViewHandler$$ExternalSyntheticLambda1`
import com.moengage.inapp.internal.canShowInApp
import com.moengage.inapp.internal.engine.HtmlViewEngine
import com.moengage.inapp.internal.engine.`HtmlViewEngine$createInApp$1`
import com.moengage.inapp.internal.getCurrentState
import com.moengage.inapp.internal.html.HtmlJavaScriptInterface
import com.moengage.inapp.internal.html.InAppWebView
import com.moengage.inapp.internal.html.InAppWebViewClient
import com.moengage.inapp.internal.isDelayedInApp
import com.moengage.inapp.internal.isModuleEnabled
import com.moengage.inapp.internal.logCurrentInAppState
import com.moengage.inapp.internal.logDeliveryFailureOnExceptionIfRequired
import com.moengage.inapp.internal.model.CampaignPayload
import com.moengage.inapp.internal.model.NativeCampaignPayload
import com.moengage.inapp.internal.model.enums.EvaluationStatusCode
import com.moengage.inapp.internal.model.enums.SessionTerminationMeta
import com.moengage.inapp.internal.model.meta.InAppCampaign
import com.moengage.inapp.internal.model.testinapp.TestInAppCampaignData
import com.moengage.inapp.internal.model.testinapp.TestInAppEventTrackingData
import com.moengage.inapp.internal.removeProcessingNudgeFromCache
import com.moengage.inapp.internal.tasks.`ShowTestInApp$show$1`
import com.moengage.inapp.internal.testinapp.`TestInAppHelper$syncData$1$1`
import com.moengage.inapp.model.enums.InAppPosition
import com.moengage.inbox.core.internal.InboxCoreInstanceProvider
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.pushbase.internal.PushBaseInstanceProvider
import com.moengage.pushbase.internal.`PushProcessor$serverSyncIfRequired$1`
import com.moengage.pushbase.internal.`UtilsKt$clearData$1`
import com.moengage.rtt.internal.`EventProcessor$processEvent$1`
import com.moengage.rtt.internal.`EventProcessor$processEvent$4`
import com.moengage.rtt.internal.PushProcessor
import com.moengage.rtt.internal.`PushProcessor$scheduleNotification$3`
import com.moengage.rtt.internal.RttController
import com.moengage.rtt.internal.RttInstanceProvider
import com.moengage.trigger.evaluator.internal.CampaignHandler
import com.moengage.trigger.evaluator.internal.`CampaignHandler$onSdkInitialised$1$1`
import com.moengage.trigger.evaluator.internal.`CampaignHandler$scheduleHasNotJob$3`
import com.moengage.trigger.evaluator.internal.models.CampaignFailureReason
import com.moengage.trigger.evaluator.internal.models.EvaluationTriggerPoint
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_ui.media.MobileMediaControlDrawer
import com.tordanor.android.base_ui.qa.QALogAdapter

import io.nats.client.ConnectionListener
import io.nats.client.Consumer
import io.nats.client.ErrorListener
import io.nats.client.impl.NatsConnection

import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.internal.Ref

import okhttp3.Headers

import okio.Okio

import org.jsoup.parser.Parser
import org.jsoup.select.Selector

import retrofit2.Callback
import retrofit2.DefaultCallAdapterFactory
import retrofit2.`DefaultCallAdapterFactory$ExecutorCallbackCall$1`
import retrofit2.Response

/**
 * Holds one job code and up to three operands. What call, arg1 and arg2 must be depends only on
 * type, so a wrong pairing is not detected at construction and fails with ClassCastException when
 * run executes the cast. Casts in branches that have a try block are caught there, but casts
 * placed before a try, or in branches without one, reach the executing thread.
 */
class TaskUtilRunnable(
    private val call: Any?,
    private val type: Int,
    private val arg1: Any?,
    private val arg2: Any?
) : Runnable {
    /**
     * Runs exactly one branch per call. A return inside any branch, including one inside a
     * synchronized block, leaves run at once, so no later step of that branch runs and any held
     * monitor is released.
     */
    override fun run() {
        // Codes are matched by exact value. Any code without its own branch, including negative
        // values, falls through to the final else, which treats the operands as a retrofit failure
        // delivery.
        when (type) {
            // Passes an array, a Callable and an AtomicBoolean straight to TaskUtil.runCallable.
            // There is no catch here, so whatever runCallable throws reaches the thread running
            // this Runnable.
            0 -> TaskUtil.runCallable(
                call as Array<Any?>,
                arg1 as Callable<*>,
                arg2 as AtomicBoolean
            )
            // Forwards an activity start to the analytics handler looked up for this context and
            // SDK instance. The Parser in arg2 is passed through unchanged as the activity
            // metadata.
            1 -> {
                val handler = call as EventHandler
                val context = arg1 as Context
                val activityMeta = arg2 as Parser
                val sdkInstance = handler.sdkInstance
                try {
                    // Logged before the handler lookup, so the attempt appears in the log even
                    // when the lookup itself throws.
                    sdkInstance.logger.log(
                        message = `ActivityLifecycleHandler$onStop$1`(handler, 5)
                    )
                    CoreInstanceProvider.getAnalyticsHandlerForInstance(context, sdkInstance)
                        .onActivityStart(activityMeta)
                } catch (e: Throwable) {
                    sdkInstance.logger.log(
                        1,
                        e,
                        message = `ActivityLifecycleHandler$onStop$1`(handler, 6)
                    )
                }
            }
            // Sets up one kind of remote logging for an SDK instance, chosen by the
            // RemoteLogSource in arg1.
            2 -> {
                val sdkInstance = call as SdkInstance
                val source = arg1 as RemoteLogSource
                val context = arg2 as Context
                try {
                    // Holding RemoteLogManager.lock keeps this setup from interleaving with any
                    // other code that synchronizes on the same lock, such as two sources being set
                    // up from different threads at once.
                    synchronized(RemoteLogManager.lock) {
                        sdkInstance.logger.log(
                            message = `Version$bigInteger$2`(source, 24)
                        )
                        // Chooses by enum ordinal: 0 sets up the remote config logger and 1 the
                        // SDK debugger logger. Any other ordinal logs and does nothing else.
                        // Because ordinals follow declaration order, reordering RemoteLogSource
                        // changes which setup runs.
                        when (source.ordinal) {
                            0 -> {
                                RemoteLogManager.setupRemoteConfigLogger(context, sdkInstance)
                            }
                            1 -> {
                                RemoteLogManager.setupSDKDebuggerLogger(context, sdkInstance)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    sdkInstance.logger.log(
                        1,
                        e,
                        message = `Logger$log$1`.`INSTANCE$8`
                    )
                }
            }
            // Fetches geofence campaigns for a location and replaces the fences registered on the
            // device with them, then stores the fence info.
            3 -> {
                val context = call as Context
                val controller = arg1 as GeofenceController
                val location = arg2 as GeoLocation
                try {
                    val geofencRepostitory =
                        GeofenceInstanceProvider.getRepositoryForInstance(context, controller.sdkInstance)
                    // Fetches campaigns for the given location through the instance's repository.
                    // If network requests are disabled, the NetworkRequestDisabledException is
                    // handled separately in the catch below.
                    val campaigns = geofencRepostitory.fetchGeofence(location).campaigns
                    controller.sdkInstance.logger.log(
                        message = `GeofenceController$onGeofenceHit$3`(controller, campaigns, 1)
                    )
                    // Marked as synced right after a successful fetch. The flag stays true even if
                    // removing or registering fences later throws.
                    controller.hasSynced = true
                    Evaluator.getInstance()
                    // Clears registered geofences for every SDK instance known to
                    // SdkInstanceManager, not only this controller's, before the new set is
                    // registered.
                    for (sdkInstance in SdkInstanceManager.instances.values) {
                        val fenceController =
                            GeofenceInstanceProvider.getControllerForInstance(sdkInstance)
                        fenceController.removeGeofence(context)
                    }
                    // Registers first and persists second, so a failure in setGeofence leaves
                    // storeFencesInfo unrun and the stored info unchanged.
                    controller.setGeofence(context, campaigns)
                    geofencRepostitory.storeFencesInfo(campaigns)
                } catch (e: Throwable) {
                    // Disabled network requests are logged without the exception object. Any other
                    // failure is logged with it.
                    if (e is NetworkRequestDisabledException) {
                        controller.sdkInstance.logger.log(
                            1,
                            message = `GeofenceController$clearData$1`(controller, 2)
                        )
                    } else {
                        controller.sdkInstance.logger.log(
                            1,
                            e,
                            message = `GeofenceController$clearData$1`(controller, 3)
                        )
                    }
                }
            }
            // Records in the geofence repository that geofence sync is enabled for this SDK
            // instance.
            4 -> {
                val sdkInstance = call as SdkInstance
                val context = arg1 as Context
                val moduleManager = arg2 as GeofenceModuleManager
                try {
                    sdkInstance.logger.log(
                        message = `GeofenceModuleManager$onGeofenceHit$2`(moduleManager, 1)
                    )
                    GeofenceInstanceProvider.getRepositoryForInstance(context, sdkInstance)
                        .storeIsGeofenceSyncEnabled()
                } catch (e: Throwable) {
                    // A failure here goes to Headers.Companion.print instead of the instance
                    // logger, with the same message object type used for the attempt log.
                    Headers.Companion.print(
                        1,
                        e,
                        message = `GeofenceModuleManager$onGeofenceHit$2`(moduleManager, 2)
                    )
                }
            }
            // Handles a new OEM push token. It stores and registers the token only when every gate
            // passes and the token differs from the one already stored.
            5 -> {
                val context = call as Context
                val controller = arg1 as PushKitController
                val oemToken = arg2 as String
                try {
                    val repository = PushKitInstanceProvider.getRepositoryForInstance(context, controller.sdkInstance)
                    // All four gates are needed: SDK enabled, user registration config not
                    // enabled, storage and API calls enabled, and a non-blank token. If any of
                    // them fails, the branch ends silently with no log.
                    if (repository.localRepository.isSdkEnabled() && !controller.sdkInstance.initConfig.userRegistrationConfig.isRegistrationEnabled && repository.localRepository.isStorageAndAPICallEnabled() && !oemToken.isBlank()) {
                        val build = Build.MANUFACTURER
                        // Exact, case-sensitive comparison with the manufacturer string. On any
                        // other manufacturer, only a log line is written and the token is neither
                        // stored nor registered.
                        if ("HUAWEI" != build) {
                            controller.sdkInstance.logger.log(
                                2,
                                message = `PushKitController$processPushToken$1$1`(controller, 0)
                            )
                        } else {
                            // Locks on the controller's monitor so the read of the old token, the
                            // comparison and the stores are not interleaved with another token
                            // being processed through the same controller.
                            synchronized(controller.any) {
                                if (!oemToken.isBlank()) {
                                    controller.sdkInstance.logger.log(
                                        message = `Properties$processObjectAttribute$2`(25, controller, oemToken)
                                    )
                                    val oldPushToken = repository.localRepository.pushToken
                                    // For example, with a stored token "abc", an incoming "abc"
                                    // gives false and nothing is written, while an incoming "abd"
                                    // gives true and leads to the store and register steps. A null
                                    // stored token always differs from a non-blank token.
                                    val newPushTokenDiffers = oemToken != oldPushToken
                                    controller.sdkInstance.logger.log(
                                        message = `FcmController$processToken$2$1`(1, controller, oemToken, oldPushToken, newPushTokenDiffers)
                                    )
                                    if (newPushTokenDiffers) {
                                        // The token is stored, then the push service, and only
                                        // then is registration requested with
                                        // PushTokenType.OEM_TOKEN. A failure in either store
                                        // therefore skips registration.
                                        repository.storePushToken(oemToken)
                                        repository.storePushService()
                                        Okio.registerPushToken(context, controller.sdkInstance, PushTokenType.OEM_TOKEN)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    controller.sdkInstance.logger.log(
                        1,
                        e,
                        message = `PushKitController$processPushToken$1$1`(controller, 1)
                    )
                }
            }
            // Ends a test in-app session: it tracks the termination, flushes pending test events,
            // shuts down periodic flushing and clears the session. The finally block then reports
            // the termination.
            7 -> {
                val sdkInstance = call as SdkInstance
                val context = arg1 as Context
                val meta = arg2 as SessionTerminationMeta
                // These lookups happen before the try, so a failure in them is covered neither by
                // the catch nor by the finally block.
                val testInAppHelper = InAppInstanceProvider
                    .getTestInAppHelperForInstance(sdkInstance)
                val instance = testInAppHelper.sdkInstance
                try {
                    instance.logger.log(
                        message = `TestInAppHelper$syncData$1$1`(testInAppHelper, 8)
                    )
                    // The termination event is tracked first, so it is part of the data batched
                    // and synced just below.
                    Selector.trackSessionTerminationEvent(
                        instance,
                        meta.sessionTerminationType
                    )
                    // The in-progress flag is raised for the whole teardown. The finally block
                    // lowers it again whether the steps succeed or throw.
                    InAppInstanceProvider.getControllerForInstance(instance)
                        .updateSessionTerminationInProgressState(true)
                    // Batches are created before syncData runs, so events still pending are
                    // included in the sync.
                    testInAppHelper.createAndSaveBatches(context)
                    testInAppHelper.syncData(context)
                    val repository = InAppInstanceProvider.getRepositoryForInstance(context, instance)
                    val controller = InAppInstanceProvider.getControllerForInstance(instance)
                    // Periodic flushing is stopped only after the final sync has been requested.
                    controller.shutDownTestInAppPeriodicFlush()
                    val metaData = repository.getTestInAppMetaData()
                    instance.logger.log(
                        message = `EventProcessor$processEvent$1`(1, testInAppHelper, metaData)
                    )
                    // The session is cleared after its metadata has been read and logged, so the
                    // log shows the session being ended.
                    controller.clearTestInAppSession(context)
                } catch (e: Throwable) {
                    instance.logger.log(
                        1,
                        e,
                        message = `TestInAppHelper$syncData$1$1`(testInAppHelper, 9)
                    )
                } finally {
                    // Always runs, even after a caught failure. onSessionTerminated receives the
                    // original meta, so callers are notified in every outcome that reaches the
                    // try.
                    val controller = InAppInstanceProvider.getControllerForInstance(instance)
                    controller.updateSessionTerminationInProgressState(false)
                    controller.onSessionTerminated(context, meta)
                }
            }
            // Finds a self-handled in-app campaign and hands its payload to the listener through
            // onSelfHandledAvailable, or schedules it if it is delayed.
            8 -> {
                val context = call as Context
                val sdkInstance = arg1 as SdkInstance
                val viewBuilder = ViewBuilder(context, sdkInstance);
                try {
                    sdkInstance.logger.log(
                        message = `ViewBuilder$showNudgeInApp$1`(viewBuilder, 1)
                    )
                    // Each no-result exit calls onSelfHandledAvailable(null), so the listener gets
                    // a callback even when nothing can be shown. The delayed path and the catch do
                    // not call it.
                    if (!canShowInApp(context, sdkInstance)) {
                        viewBuilder.onSelfHandledAvailable(null)
                        return
                    }
                    logCurrentInAppState(context, sdkInstance)
                    // The test in-app event is tracked with the current in-app state before a
                    // campaign is chosen, so it is recorded even when no campaign qualifies.
                    val eventData = TestInAppEventTrackingData("SHOW_SELF_HANDLED_TRIGGERED", getCurrentState(sdkInstance))
                    sdkInstance.logger.log(
                        message = `UtilsKt$loadImage$1`(eventData, 10)
                    )
                    InAppInstanceProvider.getEventProcessorForInstance(sdkInstance)
                        .trackTestInAppEvent(eventData)
                    // The candidate list is the cache's self-handled campaigns. A null result from
                    // getSuitableInApp means none passed its checks.
                    val suitableCampaign = viewBuilder.getSuitableInApp(InAppInstanceProvider.getCacheForInstance(sdkInstance).selfHandledCampaign)
                    if (suitableCampaign == null) {
                        viewBuilder.onSelfHandledAvailable(null)
                        return
                    }
                    sdkInstance.logger.log(
                        message = `ViewBuilder$filterNudges$1`(viewBuilder, suitableCampaign, 2)
                    )
                    val inAppPayload = viewBuilder.getPayloadForCampaign(suitableCampaign, null)
                    if (inAppPayload == null) {
                        sdkInstance.logger.log(
                            1,
                            message = `ViewBuilder$showNudgeInApp$1`(viewBuilder, 2)
                        )
                        viewBuilder.onSelfHandledAvailable(null)
                        return
                    }
                    // A delayed campaign is handed to the controller to schedule with its payload,
                    // and the listener is not called now.
                    if (isDelayedInApp(suitableCampaign)) {
                        sdkInstance.logger.log(
                            message = `ViewBuilder$showNudgeInApp$1`(viewBuilder, 3)
                        )
                        val controller = InAppInstanceProvider.getControllerForInstance(sdkInstance);
                        controller.scheduleInApp(context, suitableCampaign, inAppPayload)
                        return
                    }
                    // The cast to NativeCampaignPayload is checked at run time. Any other payload
                    // type throws, and the catch below logs it without notifying the listener.
                    viewBuilder.onSelfHandledAvailable(inAppPayload as NativeCampaignPayload)
                } catch (e: Throwable) {
                    sdkInstance.logger.log(
                        1,
                        e,
                        message = `ViewBuilder$showNudgeInApp$1`(viewBuilder, 4)
                    )
                }
            }
            // Shows a test in-app for the campaign id in arg2. It fetches the payload afresh,
            // reports failures in a dialog and displays the result on success.
            9 -> {
                val context = call as Context
                val sdkInstance = arg1 as SdkInstance
                val campaignId = arg2 as String
                // The MetadataRepo instance is used as a holder: its fields receive the context,
                // SDK instance, campaign id and a fixed tag. The log messages and
                // displayTestInAppIfPossible then read those fields.
                val showTestInApp = MetadataRepo()
                showTestInApp.mMetadataList = context
                showTestInApp.mEmojiCharArray = sdkInstance
                showTestInApp.mRootNode = campaignId
                showTestInApp.mTypeface = "InApp_8.4.0_ShowTestInApp"
                try {
                    val repository = InAppInstanceProvider.getRepositoryForInstance(context, sdkInstance);
                    sdkInstance.logger.log(
                        message = `ShowTestInApp$show$1`(showTestInApp, 0)
                    )
                    // A disabled in-app module ends the job silently, with no dialog and no log
                    // line.
                    if (!isModuleEnabled(context, sdkInstance)) {
                        return
                    }
                    // A blank campaign id is logged and ends the job before any assets are deleted
                    // or any fetch is made.
                    if (campaignId.isBlank()) {
                        sdkInstance.logger.log(
                            message = `ShowTestInApp$show$1`(showTestInApp, 3)
                        )
                        return
                    }
                    val helper = Parser(context, sdkInstance)
                    // Deletes the HTML assets held for this one campaign id before fetching, so
                    // the fetch starts without earlier assets for that id.
                    helper.deleteHtmlAssetsForCampaignIds(setOf(campaignId))
                    val response = repository.fetchTestCampaignPayload(
                        campaignId, CoreUtils.getDeviceType(context)
                    )
                    // There are three outcomes. Null shows a generic error dialog that includes
                    // the draft id. ResultFailure shows its message plus the id. ResultSuccess is
                    // displayed. Any other result type is neither shown nor reported, apart from
                    // the log line that follows.
                    if (response == null) {
                        MetadataRepo.showErrorDialog("Something went wrong. Could not show in-app.\n Try again or Contact MoEngage Support. Draft-id: $campaignId")
                    } else {
                        if (response is ResultFailure<*>) {
                            // The failure data is cast to String. A different type throws, and the
                            // outer catch logs it.
                            val errorMessage = response.data as String
                            MetadataRepo.showErrorDialog("$errorMessage Draft-Id: $campaignId")
                        } else if (response is ResultSuccess<*>) {
                            val inAppPayload = response.data as CampaignPayload
                            showTestInApp.displayTestInAppIfPossible(inAppPayload)
                        }
                        sdkInstance.logger.log(
                            message = `ShowTestInApp$show$1`(showTestInApp, 4)
                        )
                    }
                } catch (e: Throwable) {
                    sdkInstance.logger.log(
                        1,
                        e,
                        message = `ShowTestInApp$show$1`(showTestInApp, 5)
                    )
                }
            }
            // Picks one non-intrusive nudge for the requested position, reserves it under a lock,
            // fetches its payload and then shows or schedules it. The reservation is released on
            // paths that end without showing.
            10 -> {
                val context = call as Context
                val sdkInstance = arg1 as SdkInstance
                val position = arg2 as InAppPosition
                val viewBuilder = ViewBuilder(context, sdkInstance)
                // These are declared outside the try so the catch can see them. They stay null
                // until a campaign has been reserved, so the catch releases a reservation only if
                // one was actually made.
                var nudgePosition: InAppPosition? = null
                var inAppId: String? = null
                try {
                    sdkInstance.logger.log(
                        message = `ViewBuilder$showNudgeInApp$1`(viewBuilder, 0)
                    )
                    // check if in-app can be shown
                    if (!canShowInApp(context, sdkInstance)) {
                        return
                    }
                    logCurrentInAppState(context, sdkInstance)
                    val cache = InAppInstanceProvider.getCacheForInstance(sdkInstance)
                    // ANY merges the lists of every position and skips empty ones. For example,
                    // {TOP:[a], BOTTOM:[], MIDDLE:[b,c]} yields [a,b,c]. Any other position uses
                    // only its own list, or an empty list when it has no entry.
                    val campaignsList = if (position == InAppPosition.ANY) {
                        val campaigns = cache.nonIntrusiveNudgeCampaigns
                        val filteredList = campaigns.filterValues { it.isNotEmpty() }
                        val result = mutableListOf<InAppCampaign>()
                        filteredList.values.forEach { result.addAll(it) }
                        result
                    } else {
                        cache.nonIntrusiveNudgeCampaigns[position] ?: emptyList()
                    }
                    if (campaignsList.isEmpty()) {
                        viewBuilder.sdkInstance.logger.log(
                            message = `ViewBuilder$showNudgeInApp$1`(viewBuilder, 13)
                        )
                        return
                    }
                    // Read once before locking and used both to filter campaigns and to record the
                    // processing position, so both use the same activity.
                    val currentActivityName =
                        InAppModuleManager.getNotNullCurrentActivityName()
                    // Holds the chosen campaign so the log step after the lock can refer to it.
                    val campaignRef = Ref.ObjectRef<InAppCampaign>()
                    // Filtering, choosing and reserving happen under showNudgeLock, so other
                    // holders of that lock cannot run between the check and the reservation.
                    val campaignSuitableForDisplay = synchronized(InAppModuleManager.showNudgeLock) {
                        viewBuilder.sdkInstance.logger.log(
                            message = `ViewBuilder$showNudgeInApp$1`(viewBuilder, 14)
                        )
                        val filteredCampaigns =
                            campaignsList.filter {
                                viewBuilder.filterNudges(
                                    it,
                                    cache,
                                    currentActivityName
                                )
                            }
                        if (filteredCampaigns.isEmpty()) {
                            viewBuilder.sdkInstance.logger.log(
                                message = `ViewBuilder$showNudgeInApp$1`(viewBuilder, 15)
                            )
                            // This return leaves run entirely, not just the synchronized block,
                            // and the monitor is released on the way out.
                            return
                        }
                        val tempCampaign = viewBuilder.getSuitableInApp(filteredCampaigns)
                        if (tempCampaign == null) {
                            return // no nudges are available to show
                        } else {
                            campaignRef.element = tempCampaign
                            // A campaign with no position ends the job before anything is
                            // reserved, so nothing needs releasing.
                            val campaignPosition = tempCampaign.campaignMeta.position ?: return
                            nudgePosition = campaignPosition
                            val campaignId = tempCampaign.campaignMeta.campaignId
                            inAppId = campaignId
                            // Reservation step: the campaign id is added to processingCampaigns
                            // and the position is recorded for the current activity. Both are
                            // undone when the payload is null or when a later step throws.
                            cache.processingCampaigns.add(campaignId)
                            InAppModuleManager.addProcessingNudgePosition(
                                campaignRef.element.campaignMeta.position,
                                currentActivityName
                            )
                            viewBuilder.sdkInstance.logger.log(
                                message = `ViewBuilder$showNudgeInApp$1`(viewBuilder, 16)
                            )
                            tempCampaign
                        }
                    }
                    viewBuilder.sdkInstance.logger.log(
                        message = `ViewBuilder$showNudgeInApp$4`(viewBuilder, campaignRef)
                    )
                    // The payload is fetched outside the lock, so a slow fetch does not hold up
                    // other nudge requests waiting on showNudgeLock.
                    val inAppPayload = viewBuilder.getPayloadForCampaign(
                        campaignSuitableForDisplay,
                        null
                    )
                    // The campaign id and the processing position are released here, so the
                    // campaign and position can be picked again on a later request.
                    if (inAppPayload == null) {
                        cache.processingCampaigns
                            .remove(campaignSuitableForDisplay.campaignMeta.campaignId)
                        // Copied into a val so that the null check narrows its type for the call
                        // below.
                        val processingPosition = nudgePosition
                        if (processingPosition != null) {
                            removeProcessingNudgeFromCache(
                                viewBuilder.sdkInstance,
                                processingPosition,
                                campaignSuitableForDisplay.campaignMeta.campaignId
                            )
                        }
                        // no eligible nudges
                        return
                    }
                    val controller = InAppInstanceProvider.getControllerForInstance(viewBuilder.sdkInstance)
                    // Pending nudge display requests are processed before this campaign is shown
                    // or scheduled.
                    controller.processPendingNudgeDisplayRequest(viewBuilder.context)
                    // A delayed campaign is scheduled with its payload instead of being built now.
                    // It stays in processingCampaigns on this path.
                    if (isDelayedInApp(campaignSuitableForDisplay)) {
                        val fenceController =
                            InAppInstanceProvider.getControllerForInstance(viewBuilder.sdkInstance)
                        fenceController.scheduleInApp(viewBuilder.context, campaignSuitableForDisplay, inAppPayload)
                        return
                    }
                    // The view is built and shown immediately through the controller's view
                    // handler, using the builder's context.
                    viewBuilder.controller
                        .viewHandler
                        .buildAndShowInApp(viewBuilder.context, campaignSuitableForDisplay, inAppPayload)
                } catch (e: Throwable) {
                    viewBuilder.sdkInstance.logger.log(
                        1,
                        e,
                        message = `ViewBuilder$showNudgeInApp$1`(viewBuilder, 17)
                    )
                    // The position reservation is released only when both the position and the id
                    // were set. An exception thrown before the reservation leaves nothing to undo.
                    val processingPosition = nudgePosition
                    val processingId = inAppId
                    if (processingPosition != null && processingId != null) {
                        removeProcessingNudgeFromCache(
                            viewBuilder.sdkInstance,
                            processingPosition,
                            processingId
                        )
                    }
                }
            }
            // Delegates straight to showNudgeIfPossible with the context and position. There is no
            // catch, so failures reach the executing thread.
            11 ->{
                (call as InAppController).showNudgeIfPossible(
                    arg1 as Context,
                    arg2 as InAppPosition
                )
            }
            // Turns a push-to-in-app request into a test in-app job. It reads the campaign id from
            // the campaign data and queues a code 9 runnable on the instance's task handler.
            12 ->{
                val context = call as Context
                val handler = arg1 as PushToInAppHandler
                val campaignData = arg2 as TestInAppCampaignData
                val sdkInstance = handler.sdkInstance
                val campaignId = campaignData.campaignId
                val taskHandler = sdkInstance.taskHandler
                taskHandler.execute(
                    Job(
                        "INAPP_SHOW_TEST_INAPP_TASK",
                        true,
                        TaskUtilRunnable(context, 9, sdkInstance, campaignId)
                    )
                )
            }
            // Handles a campaign failure reason for a set of campaign ids. The reason ordinal is
            // translated through a mapping array, and only one mapped value leads to a delivery
            // log entry.
            13 ->{
                val reason = call as CampaignFailureReason
                val handler = arg1 as TriggeredInAppHandler
                val campaignIds = arg2 as Set<String>
                try {
                    // Looks up the reason's ordinal in the mapping array. Mapped value 1 logs an
                    // evaluation-stage failure with TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED for
                    // the campaigns resolved from the ids. Every other value only writes a log
                    // line.
                    when (`TriggeredInAppHandler$WhenMappings`.`$EnumSwitchMapping$0`[reason.ordinal]) {
                        1 -> {
                            InAppInstanceProvider.getDeliveryLoggerForInstance(handler.sdkInstance)
                                .logEvaluationStageFailures(
                                    handler.getTriggerCampaignsForCampaignIDs(campaignIds),
                                    EvaluationStatusCode.TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED
                                )
                        }
                        else -> {
                            handler.sdkInstance.logger.log(
                                message = `TriggeredInAppHandler$onAppOpen$1`(handler, 4)
                            )
                        }
                    }
                } catch (e: Throwable) {
                    handler.sdkInstance.logger.log(
                        1,
                        e,
                        message = `TriggeredInAppHandler$onAppOpen$1`(handler, 5)
                    )
                }
            }
            // Builds a WebView for an HTML in-app, loads the payload's HTML against the assets
            // directory and adds the view to the container.
            14 ->{
                val engine = call as HtmlViewEngine
                val assetsPath = arg1 as String
                val containerLayout = arg2 as ViewGroup
                val payload = engine.payload
                val sdkInstance = engine.sdkInstance
                try {
                    sdkInstance.logger.log(
                        message = `HtmlViewEngine$createInApp$1`(engine, 7)
                    )
                    // The view is created from the activity that InAppModuleManager reports as
                    // current. The JavaScript interface below gets the same activity.
                    val webView = InAppWebView(InAppModuleManager.getCurrentActivity())
                    // Gives the view a fresh id that does not clash with ids already generated
                    // through View.generateViewId.
                    webView.id = View.generateViewId()
                    val settings = webView.settings
                    settings.javaScriptEnabled = true
                    settings.useWideViewPort = true
                    settings.loadWithOverviewMode = true
                    settings.displayZoomControls = false
                    settings.domStorageEnabled = true
                    settings.allowFileAccess = true
                    // -1 for both dimensions is MATCH_PARENT, so the view fills the container.
                    val params = RelativeLayout.LayoutParams(-1, -1)
                    webView.webViewClient = InAppWebViewClient(payload)
                    // Page scripts can reach HtmlJavaScriptInterface through the global name
                    // "moengageInternal". The interface gets the payload, the engine's in-app view
                    // and the SDK instance.
                    webView.addJavascriptInterface(
                        HtmlJavaScriptInterface(
                            InAppModuleManager.getCurrentActivity(),
                            payload,
                            engine.inAppView,
                            sdkInstance
                        ),
                        "moengageInternal"
                    )
                    webView.loadDataWithBaseURL("file://$assetsPath/", payload.htmlPayload, "text/html", "utf-8", null)
                    webView.layoutParams = params
                    // 0 is a fully transparent colour, so only the page content is visible over
                    // the app.
                    webView.setBackgroundColor(0)
                    // The view is attached last, after its client, interface, content and layout
                    // are set.
                    containerLayout.addView(webView)
                } catch (e: Throwable) {
                    Headers.Companion.print(
                        1,
                        e,
                        message = `HtmlViewEngine$createInApp$1`(engine, 8)
                    )
                    // On failure, a delivery failure is logged for the payload and the cache flag
                    // hasHtmlCampaignSetupFailed is set, which later code can read for this
                    // instance.
                    logDeliveryFailureOnExceptionIfRequired(e, payload, sdkInstance)
                    InAppInstanceProvider.getCacheForInstance(sdkInstance).hasHtmlCampaignSetupFailed = true
                }
            }
            // Records that an inbox message was clicked and, when an SDK instance exists for the
            // app id, queues a notification-clicked event carrying the campaign id and the source
            // "inbox".
            15 -> {
                val context = call as Context
                val instance = arg1 as SdkInstance
                val message = arg2 as InboxMessage
                // This object is used only as part of the failure log message in the catch.
                val helper = Sharer.Result(12)
                try {
                    // Messages whose id is -1 are skipped entirely: nothing is marked clicked and
                    // no event is tracked.
                    if (message.id != -1L) {
                        val repository = InboxCoreInstanceProvider.getRepositoryForInstance(context, instance)
                        repository.markMessageClicked(message)
                        val properties = Properties()
                        properties.addAttribute(message.campaignId, "gcm_campaign_id")
                        properties.addAttribute("inbox", "source")
                        val appId = instance.instanceMeta.instanceId
                        // The SDK instance is looked up again by instance id. If none is
                        // registered, the click is still stored but no event is queued.
                        val sdk = SdkInstanceManager.getInstanceForAppId(appId)
                        if (sdk != null) {
                            sdk.taskHandler.submit(Job("TRACK_EVENT", false, `ViewHandler$$ExternalSyntheticLambda1`(context, properties, sdk, "NOTIFICATION_CLICKED_MOE")))
                        }
                    }
                } catch (e: Exception) {
                    instance.logger.log(1, e, message = `UtilsKt$loadImage$1`(helper, 13))
                }
            }
            // Logs a notification click from an intent and then strips internal extras from it,
            // but only while the SDK is enabled.
            16 ->{
                val sdkInstance = call as SdkInstance
                val context = arg1 as Context
                val intent = arg2 as Intent
                val processor = PushProcessor(sdkInstance, 15)
                val instance = processor.sdkInstance
                try {
                    // With the SDK disabled, the intent is left untouched and only a log line is
                    // written.
                    if (!PushBaseInstanceProvider.getRepositoryForInstance(context, instance).localRepository.isSdkEnabled()) {
                        instance.logger.log(
                            message = `PushProcessor$serverSyncIfRequired$1`(processor, 1)
                        )
                    } else {
                        val extras = intent.extras
                        if (extras != null) {
                            // The click is logged before the extras are removed, so
                            // logNotificationClicked still sees them. A null extras bundle skips
                            // both steps.
                            processor.logNotificationClicked(context, extras)
                            // These five keys are removed from the intent itself, so later readers
                            // of the same intent do not see them.
                            intent.removeExtra("moe_template_meta")
                            intent.removeExtra("shownOffline")
                            intent.removeExtra("moe_push_source")
                            intent.removeExtra("from_appOpen")
                            intent.removeExtra("moe_cid_attr")
                        }
                    }
                } catch (e: Throwable) {
                    instance.logger.log(
                        1,
                        e,
                        message = `PushProcessor$serverSyncIfRequired$1`(processor, 2)
                    )
                }
            }
            // Hands the bundle to the instance's notification handler. There is no catch, so
            // failures reach the executing thread.
            17 ->{
                PushBaseInstanceProvider
                    .getNotificationHandlerForInstance(
                        call as SdkInstance
                    )
                    .handleNotification(
                        arg1 as Context,
                        arg2 as Bundle
                    )
            }
            // Runs a per-listener step over a set of listeners and logs any failure through
            // Headers.Companion.print.
            18 ->{
                val listeners = call as Set<*>
                try {
                    // Each listener has its own try, so a failure for one does not stop the loop.
                    // The outer catch covers failures while iterating the set itself.
                    for (listener in listeners) {
                        try {
                            // the token callback for these listeners always fails and is only logged
                            throw NullPointerException()
                        } catch (e: Throwable) {
                            Headers.Companion.print(
                                1,
                                e,
                                message = `UtilsKt$clearData$1`.`INSTANCE$20`
                            )
                        }
                    }
                } catch (e: Throwable) {
                    Headers.Companion.print(
                        1,
                        e,
                        message = `UtilsKt$clearData$1`.`INSTANCE$21`
                    )
                }
            }
            // Checks a tracked event against real-time trigger campaigns and either shows an
            // offline notification or fetches a payload to show or schedule.
            19 ->{
                val controller = call as RttController
                val context = arg1 as Context
                val event = arg2 as Event
                val eventProcessor = controller.eventProcessor
                val sdkInstance = eventProcessor.sdkInstance
                try {
                    sdkInstance.logger.log(
                        message = `EventProcessor$processEvent$1`(0, eventProcessor, event)
                    )
                    val repository = RttInstanceProvider.getRepositoryForInstance(context, sdkInstance)
                    val localRepository = repository.localRepository
                    // Global delay gate. With last show 1000, delay 500 and now 1400, the sum 1500
                    // ≥ 1400, so the event is ignored. At now 1600 it proceeds. Equality (now
                    // 1500) also ends the job.
                    if (localRepository.getLastShowTime() + localRepository.getGlobalDelay()
                        >= System.currentTimeMillis()
                    ) {
                        return
                    }
                    sdkInstance.logger.log(
                        message = `EventProcessor$processEvent$1`(24, eventProcessor, repository)
                    )
                    // Only event names present in the cache's failedRoutes set continue. Any other
                    // event ends the job here.
                    val triggerEvents = repository.cache.failedRoutes
                    if (!triggerEvents.contains(event.name)) {
                        return
                    }
                    // No campaign for this event ends the job with no further log line.
                    val campaign = repository.getCampaignToShow(event) ?: return
                    sdkInstance.logger.log(
                        message = `EventProcessor$processEvent$1`(25, eventProcessor, campaign)
                    )
                    val uisData = repository.getCampaignPayload(event, campaign)
                    // A null payload takes the offline path. A showDelay above 0 schedules the
                    // notification, otherwise it is shown offline at once. This path has its own
                    // catch, and every outcome returns.
                    if (uisData == null) {
                        val processor = PushProcessor(sdkInstance, 0)
                        try {
                            if (campaign.deliveryControls.showDelay > 0L) {
                                processor.scheduleNotification(context, campaign, true)
                                return
                            }
                            processor.showOfflineNotification(context, campaign)
                            return
                        } catch (e: Exception) {
                            processor.sdkInstance.logger.log(
                                1,
                                e,
                                message = `PushProcessor$scheduleNotification$3`(processor, 1)
                            )
                            return
                        }
                    }
                    // Both flags must be true. A user outside the segment, or a payload marked not
                    // to show, ends the job silently.
                    if (!uisData.isUserInSegment || !uisData.shouldShowNotification) {
                        return
                    }
                    val notificationPayload = uisData.notificationPayload ?: return
                    // A missing payload or one with length 0 ends the job before the campaign is
                    // changed.
                    if (notificationPayload.length() == 0) {
                        return
                    }
                    // The fetched payload is stored on the campaign before it is handed to
                    // PushProcessor, which shows or schedules it.
                    campaign.notificationPayload = notificationPayload
                    PushProcessor(sdkInstance, 0)
                        .showNotificationOrScheduleNotification(context, campaign)
                } catch (e: Exception) {
                    // Disabled network requests are logged without the exception object. Any other
                    // Exception is logged with it, and Errors are not caught.
                    if (e is NetworkRequestDisabledException) {
                        sdkInstance.logger.log(
                            1,
                            message = `EventProcessor$processEvent$4`(eventProcessor, 0)
                        )
                    } else {
                        sdkInstance.logger.log(
                            1,
                            e,
                            message = `EventProcessor$processEvent$4`(eventProcessor, 1)
                        )
                    }
                }
            }
            // Evaluates a campaign's stored path at a trigger point when evaluation paths are
            // available, and otherwise queues the campaign as pending with that trigger point.
            20 ->{
                val handler = call as CampaignHandler
                val campaignId = arg1 as String
                val triggerPoint = arg2 as EvaluationTriggerPoint
                try {
                    val sdkInstance = handler.sdkInstance
                    val module = handler.module
                    val moduleCacheManager = handler.moduleCacheManager
                    sdkInstance.logger.log(
                        message = `CampaignHandler$scheduleHasNotJob$3`(handler, campaignId, 1)
                    )
                    val evaluationPathAvailable = moduleCacheManager.isEvaluationPathAvailable(module)
                    // When no evaluation path is available for the module, the campaign is queued
                    // through addCampaignToPendingCampaigns instead of being evaluated now.
                    if (evaluationPathAvailable) {
                        sdkInstance.logger.log(
                            message = `CampaignHandler$onSdkInitialised$1$1`(handler, 9)
                        )
                        val campaignPath = moduleCacheManager.getCampaignPath(module, campaignId)
                        // Both conditions must hold: a stored path for the campaign, and a true
                        // result from evaluateCampaignAndResetPathIfRequired for this trigger
                        // point.
                        if (campaignPath != null &&
                            handler.evaluateCampaignAndResetPathIfRequired(campaignPath, triggerPoint)
                        ) {
                            sdkInstance.logger.log(
                                message = `CampaignHandler$onSdkInitialised$1$1`(handler, 10)
                            )
                            val lastPerformedPrimaryEvent = campaignPath.lastPerformedPrimaryEvent
                            // Success is reported only when the path holds a last primary event,
                            // as a single-entry map from campaign id to that event.
                            if (lastPerformedPrimaryEvent != null) {
                                moduleCacheManager.notifyCampaignEvaluationSuccess(
                                    module,
                                    mapOf(campaignId to lastPerformedPrimaryEvent)
                                )
                            }
                        }
                        sdkInstance.logger.log(
                            message = `CampaignHandler$onSdkInitialised$1$1`(handler, 11)
                        )
                    } else {
                        sdkInstance.logger.log(
                            message = `CampaignHandler$onSdkInitialised$1$1`(handler, 12)
                        )
                        moduleCacheManager.addCampaignToPendingCampaigns(module, campaignId, triggerPoint)
                    }
                } catch (e: Throwable) {
                    handler.sdkInstance.logger.log(
                        1,
                        e,
                        message = `CampaignHandler$onSdkInitialised$1$1`(handler, 13)
                    )
                }
            }
            // Appends a timestamped line to the QA debug list, re-applies any active filter and
            // scrolls the list toward the end.
            21 ->{
                val drawer = call as MobileMediaControlDrawer
                val text = arg1 as String
                val logValue = arg2 as Int?
                val qaDebugList = drawer.qaDebugList
                SPlog.d("addLog", " addLog $text ")
                // The entry has the form " <time>: <text>", with the time formatted from the
                // current clock by DateFormatUtils.formSimpleTime.
                val logStr = " ${DateFormatUtils.formSimpleTime(System.currentTimeMillis())}: $text"
                val adapter = qaDebugList.adapter
                // A null log value is stored as -1.
                adapter.log.add(QALogAdapter.logData(logStr, logValue ?: -1))
                // The adapter is notified before the filter is re-applied, so filterBy works on a
                // list that already contains the new entry.
                adapter.notifyDataSetChanged()
                if (qaDebugList.isFilter) {
                    adapter.filterBy(qaDebugList.filterText)
                }
                // If the list has no RecyclerView attached, the scroll is skipped.
                qaDebugList.recyclerView?.smoothScrollToPosition(adapter.itemCount)
            }
            // Passes an error string to a connection's ErrorListener. Exceptions thrown by the
            // listener are counted in the connection's statistics instead of being rethrown.
            22 ->{
                val connection = call as NatsConnection
                val listener = arg1 as ErrorListener
                val error = arg2 as String?
                try {
                    listener.errorOccurred(connection, error)
                } catch (e: Exception) {
                    // Only Exceptions are counted. An Error thrown by the listener reaches the
                    // executing thread.
                    connection.statistics.exceptionCount.incrementAndGet()
                }
            }
            // Passes a connection event to a ConnectionListener. A listener Exception only
            // increments exceptionCount.
            23 ->{
                val connection = call as NatsConnection
                val listener = arg1 as ConnectionListener
                val connectionEvent = arg2 as ConnectionListener.Events
                try {
                    listener.connectionEvent(connection, connectionEvent)
                } catch (e: Exception) {
                    connection.statistics.exceptionCount.incrementAndGet()
                }
            }
            // Passes an exception, which may be null, to the ErrorListener. A listener Exception
            // only increments exceptionCount.
            24 ->{
                val connection = call as NatsConnection
                val listener = arg1 as ErrorListener
                val exception = arg2 as Exception?
                try {
                    listener.exceptionOccurred(connection, exception)
                } catch (e: Exception) {
                    connection.statistics.exceptionCount.incrementAndGet()
                }
            }
            // Reports a slow consumer to the ErrorListener. A listener Exception only increments
            // exceptionCount.
            25 ->{
                val connection = call as NatsConnection
                val listener = arg1 as ErrorListener
                val consumer = arg2 as Consumer
                try {
                    listener.slowConsumerDetected(connection, consumer)
                } catch (e: Exception) {
                    connection.statistics.exceptionCount.incrementAndGet()
                }
            }
            // Delivers a retrofit response to the callback. The callback receives the wrapping
            // executor call, not the delegate.
            26 ->{
                val callbackWrapper = call as `DefaultCallAdapterFactory$ExecutorCallbackCall$1`
                val callback = arg1 as Callback<Any?>
                val response = arg2 as Response<Any?>
                val executorCall =
                    callbackWrapper.`this$0` as DefaultCallAdapterFactory.ExecutorCallbackCall<Any?>
                // If the delegate was cancelled after the response arrived, the callback gets
                // onFailure with IOException("Canceled") and never sees the response.
                if (executorCall.delegate.isCanceled) {
                    callback.onFailure(executorCall, IOException("Canceled"))
                } else {
                    callback.onResponse(executorCall, response)
                }
            }
            else ->{
                // Handles every code not matched above. It delivers the throwable in arg2 to the
                // callback's onFailure, with the wrapping executor call as the call argument.
                val callbackWrapper = call as `DefaultCallAdapterFactory$ExecutorCallbackCall$1`
                val callback = arg1 as Callback<Any?>
                val throwable = arg2 as Throwable
                callback.onFailure(
                    callbackWrapper.`this$0` as DefaultCallAdapterFactory.ExecutorCallbackCall<Any?>,
                    throwable
                )
            }
        }
    }
}
