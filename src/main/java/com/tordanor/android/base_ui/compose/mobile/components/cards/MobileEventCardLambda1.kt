package com.tordanor.android.base_ui.compose.mobile.components.cards

import com.tordanor.android.base_ui.compose.common.getAppDimens
import android.graphics.PorterDuffColorFilter
import android.os.Build
import androidx.camera.core.impl.`Config$_CC`
import androidx.compose.animation.core.`Animation$_CC`
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.BlendModeColorFilterHelper
import androidx.compose.ui.graphics.BrushKt
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import coil.util._Contexts
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tvalb.android.R
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.flow.FlowKt
import org.jsoup.Jsoup
import org.jsoup.select.Selector

/**
 * Composable placeholder bodies shared by several card singletons; [classId] selects the variant.
 * Each variant lays out a centered Box holding the VOD placeholder icon.
 */
class MobileEventCardLambda1(val classId: Int) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    /**
     * Every branch emits one Box node around the placeholder icon. Only variant 1 sizes its Box by
     * fractions of the parent and draws through the image component with a tint filter. Variants
     * 0, 2, 3 and the default branch are identical.
     */
    override fun invoke(composer: Composer, i: Int) {
        val alignment = Alignment.Center
        val integer = 0
        val companion = Modifier
        when (classId) {
            0 -> {
                // Skip when the parameters are unchanged and the composer allows skipping
                if ((i and 0xb) == 2) {
                    // The skip path reads ComposerImpl's skipping flag, so any other Composer type
                    // fails this cast with a ClassCastException.
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // The horizontal inset comes from the app dimension set, so changing value16dp
                // shifts every full-size placeholder.
                val modifier = companion.fillMaxSize(1.0f)
                    .padding(horizontal = getAppDimens().value16dp)
                val impl = composer as ComposerImpl
                // These groups must open in the same order on every composition, or the stored
                // slot state stops lining up with the emitted nodes.
                impl.startReplaceableGroup(733328855)
                val policy = rememberBoxMeasurePolicy(alignment, false, impl)
                impl.startReplaceableGroup(-1323940314)
                val compoundKeyHash = impl.compoundKeyHash
                val map = impl.currentCompositionLocalScope()
                val constructor = ComposeUiNode.Constructor_2
                val content = modifierMaterializerOf(modifier)
                if (impl.applier !is Applier<*>) {
                    Jsoup.invalidApplier()
                    throw NullPointerException()
                }
                impl.startReusableNode()
                // The first composition creates a new layout node; a recomposition reuses the node
                // already at this position.
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                // The measure policy and composition locals are written through the updater, which
                // applies them on insert and again only when they differ.
                Updater.set_impl(impl, policy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(impl, map, ComposeUiNode.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The composite key hash is written on insert or when it changed, which avoids a
                // redundant node update on every recomposition.
                if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                    `Config$_CC`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                }
                `Animation$_CC`.m(impl, content, impl, integer, 2058660585)
                IconKt.Icon_ww6aTOc_2(
                    FlowKt.painterResource(R.drawable.stb_redesign_vod_placeholder_ic, impl),
                    "",
                    null,
                    _Contexts.getMobileAppColors().dynamicColors.onDynamicColors.color3,
                    impl,
                    56,
                    4
                )
                `Animation$_CC`.m(impl, false, true, false, false)
            }
            1 -> {
                // This is the same skip check as variant 0.
                if ((i and 0xb) == 2) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // The Box takes about half of each parent dimension. For example, a 200 by 100
                // parent gives about 100.9 by 52.8.
                val modifier = companion.fillMaxWidth(0.5044f).fillMaxHeight(0.52755f)
                val impl = composer as ComposerImpl
                impl.startReplaceableGroup(733328855)
                val policy = rememberBoxMeasurePolicy(alignment, false, impl)
                impl.startReplaceableGroup(-1323940314)
                val compoundKeyHash = impl.compoundKeyHash
                val map = impl.currentCompositionLocalScope()
                val constructor = ComposeUiNode.Constructor_2
                val content = modifierMaterializerOf(modifier)
                if (impl.applier !is Applier<*>) {
                    Jsoup.invalidApplier()
                    throw NullPointerException()
                }
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                Updater.set_impl(impl, policy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(impl, map, ComposeUiNode.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                    `Config$_CC`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                }
                `Animation$_CC`.m(impl, content, impl, integer, 2058660585)
                // The image is centred inside the fractional Box at a fixed 45dp, so it does not
                // grow with the card.
                val imageModifier = with(BoxScopeInstance) { companion.align(alignment) }
                    .size(getAppDimens().value45dp)
                // The placeholder drawable id goes through the same image component used for
                // remote logos.
                val url = LogoUrlDto(R.drawable.stb_redesign_vod_placeholder_ic)
                val color3 = _Contexts.getMobileAppColors().dynamicColors.onDynamicColors.color3
                // Tint filter: platform BlendModeColorFilter on API 29+, PorterDuff filter below
                val filter = BlendModeColorFilter(
                    color3,
                    5,
                    if (Build.VERSION.SDK_INT >= 29) {
                        BlendModeColorFilterHelper.BlendModeColorFilter_xETnrds(color3, 5)
                    } else {
                        // Below API 29 the Compose colour is converted to ARGB and the mode to a
                        // PorterDuff mode, because the platform blend-mode filter is missing
                        // there.
                        PorterDuffColorFilter(
                            BrushKt.toArgb_8_81llA(color3),
                            BrushKt.toPorterDuffMode_s9anfk8(5)
                        )
                    }
                )
                Selector.ImageCoilComponent_5jETZwI(
                    imageModifier,
                    url,
                    ContentScale.Fit,
                    filter,
                    false,
                    0,
                    impl,
                    384,
                    48
                )
                `Animation$_CC`.m(impl, false, true, false, false)
            }
            2 -> {
                // This is the same skip check as variant 0. The branch body matches variant 0
                // exactly.
                if ((i and 0xb) == 2) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                val modifier = companion.fillMaxSize(1.0f)
                    .padding(horizontal = getAppDimens().value16dp)
                val impl = composer as ComposerImpl
                impl.startReplaceableGroup(733328855)
                val policy = rememberBoxMeasurePolicy(alignment, false, impl)
                impl.startReplaceableGroup(-1323940314)
                val compoundKeyHash = impl.compoundKeyHash
                val map = impl.currentCompositionLocalScope()
                val constructor = ComposeUiNode.Constructor_2
                val content = modifierMaterializerOf(modifier)
                if (impl.applier !is Applier<*>) {
                    Jsoup.invalidApplier()
                    throw NullPointerException()
                }
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                Updater.set_impl(impl, policy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(impl, map, ComposeUiNode.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                    `Config$_CC`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                }
                `Animation$_CC`.m(impl, content, impl, integer, 2058660585)
                IconKt.Icon_ww6aTOc_2(
                    FlowKt.painterResource(R.drawable.stb_redesign_vod_placeholder_ic, impl),
                    "",
                    null,
                    _Contexts.getMobileAppColors().dynamicColors.onDynamicColors.color3,
                    impl,
                    56,
                    4
                )
                `Animation$_CC`.m(impl, false, true, false, false)
            }
            3 -> {
                // This is the same skip check as variant 0. The branch body matches variant 0
                // exactly.
                if ((i and 0xb) == 2) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                val modifier = companion.fillMaxSize(1.0f)
                    .padding(horizontal = getAppDimens().value16dp)
                val impl = composer as ComposerImpl
                impl.startReplaceableGroup(733328855)
                val policy = rememberBoxMeasurePolicy(alignment, false, impl)
                impl.startReplaceableGroup(-1323940314)
                val compoundKeyHash = impl.compoundKeyHash
                val map = impl.currentCompositionLocalScope()
                val constructor = ComposeUiNode.Constructor_2
                val content = modifierMaterializerOf(modifier)
                if (impl.applier !is Applier<*>) {
                    Jsoup.invalidApplier()
                    throw NullPointerException()
                }
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                Updater.set_impl(impl, policy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(impl, map, ComposeUiNode.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                    `Config$_CC`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                }
                `Animation$_CC`.m(impl, content, impl, integer, 2058660585)
                IconKt.Icon_ww6aTOc_2(
                    FlowKt.painterResource(R.drawable.stb_redesign_vod_placeholder_ic, impl),
                    "",
                    null,
                    _Contexts.getMobileAppColors().dynamicColors.onDynamicColors.color3,
                    impl,
                    56,
                    4
                )
                `Animation$_CC`.m(impl, false, true, false, false)
            }
            else -> {
                // Every classId other than 0 to 3 lands here, including 4. It draws the same
                // full-size icon as variant 0.
                if ((i and 0xb) == 2) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                val modifier = companion.fillMaxSize(1.0f)
                    .padding(horizontal = getAppDimens().value16dp)
                val impl = composer as ComposerImpl
                impl.startReplaceableGroup(733328855)
                val policy = rememberBoxMeasurePolicy(alignment, false, impl)
                impl.startReplaceableGroup(-1323940314)
                val compoundKeyHash = impl.compoundKeyHash
                val map = impl.currentCompositionLocalScope()
                val constructor = ComposeUiNode.Constructor_2
                val content = modifierMaterializerOf(modifier)
                if (impl.applier !is Applier<*>) {
                    Jsoup.invalidApplier()
                    throw NullPointerException()
                }
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                Updater.set_impl(impl, policy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(impl, map, ComposeUiNode.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                    `Config$_CC`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                }
                `Animation$_CC`.m(impl, content, impl, integer, 2058660585)
                IconKt.Icon_ww6aTOc_2(
                    FlowKt.painterResource(R.drawable.stb_redesign_vod_placeholder_ic, impl),
                    "",
                    null,
                    _Contexts.getMobileAppColors().dynamicColors.onDynamicColors.color3,
                    impl,
                    56,
                    4
                )
                `Animation$_CC`.m(impl, false, true, false, false)
            }
        }
    }

    /**
     * There is one shared instance per variant, so callers never allocate a new lambda per
     * composition.
     */
    companion object {
        val instance1 =
            MobileEventCardLambda1(1)

        val instance0 = MobileEventCardLambda1(0)
        val instance2 = MobileEventCardLambda1(2)
        val instance3 = MobileEventCardLambda1(3)
        /**
         * classId 4 has no branch of its own and uses the default branch.
         */
        val instance4 = MobileEventCardLambda1(4)
    }
}
