package com.tordanor.android.base_core.paging

/**
 * What a paging request engine needs of its options: how many page requests may run at once, what
 * it requests, and the key its source is stored under.
 */
interface RequestOptions {
    val threads: Int
    val pagingRequestType: PagingRequestType
    val identityKey: String
}

sealed class PagingRequestType {
    object Default : PagingRequestType()
    object Category : PagingRequestType()
    object Movie : PagingRequestType()
    object TvShow : PagingRequestType()
    object TvShowSeasons : PagingRequestType()
    object TvShowEpisodes : PagingRequestType()
    object LiveEvent : PagingRequestType()
    object BundleItem : PagingRequestType()
}

/** How many items a source asks for in one page. */
interface PagingOptions {
    val pageSize: Int
}
