/*
 * Supplies the card body for each item of a row on the main mobile TV screen. invoke wraps content
 * in a composable lambda and runs it with the composer and change bitmask it received. content
 * folds the composer's change answers for the item (and, for bundles, the index) into that
 * bitmask, then either draws the card or skips to the group end.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileBundleCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileChannelCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileChannelCardFeatured

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.tv_core.ChannelItem

import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda


/**
 * Row item content: [classId] 0 draws a featured channel card, 1 a bundle card,
 * any other value a plain channel card.
 */
class MobileTvMainRowScreenLambda1(@JvmField val classId: Int) : Lambda<Unit>(4),
    Function4<BaseNameEntity, Int, Composer, Int, Unit> {

    /**
     * Three shared instances, one per classId. INSTANCE3 has classId 2, so it takes the else
     * branch and draws the plain channel card.
     */
    companion object {
        @JvmField
        val INSTANCE = MobileTvMainRowScreenLambda1(0)

        @JvmField
        val INSTANCE2 = MobileTvMainRowScreenLambda1(1)

        @JvmField
        val INSTANCE3 = MobileTvMainRowScreenLambda1(2)
    }

    override fun invoke(item: BaseNameEntity, index: Int, composer: Composer, changed: Int) {
        val body: @Composable () -> Unit = { content(item, index, changed) }
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed)
    }

    @Composable
    private fun content(item: BaseNameEntity, index: Int, changed: Int) {
        val composer = currentComposer
        when (classId) {
            0 -> {
                var dirty = changed
                // When the item bits are all zero, the composer is asked directly: 4 marks the
                // item as changed, 2 as unchanged.
                if ((dirty and 14) == 0) {
                    dirty = dirty or if (composer.changed(item)) 4 else 2
                }
                // Skipping happens only when the composer is skipping and the masked bits equal
                // 130. For example, changed = 128 with an unchanged item gives 2 or 128 = 130. An
                // item that is not a ChannelItem draws nothing.
                if ((dirty and 651) != 130 || !composer.skipping) {
                    if (item is ChannelItem) {
                        MobileChannelCardFeatured(item)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                var dirty = changed
                if ((changed and 14) == 0) {
                    dirty = dirty or if (composer.changed(item)) 4 else 2
                }
                // Bundles also track the index: 32 if it changed, 16 if not. So changed = 128 with
                // both item and index unchanged gives 146, and the card is skipped.
                if ((changed and 112) == 0) {
                    dirty = dirty or if (composer.changed(index)) 32 else 16
                }
                if ((dirty and 731) != 146 || !composer.skipping) {
                    if (item is BundleItem) {
                        MobileBundleCard(item, index)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                var dirty = changed
                if ((dirty and 14) == 0) {
                    dirty = dirty or if (composer.changed(item)) 4 else 2
                }
                if ((dirty and 651) != 130 || !composer.skipping) {
                    if (item is ChannelItem) {
                        MobileChannelCard(item)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
