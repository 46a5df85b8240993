package com.tordanor.android.base_core

/** Fixed sizes and ranges of the lists and guides the app requests. */
object ConfigValues {
    /** Items in one row of a home or module page, and in one page of a row. */
    const val MAX_ITEMS_IN_HOME_PAGE_ROW = 20

    /** Rows loaded at once on a vertical category page. */
    const val MAX_ITEMS_IN_CATEGORY_PAGE_VERTICAL = 10

    /** Channels in one page of a channel list. */
    const val TV_PAGE_SIZE = 50

    /** Channels whose programmes one guide page loads. */
    const val EPG_PAGE_SIZE = 10

    /** Days of guide before and after today. */
    const val EPG_RANGE_BEFORE_DAYS = 7
    const val EPG_RANGE_AFTER_DAYS = 3
}
