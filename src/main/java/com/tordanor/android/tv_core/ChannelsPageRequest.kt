/*
 * Loads one page of TV channels and wraps it for the pager. invoke checks that the category is a
 * TvCategory. For banner data it returns the selected channel as a one-item page; otherwise it
 * loads the page's channel content alongside the catch-up channel list. A successful result may
 * refresh media info for the selected channel and becomes a SuccessPagingWrapper. Any other status
 * becomes an ErrorPagingWrapper for the same page and is sent to masterBrain. Every input is fixed
 * at construction, so each instance describes one page.
 */
package com.tordanor.android.tv_core

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.media.BannersType
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.paging.ErrorPagingWrapper
import com.tordanor.android.base_core.paging.PagingWrapper
import com.tordanor.android.base_core.paging.SuccessPagingWrapper

import java.util.concurrent.CancellationException

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * One channel page load, used as a suspend lambda. It returns a paging wrapper and sends any
 * failure to masterBrain instead of throwing, except for the category cast below and cancellation.
 */
class ChannelsPageRequest(
    private val category: BaseCategory?,
    private val tuc: TvUseCase,
    private val dataType: SourceDataType,
    private val page: Int,
    private val totalPages: Int,
    private val totalElements: Int,
    private val channelsOnPage: List<ChannelItem>,
    private val channelModel: ChannelModel,
) : suspend () -> PagingWrapper<ChannelItem> {
    override suspend fun invoke(): PagingWrapper<ChannelItem> {
        return coroutineScope {
            // the category has to be a TV category
            category as TvCategory
            val result = try {
                val selectedItem = tuc.model.selectedChannelItem
                // The shortcut applies only to banners whose content type is not TV_CATEGORY and
                // only while tuc.model has a selected channel; it skips both network calls and
                // builds a page that is both first and last.
                if (dataType is SourceDataType.BannerType && dataType.contentType != BannersType.TV_CATEGORY && selectedItem != null) {
                    DataResult.success(
                        Content(
                            0,
                            1,
                            true,
                            1,
                            true,
                            listOf(selectedItem),
                            1,
                            1
                        )
                    )
                } else {

                    // The two requests run at the same time inside coroutineScope. Awaiting
                    // catchupList first holds the result until the catch-up load ends, but its
                    // value is never used.
                    val pageResult = async { tuc.getChannelsContentRequest(channelsOnPage) }
                    val catchupList = async { tuc.getAllCatchUpChannels() }

                    catchupList.await()
                    pageResult.await().let {
                        // The page counts as last only when page equals totalPages and as first
                        // only when page is 0. For example, page 3 with totalPages 3 gives last
                        // true and first false.
                        DataResult(
                            requestStatus = it.requestStatus,
                            data = Content(
                                page,
                                it.data?.size,
                                page == totalPages,
                                totalPages,
                                page == 0,
                                it.data,
                                totalElements,
                                it.data?.size
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                // Cancellation is rethrown; other failures become an error result.
                if (e is CancellationException) throw e
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
                // The error result carries no data, so the when below treats it like any other
                // non-success status.
                DataResult.error<Content<ChannelItem>>(e.message, null, e)
            }
            val loadFirst = dataType
            when (result.requestStatus) {
                RequestStatus.SUCCESS -> {
                    result.data?.let { data ->
                        val temp = data.content?.firstOrNull {
                            // The match uses channelModel's selected item, not tuc.model's item
                            // checked above, so the two selections may differ.
                            it.id == channelModel.selectedChannelItem?.id
                        }
                        temp?.let {
                            // Media info is refreshed only when the media object in state has
                            // parentId equal to its own id and the matched channel has a non-empty
                            // programme list.
                            if (tuc.mediaInfoEngine.getMediaObjectFromState().parentId == tuc.mediaInfoEngine.getMediaObjectFromState().id) {
                                if (!it.programmeList.isNullOrEmpty()) tuc.setupMediaInfo(it)
                            }
                        }
                    }
                    // For TvChannelRecommendedType the page is always marked as start and end, and
                    // totalCount is the number of loaded channels. For example, 7 recommended
                    // channels give totalCount 7 whatever totalElements is. Other types use the
                    // content flags, falling back to false and 0.
                    SuccessPagingWrapper(
                        isStart = if (SourceDataType.TvChannelRecommendedType == loadFirst) true
                            else result.data?.first ?: false,
                        isEnd = if (SourceDataType.TvChannelRecommendedType == loadFirst) true
                            else result.data?.last ?: false,
                        content = result.data?.content ?: emptyList(),
                        page = result.data?.number ?: 0,
                        totalCount = if (SourceDataType.TvChannelRecommendedType == loadFirst) result.data?.content?.size
                            ?: 0 else result.data?.totalElements ?: 0,
                    )
                }
                else -> {
                    // Every status other than SUCCESS ends here, and the whole result is passed on
                    // in the error action.
                    ErrorPagingWrapper<ChannelItem>(page).also {
                        tuc.masterBrain.onAction(
                            BrainAction.ErrorAction(
                                result
                            )
                        )
                    }
                }
            }
        }
    }
}
