package com.tordanor.android.base_ui.compose.common

import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import androidx.camera.core.impl.`Config$_CC`
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.`Animation$_CC`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp
import coil.ImageLoaders
import com.tvalb.android.R
import org.jsoup.Jsoup
import org.jsoup.select.Selector

// classId 0: TV counter wrapper, 1: TV counter content (by value width), 2: mobile counter, else: tablet counter
class LiveEventsCounterLambda4(
    private val derivedCounterValues: State<CounterValues?>,
    private val classId: Int
) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * Only classId 1 reads p3, as its changed flags, and takes a Dp in p1. Every other id casts p1
     * to AnimatedVisibilityScope and ignores p3.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (classId) {
            0 -> invoke(
                p1 as AnimatedVisibilityScope,
                p2 as Composer
            )
            1 -> {
                val value = (p1 as Dp).value
                val composer = p2 as Composer
                var changed = (p3 as Number).toInt()
                // Bits 1-3 hold the value's change state. If they are 0 (unknown), the composer
                // compares the value itself. 4 means it differs and 2 means it is the same, so
                // with changed = 0 and a new width, changed becomes 4.
                if ((changed and 0xe) == 0) {
                    changed = changed or if (composer.changed(value)) 4 else 2
                }
                // The body is skipped only if the masked flags equal 18 and the composer allows
                // skipping. 18 means the value slot reads 2 (unchanged) and bit 0, the force bit,
                // is clear.
                if ((changed and 0x5b) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Group keys are fixed constants. Changing one makes the composer treat this
                    // column as new content and drop what it remembered under it.
                    composer.startReplaceableGroup(-483455358)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.Top,
                        Alignment.CenterHorizontally,
                        composer
                    )
                    composer.startReplaceableGroup(-1323940314)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalMap
                    val constructor = ComposeUiNode.Constructor
                    val columnContent = LayoutKt.modifierMaterializerOf(Modifier)
                    val hasApplier = composer.applier is Applier<*>
                    if (!hasApplier) {
                        Jsoup.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    // A node is created on the first composition. Later passes reuse the existing
                    // node, so its state survives recomposition.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    // The key hash is written on insert, or when it differs from the remembered
                    // one. Otherwise the node keeps its current hash.
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        `Config$_CC`.m(columnKeyHash, composer, columnKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    }
                    `Config$_CC`.m(0, columnContent, SkippableUpdater<ComposeUiNode>(composer), composer, 2058660585)
                    // This caption sits above the row of value cells.
                    val startIn = Selector.stringResource(R.string.event_start_in, composer)
                    Selector.StbTextCaption1Regular_ETMM_hk(
                        0, 0, 0, 60,
                        getStbAppColors().material.onSurfaceVariant,
                        composer, null, null, startIn
                    )
                    OffsetKt.Spacer(SizeKt.height_3ABfNKs(Modifier, getAppDimens().value8dp), composer)
                    composer.startReplaceableGroup(693286680)
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, Alignment.Top, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalMap
                    val rowContent = LayoutKt.modifierMaterializerOf(Modifier)
                    if (!hasApplier) {
                        Jsoup.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rowPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, rowLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        `Config$_CC`.m(rowKeyHash, composer, rowKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    }
                    `Config$_CC`.m(0, rowContent, SkippableUpdater<ComposeUiNode>(composer), composer, 2058660585)
                    // Moves the value's change bits from slot 0 (bits 1-3) into slot 2 (bits 7-9),
                    // the valueWidth parameter of the cell. For example, changed = 4 gives (4 shl
                    // 6) and 0x380 = 0x100, which marks the width as changed.
                    val valueFlags = (changed shl 6) and 0x380
                    // Days, hours, minutes and seconds all get the same measured width, so the
                    // cells line up. A null counter value shows empty strings.
                    LiveEventsCounterValueComponent(
                        derivedCounterValues.value?.days ?: "",
                        R.string.days,
                        value,
                        composer,
                        valueFlags
                    )
                    // This layout shows four cells including seconds. The mobile and tablet
                    // layouts stop at minutes.
                    OffsetKt.Spacer(SizeKt.width_3ABfNKs(Modifier, getAppDimens().value16dp), composer)
                    LiveEventsCounterValueComponent(
                        derivedCounterValues.value?.hours ?: "",
                        R.string.hours,
                        value,
                        composer,
                        valueFlags
                    )
                    OffsetKt.Spacer(SizeKt.width_3ABfNKs(Modifier, getAppDimens().value16dp), composer)
                    LiveEventsCounterValueComponent(
                        derivedCounterValues.value?.minutes ?: "",
                        R.string.minutes,
                        value,
                        composer,
                        valueFlags
                    )
                    OffsetKt.Spacer(SizeKt.width_3ABfNKs(Modifier, getAppDimens().value16dp), composer)
                    LiveEventsCounterValueComponent(
                        derivedCounterValues.value?.seconds ?: "",
                        R.string.seconds,
                        value,
                        composer,
                        valueFlags
                    )
                    `Animation$_CC`.m(composer, false, true, false, false)
                    `Animation$_CC`.m(composer, false, true, false, false)
                }
            }
            2 -> invoke(
                p1 as AnimatedVisibilityScope,
                p2 as Composer
            )
            else -> invoke(
                p1 as AnimatedVisibilityScope,
                p2 as Composer
            )
        }
    }

    /**
     * classId 0 hands a new instance with classId 1 to MeasureUnconstrainedViewWidth. The Dp
     * measured there reaches the cells as their width.
     */
    fun invoke(p1: AnimatedVisibilityScope, p2: Composer) {
        when (classId) {
            0 -> MeasureUnconstrainedViewWidth(
                `ComposableSingletons$EventTimerKt`.lambda_1,
                ImageLoaders.composableLambda(p2, -1662845016, LiveEventsCounterLambda4(derivedCounterValues, 1)),
                p2,
                54
            )
            // Mobile layout. Each cell gets a fixed value92dp width instead of a measured one.
            2 -> {
                p2.startReplaceableGroup(-483455358)
                val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.CenterHorizontally, p2)
                p2.startReplaceableGroup(-1323940314)
                val columnKeyHash = p2.compoundKeyHash
                val columnLocals = p2.currentCompositionLocalMap
                val constructor = ComposeUiNode.Constructor
                val columnContent = LayoutKt.modifierMaterializerOf(Modifier)
                val hasApplier = p2.applier is Applier<*>
                if (!hasApplier) {
                    Jsoup.invalidApplier()
                    throw NullPointerException()
                }
                p2.startReusableNode()
                if (p2.inserting) {
                    p2.createNode(constructor)
                } else {
                    p2.useNode()
                }
                Updater.set_impl(p2, columnPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(p2, columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
                if (p2.inserting || p2.rememberedValue() != columnKeyHash) {
                    `Config$_CC`.m(columnKeyHash, p2, columnKeyHash, ComposeUiNode.SetCompositeKeyHash)
                }
                `Animation$_CC`.m(p2, columnContent, p2, 0, 2058660585)
                p2.startReplaceableGroup(693286680)
                val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, Alignment.Top, p2)
                p2.startReplaceableGroup(-1323940314)
                val rowKeyHash = p2.compoundKeyHash
                val rowLocals = p2.currentCompositionLocalMap
                val rowContent = LayoutKt.modifierMaterializerOf(Modifier)
                if (!hasApplier) {
                    Jsoup.invalidApplier()
                    throw NullPointerException()
                }
                p2.startReusableNode()
                if (p2.inserting) {
                    p2.createNode(constructor)
                } else {
                    p2.useNode()
                }
                Updater.set_impl(p2, rowPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(p2, rowLocals, ComposeUiNode.SetResolvedCompositionLocals)
                if (p2.inserting || p2.rememberedValue() != rowKeyHash) {
                    `Config$_CC`.m(rowKeyHash, p2, rowKeyHash, ComposeUiNode.SetCompositeKeyHash)
                }
                `Animation$_CC`.m(p2, rowContent, p2, 0, 2058660585)
                // Flags 0 leave every parameter's change state unknown, so the cell compares its
                // arguments itself.
                MobileLiveEventsCounterValueComponent(
                    derivedCounterValues.value?.days ?: "",
                    R.string.days,
                    getAppDimens().value92dp,
                    p2,
                    0
                )
                OffsetKt.Spacer(SizeKt.width_3ABfNKs(Modifier, getAppDimens().value16dp), p2)
                MobileLiveEventsCounterValueComponent(
                    derivedCounterValues.value?.hours ?: "",
                    R.string.hours,
                    getAppDimens().value92dp,
                    p2,
                    0
                )
                OffsetKt.Spacer(SizeKt.width_3ABfNKs(Modifier, getAppDimens().value16dp), p2)
                MobileLiveEventsCounterValueComponent(
                    derivedCounterValues.value?.minutes ?: "",
                    R.string.minutes,
                    getAppDimens().value92dp,
                    p2,
                    0
                )
                `Animation$_CC`.m(p2, false, true, false, false)
                `Animation$_CC`.m(p2, false, true, false, false)
            }
            else -> {
                p2.startReplaceableGroup(-483455358)
                val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.CenterHorizontally, p2)
                p2.startReplaceableGroup(-1323940314)
                val columnKeyHash = p2.compoundKeyHash
                val columnLocals = p2.currentCompositionLocalMap
                val constructor = ComposeUiNode.Constructor
                val columnContent = LayoutKt.modifierMaterializerOf(Modifier)
                val hasApplier = p2.applier is Applier<*>
                if (!hasApplier) {
                    Jsoup.invalidApplier()
                    throw NullPointerException()
                }
                p2.startReusableNode()
                if (p2.inserting) {
                    p2.createNode(constructor)
                } else {
                    p2.useNode()
                }
                Updater.set_impl(p2, columnPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(p2, columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
                if (p2.inserting || p2.rememberedValue() != columnKeyHash) {
                    `Config$_CC`.m(columnKeyHash, p2, columnKeyHash, ComposeUiNode.SetCompositeKeyHash)
                }
                `Animation$_CC`.m(p2, columnContent, p2, 0, 2058660585)
                p2.startReplaceableGroup(693286680)
                val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, Alignment.Top, p2)
                p2.startReplaceableGroup(-1323940314)
                val rowKeyHash = p2.compoundKeyHash
                val rowLocals = p2.currentCompositionLocalMap
                val rowContent = LayoutKt.modifierMaterializerOf(Modifier)
                if (!hasApplier) {
                    Jsoup.invalidApplier()
                    throw NullPointerException()
                }
                p2.startReusableNode()
                if (p2.inserting) {
                    p2.createNode(constructor)
                } else {
                    p2.useNode()
                }
                Updater.set_impl(p2, rowPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(p2, rowLocals, ComposeUiNode.SetResolvedCompositionLocals)
                if (p2.inserting || p2.rememberedValue() != rowKeyHash) {
                    `Config$_CC`.m(rowKeyHash, p2, rowKeyHash, ComposeUiNode.SetCompositeKeyHash)
                }
                `Animation$_CC`.m(p2, rowContent, p2, 0, 2058660585)
                // Tablet layout. Same structure as mobile, but each cell is value141dp wide.
                TabletLiveEventsCounterValueComponent(
                    derivedCounterValues.value?.days ?: "",
                    R.string.days,
                    getAppDimens().value141dp,
                    p2,
                    0
                )
                OffsetKt.Spacer(SizeKt.width_3ABfNKs(Modifier, getAppDimens().value16dp), p2)
                TabletLiveEventsCounterValueComponent(
                    derivedCounterValues.value?.hours ?: "",
                    R.string.hours,
                    getAppDimens().value141dp,
                    p2,
                    0
                )
                OffsetKt.Spacer(SizeKt.width_3ABfNKs(Modifier, getAppDimens().value16dp), p2)
                TabletLiveEventsCounterValueComponent(
                    derivedCounterValues.value?.minutes ?: "",
                    R.string.minutes,
                    getAppDimens().value141dp,
                    p2,
                    0
                )
                `Animation$_CC`.m(p2, false, true, false, false)
                `Animation$_CC`.m(p2, false, true, false, false)
            }
        }
    }
}
