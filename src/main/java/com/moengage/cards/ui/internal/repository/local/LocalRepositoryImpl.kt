/*
 * Supplies card data and pull-to-refresh results to the cards UI for one SDK instance. Each call
 * first looks up the live instance again by its instance id. getCardsForCategory reads the stored
 * cards for a category, turns them into templates with Evaluator and wraps them with account
 * metadata. refreshCards starts a sync and returns a LiveData that the inner listener posts to
 * when the sync ends. Success and failure post the same marker, so observers learn only that the
 * sync finished.
 */
package com.moengage.cards.ui.internal.repository.local

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.moengage.cards.core.internal.CardInstanceProvider
import com.moengage.cards.core.model.CardData
import com.moengage.cards.core.model.enums.SyncType
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.rtt.internal.Evaluator

internal class LocalRepositoryImpl(
    private val context: Context,
    private val sdkInstance: SdkInstance
) : LocalRepository {
    /**
     * Shared by every refreshCards call, so all callers observe the same stream.
     */
    private val refreshLiveData = MutableLiveData<Any>()
    override fun getCardsForCategory(category: String): CardData? {
        // Yields null when no instance is registered for the id.
        return SdkInstanceManager.getInstanceForAppId(sdkInstance.instanceMeta.instanceId)
            ?.let { sdkInstance ->
                try {
                    // A blank category gives an empty card list without reading the repository.
                    if (category.isBlank()) {
                        CardData(CoreUtils.accountMetaForInstance(sdkInstance), emptyList())
                    } else {
                        val cardTemplates =
                            CardInstanceProvider.getRepositoryForInstance(
                                context,
                                sdkInstance
                            )
                                .cardsByCategory(category).let {
                                    Evaluator(sdkInstance.logger, 1).cardTemplateFromMeta(it)
                                }
                        CardData(CoreUtils.accountMetaForInstance(sdkInstance), cardTemplates)
                    }
                } catch (e: Exception) {
                    // Any exception is logged and returned as an empty card list instead of being
                    // thrown.
                    sdkInstance.logger.log(1, e) { "getCardsForCategory() : " }
                    CardData(CoreUtils.accountMetaForInstance(sdkInstance), emptyList())
                }
            }
    }

    override fun refreshCards(): LiveData<Any> {
        val listener = RefreshListener()
        SdkInstanceManager.getInstanceForAppId(sdkInstance.instanceMeta.instanceId)
            ?.let {
                CardInstanceProvider.getControllerForInstance(it)
                    .syncCards(context, SyncType.PULL_TO_REFRESH, listener)
            } ?: let {
            Logger.print(1) { "refreshCards() : Initialisation error, not sync cards. Notify the Failure" }
            // Posting the failure to the main thread means observers still get a value when the
            // instance is missing.
            GlobalResources.mainThread.post { listener.onFailure() }
        }
        return refreshLiveData
    }

    /**
     * Called when a refresh triggered by the user completes.
     * Posts to refreshLiveData, which is observed by the Pager to refresh itself.
     */
    inner class RefreshListener : SyncListener {
        override fun onSuccess(success: SyncType) {
            refreshLiveData.postValue(PagerRefresh())
        }

        override fun onFailure() {
            refreshLiveData.postValue(PagerRefresh())
        }
    }
}
