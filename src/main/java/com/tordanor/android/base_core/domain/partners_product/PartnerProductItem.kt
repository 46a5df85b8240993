package com.tordanor.android.base_core.domain.partners_product

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

/**
 * A partner's product sold through the operator, shown in its home row. The server sends
 * purchaseInfo and access only once the account has bought it.
 */
data class PartnerProductItem(
    override val id: Int,
    override val name: String?,
    val description: String? = null,
    val coverImageUrl: String? = null,
    val purchaseInfo: PurchaseInfo? = null,
    val access: PartnerProductAccess? = null,
) : BaseNameEntity {
    /** The card shows the bought label for a product the account holds. */
    fun isNeedProductLabel(): Boolean = purchaseInfo?.contentPurchaseType != null
}

/** Where a bought product is used: the partner's page, which the box shows as a QR code. */
data class PartnerProductAccess(val url: String?)
