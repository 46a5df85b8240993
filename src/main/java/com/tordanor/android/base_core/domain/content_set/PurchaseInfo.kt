package com.tordanor.android.base_core.domain.content_set

/**
 * How the account holds a paid item; the server sends it only for items bought or rented. A rent
 * runs until rentedUntil (ISO date).
 */
data class PurchaseInfo(
    val contentPurchaseType: PurchaseType? = null,
    val rentedUntil: String? = null,
)

enum class PurchaseType { BOUGHT, RENTED }

/** A price an item is offered at: a one-time content-set price or an add-on subscription. */
data class PriceSettings(
    val price: String = "",
    val priceType: String? = null,
    val paymentMethod: PaymentMethod? = null,
)

enum class PaymentMethod { ADD_ON, CONTENT_SET }
