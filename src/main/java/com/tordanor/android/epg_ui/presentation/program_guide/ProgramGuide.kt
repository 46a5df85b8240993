/*
 * Lays out the programme guide as a scrollable two-axis grid. The content lambda registers parts
 * through ProgramGuideScopeImpl, and ProgramGuideItemProvider numbers their items one part after
 * another. Each measure pass reads the scroll offset from ProgramGuideStateEpg, then composes and
 * places only the items in the viewport. The pass also writes the viewport size, scroll bounds and
 * one-time initial snap back into the state, so those values only hold after a first measure with
 * a nonzero size.
 */
package com.tordanor.android.epg_ui.presentation.program_guide

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.lazy.layout.LazyLayout
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * The programme guide: a lazy two-axis layout that composes only the items the visible part of
 * the grid needs (each part's visibleItems) and places them by their box ([toMinaBoxItem]) moved
 * by the state's scroll position. Parts are drawn in the order the content adds them.
 */
@Composable
fun ProgramGuide(
    modifier: Modifier = Modifier,
    state: ProgramGuideStateEpg,
    dimensions: ProgramGuidePxDimensions,
    userScrollEnabled: Boolean = false,
    content: ProgramGuideScope.() -> Unit,
) {
    val latestContent = rememberUpdatedState(content)
    // Parts are rebuilt only when the dimensions or the content lambda differ from the last ones,
    // and the item provider is keyed on the result.
    val sections = remember(dimensions, latestContent.value) {
        ProgramGuideScopeImpl().apply(latestContent.value).sections
    }
    val itemProvider = remember(sections) { ProgramGuideItemProvider(sections) }
    val scope = rememberCoroutineScope()
    val dragModifier = if (userScrollEnabled) {
        Modifier.pointerInput(state) {
            detectDragGestures { change, dragAmount ->
                change.consume()
                // The drag is negated because the offset is how far the grid has moved left and
                // up, so a finger moving right lowers translateX and shows earlier times.
                scope.launch { state.dragBy(-dragAmount.x, -dragAmount.y) }
            }
        }
    } else {
        Modifier
    }
    LazyLayout(
        itemProvider = { itemProvider },
        modifier = modifier.clipToBounds().then(dragModifier),
    ) { constraints ->
        val width = if (constraints.hasBoundedWidth) constraints.maxWidth else constraints.minWidth
        // An unbounded axis falls back to its minimum size, so the layout never reports an
        // infinite size.
        val height = if (constraints.hasBoundedHeight) constraints.maxHeight else constraints.minHeight
        state.dimensions = dimensions
        state.viewportWidth = width.toFloat()
        state.viewportHeight = height.toFloat()

        // The grid ends where the last item of each part ends.
        var gridWidth = 0f
        var gridHeight = 0f
        sections.forEach { section ->
            if (section.count > 0) {
                val last = section.layoutInfo(section.count - 1).toMinaBoxItem(dimensions)
                // Locked items do not scroll on that axis, so they add nothing to its extent, and
                // the current-time marker's NaN height is skipped the same way.
                if (!last.lockHorizontally) gridWidth = maxOf(gridWidth, last.x + last.width)
                if (!last.lockVertically && !last.height.isNaN()) gridHeight = maxOf(gridHeight, last.y + last.height)
            }
        }
        // The scroll range is the grid's extent beyond the viewport: a grid 3000 px wide in a 1080
        // px viewport scrolls 0..1920, and setBounds keeps a smaller grid at 0.
        state.setBounds(gridWidth - width, gridHeight - height)
        // The flag is set before the snap is launched, so later passes do not repeat it. The snap
        // runs after this pass, clamped to the bounds just set, and the changed offset read below
        // triggers a new layout.
        if (!state.isInitialized && width > 0 && height > 0) {
            state.isInitialized = true
            val offset = state.initialOffset(ProgramGuidePositionProviderImpl(dimensions, width.toFloat(), height.toFloat()))
            scope.launch { state.snapTo(offset.x, offset.y) }
        }

        val translateX = state.translateX
        val translateY = state.translateY
        val visible = Rect(translateX, translateY, translateX + width, translateY + height)
        val placed = ArrayList<Pair<Placeable, Pair<Int, Int>>>()
        var start = 0
        sections.forEach { section ->
            val indices = section.visibleItems(visible).filter { it in 0 until section.count }.distinct()
            indices.forEach { index ->
                val box = section.layoutInfo(index).toMinaBoxItem(dimensions)
                // A NaN height, used by the current-time marker, stretches the item over the
                // viewport, and sizes are kept at zero or more because fixed constraints cannot be
                // negative.
                val boxHeight = if (box.height.isNaN()) height.toFloat() else box.height
                val itemConstraints = Constraints.fixed(box.width.roundToInt().coerceAtLeast(0), boxHeight.roundToInt().coerceAtLeast(0))
                val x = if (box.lockHorizontally) box.x else box.x - translateX
                val y = if (box.lockVertically) box.y else box.y - translateY
                // The index passed to compose is global: the part's offset plus its own index, the
                // same numbering the item provider uses.
                compose(start + index).forEach { measurable ->
                    placed.add(measurable.measure(itemConstraints) to (x.roundToInt() to y.roundToInt()))
                }
            }
            start += section.count
        }
        layout(width, height) {
            placed.forEach { (placeable, position) -> placeable.place(position.first, position.second) }
        }
    }
}

/** The guide's items, numbered part after part. */
internal class ProgramGuideItemProvider(private val sections: List<ProgramGuideSection>) : LazyLayoutItemProvider {
    override val itemCount: Int = sections.sumOf { it.count }

    @Composable
    override fun Item(index: Int, key: Any) {
        var start = 0
        for (section in sections) {
            // Maps a global index to its part: with parts of 10 and 5 items, index 12 is item 2 of
            // the second part, and an index past the total composes nothing.
            if (index < start + section.count) {
                section.itemContent(index - start)
                return
            }
            start += section.count
        }
    }
}
