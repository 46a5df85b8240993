/*
 * Collects the guide's parts. ProgramGuideScopeImpl stores each call as a ProgramGuideSection, and
 * ProgramGuide reads that list to number, place and compose the items. The single-item parts are
 * given the same indexed shape by ignoring the index.
 */
package com.tordanor.android.epg_ui.presentation.program_guide

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Rect

/**
 * What a guide is built of. Each part gives its item count, each item's place, its content, and
 * which of its items a visible rectangle (px of the whole grid) needs.
 */
interface ProgramGuideScope {
    fun programsBlock(
        count: Int,
        layoutInfo: (Int) -> ProgramGuideItem,
        itemContent: @Composable (Int) -> Unit,
        visibleItems: (Rect) -> List<Int>,
    )

    fun channels(
        count: Int,
        layoutInfo: (Int) -> ProgramGuideItem,
        itemContent: @Composable (Int) -> Unit,
        visibleItems: (Rect) -> List<Int>,
    )

    fun timeline(
        count: Int,
        layoutInfo: (Int) -> ProgramGuideItem,
        itemContent: @Composable (Int) -> Unit,
        visibleItems: (Rect) -> List<Int>,
    )

    /**
     * By default the marker's one item is always asked for, so it is composed whatever part of the
     * grid is in sight.
     */
    fun currentTime(
        layoutInfo: () -> ProgramGuideItem,
        itemContent: @Composable () -> Unit,
        visibleItems: (Rect) -> List<Int> = { listOf(0) },
    )

    fun topCorner(itemContent: @Composable () -> Unit)
}

/** One part of the guide as its scope received it. */
internal class ProgramGuideSection(
    val count: Int,
    val layoutInfo: (Int) -> ProgramGuideItem,
    val itemContent: @Composable (Int) -> Unit,
    val visibleItems: (Rect) -> List<Int>,
)

internal class ProgramGuideScopeImpl : ProgramGuideScope {
    /**
     * The list keeps the order of the calls, which fixes the global item numbering and the order
     * items are placed in.
     */
    val sections = ArrayList<ProgramGuideSection>()

    override fun programsBlock(
        count: Int,
        layoutInfo: (Int) -> ProgramGuideItem,
        itemContent: @Composable (Int) -> Unit,
        visibleItems: (Rect) -> List<Int>,
    ) {
        // The three counted parts are stored identically, so which of these methods is called
        // changes only the part's position in the list.
        sections.add(ProgramGuideSection(count, layoutInfo, itemContent, visibleItems))
    }

    override fun channels(
        count: Int,
        layoutInfo: (Int) -> ProgramGuideItem,
        itemContent: @Composable (Int) -> Unit,
        visibleItems: (Rect) -> List<Int>,
    ) {
        sections.add(ProgramGuideSection(count, layoutInfo, itemContent, visibleItems))
    }

    override fun timeline(
        count: Int,
        layoutInfo: (Int) -> ProgramGuideItem,
        itemContent: @Composable (Int) -> Unit,
        visibleItems: (Rect) -> List<Int>,
    ) {
        sections.add(ProgramGuideSection(count, layoutInfo, itemContent, visibleItems))
    }

    override fun currentTime(
        layoutInfo: () -> ProgramGuideItem,
        itemContent: @Composable () -> Unit,
        visibleItems: (Rect) -> List<Int>,
    ) {
        // The marker's layoutInfo and content take no index, so they are wrapped to ignore it, and
        // the part's count is always 1.
        sections.add(ProgramGuideSection(1, { layoutInfo() }, { itemContent() }, visibleItems))
    }

    override fun topCorner(itemContent: @Composable () -> Unit) {
        // The corner's place is fixed to TopCorner and it is always visible, so the caller
        // supplies only its content.
        sections.add(ProgramGuideSection(1, { ProgramGuideItem.TopCorner }, { itemContent() }, { listOf(0) }))
    }
}
