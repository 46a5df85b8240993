package com.tordanor.android.my_list_ui.stb.compose

import com.tordanor.android.base_core.domain.BaseNameEntity

/**
 * One class serves several constant lambdas; [classId] 1 takes an item,
 * the other ids take a row.
 */
internal class CarouselEnabledLambda(
    private val classId: Int
) : (Any?) -> Boolean? {
    /**
     * Ids other than 0, 1 and 2 return false.
     */
    override operator fun invoke(it: Any?): Boolean? {
        return when (classId) {
            0 -> false

            1 -> {
                // Throws if the item is null or not a BaseNameEntity. Otherwise it always returns
                // true.
                it as BaseNameEntity
                true
            }

            2 -> null
            else -> false
        }
    }

    companion object {
        /**
         * Shared instances, so these constant lambdas stay equal across compositions.
         */
        val IS_CAROUSEL_ENABLED = CarouselEnabledLambda(0)
        val ITEM_CLICK = CarouselEnabledLambda(1)
        val ROW_NULL = CarouselEnabledLambda(2)
        val ROW_FALSE = CarouselEnabledLambda(3)
    }
}
