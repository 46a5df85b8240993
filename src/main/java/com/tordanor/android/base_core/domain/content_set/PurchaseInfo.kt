package com.tordanor.android.base_core.domain.content_set

/** How the account holds a paid item; the server sends it only for items bought or rented. */
data class PurchaseInfo(
    val contentPurchaseType: PurchaseType? = null,
    val rentedUntil: String? = null,
)

enum class PurchaseType { BOUGHT, RENTED }
