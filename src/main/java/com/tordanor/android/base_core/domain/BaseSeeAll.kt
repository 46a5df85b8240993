package com.tordanor.android.base_core.domain

/** The "see all" entry that ends a row whose category holds more items than the row shows. */
interface BaseSeeAll
