/*
 * Fetches TV show list pages for the base paging engine. Each page request becomes a
 * TvShowRequestModel built from the fixed options plus the page number and page size, and is then
 * passed to TvShowRequest along with the source type. The options' categoryId also serves as the
 * special id.
 */
package com.tordanor.android.vod_core.tv_show.paging

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_show.TvShowRequestModel
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.paging.PagingRequestEngine
import com.tordanor.android.base_core.paging.PagingWrapper
import com.tordanor.android.vod_core.tv_show.TvShowRequest

internal class PagingTvShowRequestEngine(
    private val requestOptions: PagingTvShowRequestOptions,
    private val request: TvShowRequest,
    additionalKeys: Map<String, String>
) : PagingRequestEngine<TvShow>(requestOptions, additionalKeys) {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invokeRequest(requestPage: Int, itemsOnPage: Int, sourceParams: List<Int>): PagingWrapper<TvShow> {
        // The last model argument is true only when the source type is TvShowFavoriteType. The
        // request's result is cast to PagingWrapper<TvShow> without a runtime check.
        return request.invoke(
            TvShowRequestModel(
                itemsOnPage,
                requestPage,
                requestOptions.q,
                requestOptions.sort,
                requestOptions.categoryId,
                SourceDataType.TvShowFavoriteType == requestOptions.sourceDataType
            ), requestOptions.sourceDataType
        ) as PagingWrapper<TvShow>
    }

    override fun getSourceDataType(): SourceDataType = requestOptions.sourceDataType

    override fun getSpecialId(): Int? {
        return requestOptions.categoryId
    }

}
