/*
 * Builds and sends three card-related POST requests (card sync, deleted-card sync and stats sync)
 * and turns each outcome into a NetworkResult. Every public method runs its private request
 * builder inside a try/catch, so any Throwable is logged and replaced by ResponseFailure(-100, "")
 * before the response is mapped. Requests get their base URL and request builder from Room, using
 * the SdkInstance and authorization handler held by apiManager, and are executed through Parser.
 * Only the card sync parses the response body, into SyncData; the delete and stats calls report
 * nothing beyond success or failure.
 */
package com.moengage.cards.core.internal.repository.remote

import androidx.room.Room
import androidx.tracing.Trace

import coil.util._Bitmaps

import com.moengage.cards.core.internal.model.SyncData
import com.moengage.cards.core.internal.model.network.SyncRequest
import com.moengage.core.internal.model.NetworkResult
import com.moengage.core.internal.model.ResultFailure
import com.moengage.core.internal.model.ResultSuccess
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.network.LogRequest
import com.moengage.core.internal.rest.NetworkResponse
import com.moengage.core.internal.rest.RequestType
import com.moengage.core.internal.rest.ResponseFailure
import com.moengage.core.internal.rest.ResponseSuccess
import com.moengage.rtt.internal.Evaluator
import com.moengage.rtt.internal.repository.remote.ApiManager

import java.util.Locale

import okio.Okio__OkioKt

import org.json.JSONArray
import org.json.JSONObject
import org.jsoup.parser.Parser

