package com.tordanor.android.base_core.domain.media

import com.tordanor.android.base_core.domain.BaseNameEntity

/**
 * A banner of the home screen. An EXTERNAL banner (resourceType) opens its link; any other opens
 * the item of kind contentType (a BannersType name) and id contentId, which the repository reads
 * into content: a channel, movie or TV show, or a category. The server sends everything but content.
 */
data class BannersContentEntity(
    override val id: Int = 0,
    override val name: String? = null,
    val resourceType: String? = null,
    val contentType: String? = null,
    val contentId: Int? = null,
    val link: String? = null,
    var content: Any? = null,
) : BaseNameEntity

/** The banner kind of this name; null for a name the app doesn't know. */
fun getBannerTypeByName(name: String?): BannersType? = BannersType.values().find { it.name == name }
