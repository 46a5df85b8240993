package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

/**
 * Content plays when it is free, or when the account bought or rented it (the server then sends
 * its purchase info). The receiver is the item's free flag.
 */
fun Boolean?.isContentAvailable(purchaseInfo: PurchaseInfo?): Boolean =
    this == true || purchaseInfo?.contentPurchaseType != null
