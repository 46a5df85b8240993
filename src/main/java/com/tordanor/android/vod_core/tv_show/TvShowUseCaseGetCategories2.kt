/*
 * Predicate that matches only a tv-show category whose id is -2.
 */
package com.tordanor.android.vod_core.tv_show

import com.tordanor.android.base_core.domain.tv_show.TvShowCategory

internal object TvShowUseCaseGetCategories2 : Function1<TvShowCategory, Boolean> {
    override fun invoke(it: TvShowCategory): Boolean = it.id == -2
}
