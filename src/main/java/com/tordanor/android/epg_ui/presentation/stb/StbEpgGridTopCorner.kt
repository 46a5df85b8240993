package com.tordanor.android.epg_ui.presentation.stb

import androidx.camera.core.impl.`Config$_CC`
import androidx.compose.animation.core.`Animation$_CC`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tvalb.android.R
import org.jsoup.Jsoup
import org.jsoup.select.Selector

/**
 * classId 0 draws the top corner cell; other ids draw a full-size box holding the placeholder
 * image.
 */
class `StbEpgGridKt$StbEpgGridComponentImplNew$6$12`(val classId: Int, val getDate: Function0<*>) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        when (classId) {
            0 -> {
                // The group is skipped when the composer allows skipping and the flags show no
                // change.
                if ((p2 and 0b1011) == 0b0010 && p1.skipping) p1.skipToGroupEnd()
                else Selector.StbTopCornerCell(null, getDate, p1, 48, 1)
            }
            else -> {
                // Same skip test as above, returning early so that no node is emitted.
                if ((p2 and 0b1011) == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                    return
                }
                // Full-size box with the placeholder image centred in it.
                val companion = Modifier
                val modifier = companion.fillMaxSize(1.0f)
                val alignment = Alignment.Center
                val impl = p1 as ComposerImpl
                impl.startReplaceableGroup(733328855)
                val policy = BoxKt.rememberBoxMeasurePolicy(alignment, false, impl)
                impl.startReplaceableGroup(-1323940314)
                val compoundKeyHash = impl.compoundKeyHash
                val localMap = impl.currentCompositionLocalScope()
                val constructor = ComposeUiNode.Constructor
                val materializer = LayoutKt.modifierMaterializerOf(modifier)
                if (impl.applier !is Applier<*>) {
                    Jsoup.invalidApplier()
                }
                impl.startReusableNode()
                // A new node is created only while inserting; on recomposition the existing node
                // is reused.
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                // The node must exist before its measure policy and composition locals are set on
                // it.
                Updater<ComposeUiNode>(impl).set(policy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(impl).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The key hash is rewritten only on insert or when it differs from the remembered
                // one, which avoids redundant writes.
                if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                    `Config$_CC`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                }
                `Config$_CC`.m(0, materializer, SkippableUpdater<ComposeUiNode>(impl), impl, 2058660585)
                // The image fills the box and is cropped to it, so the placeholder covers the
                // corner without letterboxing.
                Selector.ImageCoilComponentScrollDepends(
                    companion.fillMaxSize(1.0f),
                    LogoUrlDto(R.drawable.card_partner_product_placeholder),
                    ContentScale.Crop,
                    null,
                    null,
                    false,
                    companion,
                    getDate,
                    impl,
                    1573254,
                    56
                )
                `Animation$_CC`.m(impl, false, true, false, false)
            }
        }
    }
}
