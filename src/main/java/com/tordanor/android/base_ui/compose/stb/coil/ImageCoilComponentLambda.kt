/*
 * Holds the arguments of one of two composable calls and replays that call when invoked with a
 * Composer and an Int. The first constructor sets classId 0 and stores image arguments. The second
 * sets classId 1 and stores three strings, a flag and a number in the same fields, so each field's
 * runtime type depends on classId and the casts in invoke hold only for the matching constructor.
 * invoke passes or omits the last argument according to bit 5 of defaultFlags, wraps the call in a
 * composable lambda and runs it with the stored changedFlags, with bit 0 set.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.details.StbVodDetailsExpandedDescriptionTextContent
import com.tordanor.android.base_ui.compose.common.unsafeCast
import kotlin.jvm.internal.Lambda

// classId 0 recomposes the image component, classId 1 the expanded description text
internal class ImageCoilComponentLambda : Lambda<Unit>, Function2<Composer?, Int, Unit> {

    /**
     * Set once by the constructor that was used, and never changed. It picks the branch in invoke,
     * and so it decides which types the untyped fields must hold for the casts there to succeed.
     */
    private val classId: Int
    private val modifier: Modifier
    /**
     * Typed Any? because the second constructor stores a String here; scaleType and colorFilter
     * are reused the same way.
     */
    private val logoUrl: Any?
    private val scaleType: Any?
    private val colorFilter: Any?
    private val crossFade: Boolean
    // FilterQuality for the image component, Int for the description text
    private val filterQuality: Any
    /**
     * These stored flags, not the incoming p2, are what reach the replayed call.
     */
    private val changedFlags: Int
    private val defaultFlags: Int

    constructor(
        modifier: Modifier,
        logoUrl: LogoUrlDto,
        scaleType: ContentScale,
        colorFilter: ColorFilter?,
        crossFade: Boolean,
        filterQuality: FilterQuality,
        changedFlags: Int,
        defaultFlags: Int,
    ) : super(2) {
        classId = 0
        this.modifier = modifier
        this.logoUrl = logoUrl
        this.scaleType = scaleType
        this.colorFilter = colorFilter
        this.crossFade = crossFade
        this.filterQuality = filterQuality
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

    constructor(
        firstText: String,
        secondText: String,
        thirdText: String,
        flag: Boolean,
        modifier: Modifier,
        number: Int,
        changedFlags: Int,
        defaultFlags: Int,
    ) : super(2) {
        classId = 1
        this.logoUrl = firstText
        this.scaleType = secondText
        this.colorFilter = thirdText
        this.crossFade = flag
        this.modifier = modifier
        this.filterQuality = number
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

override fun invoke(p1: Composer?, p2: Int) {
// Bit 5 of defaultFlags: the last parameter (filterQuality, descriptionMaxLines) was left to its default.
val isLastDefault = defaultFlags and 32 != 0
val body: @Composable () -> Unit = {
when (classId) {
0 -> {
if (isLastDefault) ImageCoilComponent(
modifier = modifier,
logoUrl = logoUrl as LogoUrlDto,
scaleType = scaleType as ContentScale,
colorFilter = colorFilter as ColorFilter?,
crossFade = crossFade,
) else ImageCoilComponent(
modifier = modifier,
logoUrl = logoUrl as LogoUrlDto,
scaleType = scaleType as ContentScale,
colorFilter = colorFilter as ColorFilter?,
crossFade = crossFade,
filterQuality = filterQuality as FilterQuality,
)
}

else -> {
// Arguments go by position, so they must follow the callee's parameter order: the three strings,
// the flag, then the modifier.
if (isLastDefault) StbVodDetailsExpandedDescriptionTextContent(
logoUrl as String,
scaleType as String,
colorFilter as String,
crossFade,
modifier,
) else StbVodDetailsExpandedDescriptionTextContent(
logoUrl as String,
scaleType as String,
colorFilter as String,
crossFade,
modifier,
filterQuality as Int,
)
}
}
}
// Or-ing with 1 sets the lowest bit: stored flags of 4 become 5, and 5 stays 5.
unsafeCast<(Composer?, Int) -> Unit>(body).invoke(p1, changedFlags or 1)
}
}
