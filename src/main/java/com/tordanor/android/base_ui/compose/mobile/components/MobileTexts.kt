/*
 * Text composables for the mobile UI. Each public function fixes a font size, a line height and a
 * default weight, then hands everything to the private MobileText, which builds a ProductSans
 * TextStyle for a Material Text. Sizes are AppDimens values converted with dpToSp at the current
 * density. A colour or fontWeight given by the caller wins over the defaults; without them, the
 * text uses the dynamic palette's onDynamicColors colour and the function's own weight. Several
 * functions produce identical styles under different names.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp

import com.tordanor.android.base_ui.compose.common.ProductSans
import com.tordanor.android.base_ui.compose.common.dpToSp
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors

// The mobile text styles: ProductSans at the size in the name (through AppDimens), in the palette's
// main text colour unless a colour is given; fontWeight overrides the weight in the name.

@Composable
private fun MobileText(
    text: String, size: Dp, lineHeight: Dp, weight: FontWeight, modifier: Modifier, color: Color?,
    fontWeight: FontWeight?, textAlign: TextAlign?, maxLines: Int, overflow: TextOverflow,
) {
    // Density is read once so that the font size and the line height go through dpToSp with the
    // same value.
    val density = LocalDensity.current
    // Every wrapper defaults maxLines to Int.MAX_VALUE and overflow to Ellipsis and passes both
    // through unchanged. A null textAlign leaves alignment to Text's own default.
    Text(
        text = text,
        modifier = modifier,
        color = color ?: getMobileAppColors().dynamicColors.onDynamicColors.color,
        textAlign = textAlign,
        maxLines = maxLines,
        overflow = overflow,
        style = TextStyle(
            fontFamily = ProductSans,
            fontWeight = fontWeight ?: weight,
            fontSize = dpToSp(size, density),
            lineHeight = dpToSp(lineHeight, density),
        ),
    )
}

/**
 * 14dp text on a 20dp line at normal weight, the same style as TextLabel1B14Regular, TextLabel1S14
 * and TextTitle1B14Regular.
 */
@Composable
fun TextBodyB1Size14(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value14dp, getAppDimens().value20dp, FontWeight.Normal, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * 16dp text on a 24dp line at normal weight, identical to TextTitle1B16Regular.
 */
@Composable
fun TextBodyB1Size16(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value16dp, getAppDimens().value24dp, FontWeight.Normal, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * 18dp text on a 26dp line at normal weight. TextLabel1B18Bold and TextTitle1B18Bold are the bold
 * form of these sizes.
 */
@Composable
fun TextBodyB1Size18(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value18dp, getAppDimens().value26dp, FontWeight.Normal, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * 20dp text on a 28dp line at normal weight, identical to TextTitleS20.
 */
@Composable
fun TextBodyB1Size20(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value20dp, getAppDimens().value28dp, FontWeight.Normal, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * 24dp text on a 32dp line, bold by default, identical to TextTitle1B24Bold.
 */
@Composable
fun TextHeadline1s24(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value24dp, getAppDimens().value32dp, FontWeight.Bold, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * 32dp text on a 40dp line, bold by default, identical to TextTitle1B32Bold.
 */
@Composable
fun TextHeadline1s32(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value32dp, getAppDimens().value40dp, FontWeight.Bold, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * 14dp text on a 20dp line at normal weight. The badge in MobilePaymentState and the subtitle line
 * of MobileBaseCard use it.
 */
@Composable
fun TextLabel1B14Regular(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value14dp, getAppDimens().value20dp, FontWeight.Normal, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * 16dp text on a 24dp line, bold, the bold counterpart of TextBodyB1Size16.
 */
@Composable
fun TextLabel1B16Bold(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value16dp, getAppDimens().value24dp, FontWeight.Bold, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * 18dp text on a 26dp line, bold, the same style as TextTitle1B18Bold.
 */
@Composable
fun TextLabel1B18Bold(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value18dp, getAppDimens().value26dp, FontWeight.Bold, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * 14dp text on a 20dp line at normal weight, the same style as TextBodyB1Size14 under another
 * name.
 */
@Composable
fun TextLabel1S14(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value14dp, getAppDimens().value20dp, FontWeight.Normal, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * The smallest size in the set: 12dp text on a 16dp line at normal weight.
 */
@Composable
fun TextReserveR1B12Regular(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value12dp, getAppDimens().value16dp, FontWeight.Normal, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * 12dp text on a 16dp line like TextReserveR1B12Regular, but bold by default.
 */
@Composable
fun TextReserveR1B12Bold(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value12dp, getAppDimens().value16dp, FontWeight.Bold, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * 14dp text on a 20dp line, bold. MobileBundleCard and MobileBaseCard draw their titles with it,
 * limited to one line.
 */
@Composable
fun TextTitle1B14Bold(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value14dp, getAppDimens().value20dp, FontWeight.Bold, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * 14dp text on a 20dp line at normal weight. Only the name differs from TextBodyB1Size14.
 */
@Composable
fun TextTitle1B14Regular(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value14dp, getAppDimens().value20dp, FontWeight.Normal, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * 16dp text on a 24dp line at normal weight, the same as TextBodyB1Size16.
 */
@Composable
fun TextTitle1B16Regular(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value16dp, getAppDimens().value24dp, FontWeight.Normal, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * 18dp text on a 26dp line, bold. MobileCategoryCardNew draws category names with it, up to two
 * lines.
 */
@Composable
fun TextTitle1B18Bold(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value18dp, getAppDimens().value26dp, FontWeight.Bold, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * 22dp text on a 30dp line, bold. MobileLockedComponentContent uses it, centred, for its header.
 */
@Composable
fun TextTitle1B22Bold(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value22dp, getAppDimens().value30dp, FontWeight.Bold, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * 24dp text on a 32dp line, bold, the same as TextHeadline1s24.
 */
@Composable
fun TextTitle1B24Bold(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value24dp, getAppDimens().value32dp, FontWeight.Bold, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * 28dp text on a 36dp line, bold, the only 28dp style in the set.
 */
@Composable
fun TextTitle1B28Bold(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value28dp, getAppDimens().value36dp, FontWeight.Bold, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * 32dp text on a 40dp line, bold, the same as TextHeadline1s32 and the largest size here.
 */
@Composable
fun TextTitle1B32Bold(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value32dp, getAppDimens().value40dp, FontWeight.Bold, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * 20dp text on a 28dp line at normal weight, the same as TextBodyB1Size20.
 */
@Composable
fun TextTitleS20(text: String, modifier: Modifier = Modifier, color: Color? = null, fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Ellipsis) =
    MobileText(text, getAppDimens().value20dp, getAppDimens().value28dp, FontWeight.Normal, modifier, color, fontWeight, textAlign, maxLines, overflow)