@Suppress("TooGenericExceptionCaught")
internal class RemoteRepositoryImpl(
    sdkInstance: SdkInstance,
    private val apiManager: ApiManager
) : RemoteRepository {

    /**
     * Its logger is reused for parse-failure logs and is handed to the per-response card Evaluator
     * created in parseSyncCardsResponse.
     */
    private val responseParser: Evaluator = Evaluator(sdkInstance.logger, 3)

    override fun syncCards(syncRequest: SyncRequest): NetworkResult {
        val networkResponse: NetworkResponse =
            try {
                requestSyncCards(syncRequest)
            } catch (t: Throwable) {
                // Catching Throwable, not only Exception, means errors raised while building or
                // executing the request still end as a failure result, never as an exception to
                // the caller.
                apiManager.sdkInstance.logger.log(1, t) { syncCardsLogMessage() }
                ResponseFailure(-100, "")
            }
        return parseSyncCardsResponse(networkResponse)
    }

    override fun syncDeletedCards(deleteRequest: LogRequest): NetworkResult {
        val networkResponse: NetworkResponse =
            try {
                requestSyncDeletedCards(deleteRequest)
            } catch (t: Throwable) {
                apiManager.sdkInstance.logger.log(1, t) { syncDeleteCardsLogMessage() }
                ResponseFailure(-100, "")
            }
        // The response body is ignored here: success always maps to ResultSuccess(true), and any
        // failure, including the caught one above, maps to ResultFailure(null).
        return when (networkResponse) {
            is ResponseSuccess -> ResultSuccess(true)
            is ResponseFailure -> ResultFailure(null)
        }
    }

    override fun syncStats(statsRequest: LogRequest): NetworkResult {
        val networkResponse: NetworkResponse =
            try {
                requestSyncStats(statsRequest)
            } catch (t: Throwable) {
                apiManager.sdkInstance.logger.log(1, t) { syncStatsLogMessage() }
                ResponseFailure(-100, "")
            }
        // As with deletes, a stats sync carries no payload back, only true on success.
        return when (networkResponse) {
            is ResponseSuccess -> ResultSuccess(true)
            is ResponseFailure -> ResultFailure(null)
        }
    }

    /**
     * The success body must hold a "data" object with card_categories, sync_intervals,
     * deleted_card_ids and cards. A missing key or malformed JSON throws inside the try and yields
     * ResultFailure(null), not partial SyncData. Only show_all_tab is optional and defaults to
     * false.
     */
    private fun parseSyncCardsResponse(response: NetworkResponse): NetworkResult {
        return try {
            when (response) {
                is ResponseFailure -> ResultFailure(null)
                is ResponseSuccess -> {
                    val data = JSONObject(response.data).getJSONObject("data")
                    // A fresh Evaluator is created per response, sharing the repository's logger
                    // but built with 1 rather than 3.
                    val cardParser = Evaluator(responseParser.logger, 1)
                    val syncData = SyncData(
                        data.getJSONArray("card_categories"),
                        Trace.syncIntervalFromJson(data.getJSONObject("sync_intervals")),
                        _Bitmaps.jsonArrayToStringSet(data.getJSONArray("deleted_card_ids"), false),
                        cardParser.cardDataFromResponse(data.getJSONArray("cards")),
                        data.optBoolean("show_all_tab", false)
                    )
                    ResultSuccess(syncData)
                }
            }
        } catch (e: Exception) {
            responseParser.logger.log(1, e) { "Cards_RemoteRepositoryImpl parseSyncCardsResponse(): " }
            ResultFailure(null)
        }
    }

    private fun requestSyncCards(syncRequest: SyncRequest): NetworkResponse {
        val sdkInstance = apiManager.sdkInstance
        val platformInfo = syncRequest.platformInfo
        // The endpoint is the SDK base URI with "v1/cards/get" appended.
        val baseUrl = Room.getBaseUriBuilder(sdkInstance)
            .appendEncodedPath("v1/cards/get")
            .build()

        // Unlike the delete and stats builders, which pass true, the final argument here is
        // Okio__OkioKt.isForeground.
        val builder = Room.getBaseRequestBuilder(
            baseUrl,
            RequestType.POST,
            apiManager.sdkInstance,
            apiManager.authorizationHandler,
            syncRequest.networkDataEncryptionKey,
            Okio__OkioKt.isForeground
        )

        val payload = JSONObject()
            .put("last_updated_time", syncRequest.lastSyncTime)
            .put(
                "prev_sync_card_ids",
                JSONArray().apply {
                    // Card ids go into the array in list order; an empty list sends an empty
                    // array.
                    for (cardId in syncRequest.cardIdList) {
                        put(cardId)
                    }
                }
            )
            .put("request_id", syncRequest.requestId)
            .put(
                "platforms",
                JSONArray()
                    .put(
                        if (platformInfo.platformType == "TV") {
                            // "TV" is sent unchanged, while any other type is lowercased with
                            // Locale.ROOT, so "ANDROID" becomes "android" whatever the device
                            // locale is.
                            platformInfo.platformType
                        } else {
                            platformInfo.platformType.lowercase(Locale.ROOT)
                        }
                    )
            )
            .put(
                "unique_id",
                syncRequest.uniqueId
            )
            .put("query_params", syncRequest.defaultParams.jsonObject)
        // The moe_os_type key is added only when osType is non-null; otherwise the payload simply
        // lacks it.
        platformInfo.osType?.let {
            payload.put("moe_os_type", it)
        }
        builder.jsonBody = payload
        // An exception thrown while building or executing the request propagates to syncCards,
        // which logs it and converts it to a failure.
        return Parser(builder.build(), sdkInstance).executeRequest()
    }

    private fun requestSyncDeletedCards(deleteRequest: LogRequest): NetworkResponse {
        val sdkInstance = apiManager.sdkInstance
        val baseUrl = Room.getBaseUriBuilder(sdkInstance)
            .appendEncodedPath("v1/cards/user/delete").build()
        val builder = Room.getBaseRequestBuilder(
            baseUrl,
            RequestType.POST,
            apiManager.sdkInstance,
            apiManager.authorizationHandler,
            deleteRequest.networkDataEncryptionKey,
            true
        )
        // For class id 1 the request id is held in remoteLogs, otherwise in request.
        val payload = JSONObject()
            .put(
                "request_id",
                if (deleteRequest.classId == 1) {
                    // These casts throw ClassCastException when the value has another type;
                    // syncDeletedCards catches it and returns ResultFailure(null).
                    deleteRequest.remoteLogs as String
                } else {
                    deleteRequest.request as String
                }
            )
        // One data entry pairs the single uniqueId with the card ids read from request as a
        // Set<String>.
        val cardsRealm = JSONObject().put(
            "unique_ids",
            JSONArray().put(deleteRequest.uniqueId)
        ).put(
            "card_ids",
            _Bitmaps.setToJsonArray(deleteRequest.request as Set<String>)
        )
        payload.put("data", JSONArray().put(cardsRealm))
        // Default query parameters travel with the body as a JSON object.
        payload.put("query_params", deleteRequest.defaultParams.jsonObject)
        builder.jsonBody = payload
        return Parser(builder.build(), sdkInstance).executeRequest()
    }

    private fun requestSyncStats(statsRequest: LogRequest): NetworkResponse {
        val sdkInstance = apiManager.sdkInstance
        // Stats post to "v1/cards/user", the parent path of the delete endpoint.
        val baseUrl = Room.getBaseUriBuilder(sdkInstance).appendEncodedPath("v1/cards/user")
            .build()

        val builder =
            Room.getBaseRequestBuilder(baseUrl, RequestType.POST, apiManager.sdkInstance, apiManager.authorizationHandler, statsRequest.networkDataEncryptionKey, true)
        // For class id 1 the request id is held in remoteLogs, otherwise in request.
        val requestPayload = JSONObject()
            .put(
                "request_id",
                if (statsRequest.classId == 1) {
                    statsRequest.remoteLogs as String
                } else {
                    statsRequest.request as String
                }
            )
            .put(
                "unique_id",
                statsRequest.uniqueId
            )
            .put("query_params", statsRequest.defaultParams.jsonObject)
        // The data array is remoteLogs cast to JSONArray; a failing cast is caught by syncStats
        // and yields a failure result.
        builder.jsonBody = requestPayload.put("data", statsRequest.remoteLogs as JSONArray)
        return Parser(builder.build(), sdkInstance).executeRequest()
    }

    private fun syncCardsLogMessage(): String {
        // Each log message is prefixed with the SdkInstance logIdentifier so that entries can be
        // matched to that instance.
        return "${apiManager.sdkInstance.logIdentifier} Cards_RemoteRepositoryImpl syncCards(): "
    }

    private fun syncDeleteCardsLogMessage(): String {
        return "${apiManager.sdkInstance.logIdentifier}Cards_RemoteRepositoryImpl syncDeletedCards(): "
    }

    private fun syncStatsLogMessage(): String {
        return "${apiManager.sdkInstance.logIdentifier}Cards_RemoteRepositoryImpl syncStats(): "
    }
}
