/*
 * Turns a use case into a suspend loader for category content, choosing the loader by the use
 * case's runtime type. The returned lambda takes a parent id, the categories, three flags (root
 * mode, recommended active, need search data) and a media filter id. It forwards them, together
 * with the use case, to that type's own categoryContentRequest on Dispatchers.IO.
 */
package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.vod_core.movies.MoviesUseCase
import com.tordanor.android.vod_core.tv_show.TvShowUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The type check runs once, when this function is called; each later call of the returned lambda
 * only switches to Dispatchers.IO and forwards its six arguments unchanged.
 */
fun categoryContentRequest(
    useCase: BaseUseCase,
): suspend (Int, List<BaseCategory>, Boolean, Boolean, Boolean, Int) -> DataResult<Content<BaseCategory>> {
    // TvUseCase and MoviesUseCase are tested first. Any other use case takes the else branch,
    // which casts it to TvShowUseCase inside the lambda, so a use case of another type fails when
    // the lambda runs, not when this function returns.
    return when (useCase) {
        is TvUseCase -> return { parentId, categories, isRootMode, isRecommendedActive, needSearchData, mediaFilterId ->
            withContext(Dispatchers.IO) {
                TvUseCase.categoryContentRequest(
                    parentId,
                    categories,
                    isRootMode,
                    isRecommendedActive,
                    needSearchData,
                    mediaFilterId,
                    useCase
                )
            }
        }
        is MoviesUseCase -> return { parentId, categories, isRootMode, isRecommendedActive, needSearchData, mediaFilterId ->
            withContext(Dispatchers.IO) {
                MoviesUseCase.categoryContentRequest(
                    parentId,
                    categories,
                    isRootMode,
                    isRecommendedActive,
                    needSearchData,
                    mediaFilterId,
                    useCase
                )
            }
        }
        else -> return { parentId, categories, isRootMode, isRecommendedActive, needSearchData, mediaFilterId ->
            withContext(Dispatchers.IO) {
                TvShowUseCase.categoryContentRequest(
                    parentId,
                    categories,
                    isRootMode,
                    isRecommendedActive,
                    needSearchData,
                    mediaFilterId,
                    useCase as TvShowUseCase
                )
            }
        }
    }
}
