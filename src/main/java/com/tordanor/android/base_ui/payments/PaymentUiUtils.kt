/*
 * Builds the payment cart link and the remaining-rental-time label shown for paid items, and picks
 * prices out of a list of price settings. The cart link reads account data and device kind from
 * the shared app config at call time, so it reflects whoever is signed in. Both rental-time
 * functions turn the time left into milliseconds and choose a format by the same size thresholds;
 * the partner version shows a single unit in the middle ranges, while the other shows two. The
 * price helpers read the first price to learn how the item is paid for, and that decides which id
 * key the cart link uses.
 */
package com.tordanor.android.base_ui.payments

import android.content.Context
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.content_set.PaymentMethod
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tvalb.android.R

fun formLinkToCart(
    url: String,
    token: String? = null,
    itemId: String = "",
    priceType: String = "",
    isProduct: Boolean = false,
    paymentMethod: PaymentMethod? = null,
): String {
    // No separator is added before the first parameter, so the caller's url must already end with
    // "?" or "&".
    val config = AppConfigProvider.config
    // Missing account id or last name become empty values rather than the text "null" in the link.
    val accountNumber: String = config.getAuthData().accountId ?: ""
    val lastName = config.getAuthData().lastName ?: ""
    val transportTypeSuffix: String = if (config.isTvBox) "STB" else "Android"
    // isProduct overrides the payment method: a product is always sent as productId, and an
    // unknown (null) method falls back to addOnId.
    val isProdProperty = if (isProduct) {
        "productId"
    } else {
        when (paymentMethod) {
            null, PaymentMethod.ADD_ON -> "addOnId"
            PaymentMethod.CONTENT_SET -> "itemId"
        }
    }


    // Without a token the link is a resubscribe link built from account data, and itemId,
    // priceType and the id key are ignored; with a token it is a content-sets link.
    return if (token == null) {
        "$url" +
                "mode=resubscribe" +
                "&accountNumber=" + accountNumber +
                "&lastName=" + lastName +
                "&platform=" + transportTypeSuffix +
                "&client=wbs"
    } else {
        "$url" +
                "token=" + token +
                "&mode=content-sets" +
                "&$isProdProperty=" + itemId +
                "&priceType=" + priceType +
                "&client=wbs"
    }
}

// Thresholds: 360 days (12 months of 30 days), 30 days, 1 day, 1 hour, in milliseconds
fun formPartnersProductRentTimeString(
    context: Context,
    rentedUntil: String,
): String? {
    // Time left until rentedUntil; a past date gives a negative value and no label.
    val milliseconds: Long = DateFormatUtils.parseFromStringToZDataFormat(rentedUntil, true) - System.currentTimeMillis()
    return if (milliseconds < 0) {

        null

    } else if (milliseconds >= 31_104_000_000L) {
        val yearName = context.getString(R.string.year_marker)
        val monthName = context.getString(R.string.month_marker)

        DateFormatUtils.getYearsMouthsFromMillis(milliseconds, yearName, monthName)

    } else if (milliseconds > 2_592_000_000L && milliseconds < 31_104_000_000L) {
        val monthName = context.getString(R.string.month_marker)

        DateFormatUtils.getMonthFromMillis(milliseconds, monthName)

    } else if (milliseconds <= 2_592_000_000L && milliseconds > 86_400_000L) {
        val dayName = context.getString(R.string.day_marker)

        DateFormatUtils.getDaysFromMillis(milliseconds, dayName)


    } else if (milliseconds < 86_400_000L && milliseconds > 3_600_000L) {
        val hourName = context.getString(R.string.hour_marker)

        DateFormatUtils.getHoursFromMillis(milliseconds, hourName)


    } else if (milliseconds < 3_600_000L) {
        val minuteName = context.getString(R.string.minute_marker)

        DateFormatUtils.getMinutesFromMillis(milliseconds, minuteName)

    } else {
        val hourName = context.getString(R.string.hour_marker)
        val minuteName = context.getString(R.string.minute_marker)
        DateFormatUtils.getHoursMinuteFromMillis(milliseconds, hourName, minuteName)
    }
}

fun formRentTimeString(
    context: Context,
    rentedUntil: String,
): String? {

    // Same thresholds as the partner version, but the month, day and hour ranges each show two
    // units.
    val milliseconds: Long = DateFormatUtils.parseFromStringToZDataFormat(rentedUntil, true) - System.currentTimeMillis()

    return if (milliseconds < 0) {

        null

    } else if (milliseconds >= 31_104_000_000L) {
        val yearName = context.getString(R.string.year_marker)
        val monthName = context.getString(R.string.month_marker)

        DateFormatUtils.getYearsMouthsFromMillis(milliseconds, yearName, monthName)

    } else if (milliseconds > 2_592_000_000L && milliseconds < 31_104_000_000L) {
        val dayName = context.getString(R.string.day_marker)
        val monthName = context.getString(R.string.month_marker)
        DateFormatUtils.getMouthsDaysFromMillis(milliseconds, dayName, monthName)


    } else if (milliseconds <= 2_592_000_000L && milliseconds > 86_400_000L) {
        val dayName = context.getString(R.string.day_marker)
        val hourName = context.getString(R.string.hour_marker)

        DateFormatUtils.getDayHoursFromMillis(milliseconds, dayName, hourName)


    } else if (milliseconds < 86_400_000L && milliseconds > 3_600_000L) {
        val hourName = context.getString(R.string.hour_marker)
        val minuteName = context.getString(R.string.minute_marker)

        DateFormatUtils.getHoursMinuteFromMillis(milliseconds, hourName, minuteName)


    } else if (milliseconds < 3_600_000L) {
        val minuteName = context.getString(R.string.minute_marker)

        DateFormatUtils.getMinutesFromMillis(milliseconds, minuteName)

    } else {
        val hourName = context.getString(R.string.hour_marker)
        val minuteName = context.getString(R.string.minute_marker)

        DateFormatUtils.getHoursMinuteFromMillis(milliseconds, hourName, minuteName)
    }
}

/**
 * Returns null for an empty list or when no price parses as a number.
 */
fun MutableList<PriceSettings>.getLowestPrice(): PriceSettings? {
    var recordPriceSettings: PriceSettings? = null
    var recordPrice: Float? = null
    for (priceSettings: PriceSettings in this) {
        var price: Float? = null
        try {
            // Prices that are not numbers are skipped rather than treated as zero.
            price = priceSettings.price.toFloatOrNull()
        } catch (ex: Exception) {
        }
        if (price == null) continue
        // Strict comparison keeps the earliest entry on ties: for "9.99", "abc", "4.50", "4.50"
        // the first "4.50" wins.
        if (recordPrice == null || recordPrice > price) {
            recordPrice = price
            recordPriceSettings = priceSettings
        }
    }

    return recordPriceSettings
}

/** How the item is paid for: the payment method of its first price. */
fun List<PriceSettings>?.getPaymentMethod(): PaymentMethod? = this?.firstOrNull()?.paymentMethod

/** The price type the cart link names: that of the first price paid the item's way. */
fun List<PriceSettings>?.getPriceTypeByPaymentMethod(): String {
    val method = getPaymentMethod()
    // A null or empty list gives an empty price type.
    return this?.firstOrNull { it.paymentMethod == method }?.priceType ?: ""
}
