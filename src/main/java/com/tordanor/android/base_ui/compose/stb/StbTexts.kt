/*
 * A set of text composables, each one a fixed size, line height and weight over one private
 * builder, StbText, which turns them into a TextStyle for a material3 Text. A public style takes
 * dimensions from getAppDimens, passes its pair (for example 64dp over a 72dp line) and its
 * weight, and forwards the caller's modifier, colour, alignment, line limits, overflow and extra
 * style unchanged. The caller's style is merged over the built one, so any field it sets, font
 * size included, wins over the preset.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.material3.Text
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

// The STB text styles: ProductSans at the design's sizes (scaled with the screen through
// AppDimens), in the theme's onBackground colour unless a colour is given.

@Composable
private fun StbText(
    text: String,
    size: Dp,
    lineHeight: Dp,
    weight: FontWeight,
    modifier: Modifier,
    color: Color?,
    textAlign: TextAlign?,
    maxLines: Int,
    overflow: TextOverflow,
    style: TextStyle,
    minLines: Int = 1,
) {
    // The composition's density is what dpToSp converts the dp sizes with, so the design's dp
    // values reach Text as sp.
    val density = LocalDensity.current
    // Text prefers its color argument over style.color, so a colour set only in style shows only
    // when the argument given is Color.Unspecified; TextStyle.Default as style leaves the built
    // style as it is.
    Text(
        text = text,
        modifier = modifier,
        color = color ?: getStbAppColors().material.onBackground,
        textAlign = textAlign,
        maxLines = maxLines,
        minLines = minLines,
        overflow = overflow,
        style = TextStyle(
            fontFamily = ProductSans,
            fontWeight = weight,
            fontSize = dpToSp(size, density),
            lineHeight = dpToSp(lineHeight, density),
        ).merge(style),
    )
}

/**
 * 64dp on a 72dp line, bold; the quick channel switch shows the typed number with it.
 */
@Composable
fun StbTextMegaLargeBold(text: String, modifier: Modifier = Modifier, color: Color? = null, textAlign: TextAlign? = null,
                         maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Clip, style: TextStyle = TextStyle.Default) =
    StbText(text, getAppDimens().value64dp, getAppDimens().value72dp, FontWeight.Bold, modifier, color, textAlign, maxLines, overflow, style)

/**
 * 36dp on a 44dp line, bold; the only style that forwards minLines, and Text requires minLines to
 * be at least 1 and not above maxLines.
 */
@Composable
fun StbTextTitle0_1Bold(text: String, modifier: Modifier = Modifier, color: Color? = null, textAlign: TextAlign? = null,
                        maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Clip, style: TextStyle = TextStyle.Default,
                        minLines: Int = 1) =
    StbText(text, getAppDimens().value36dp, getAppDimens().value44dp, FontWeight.Bold, modifier, color, textAlign, maxLines, overflow, style, minLines)

/**
 * 32dp on a 40dp line, bold.
 */
@Composable
fun StbTextTitle0_2Bold(text: String, modifier: Modifier = Modifier, color: Color? = null, textAlign: TextAlign? = null,
                        maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Clip, style: TextStyle = TextStyle.Default) =
    StbText(text, getAppDimens().value32dp, getAppDimens().value40dp, FontWeight.Bold, modifier, color, textAlign, maxLines, overflow, style)

/**
 * 28dp on a 36dp line, bold; same size as StbTextTitle2Regular.
 */
@Composable
fun StbTextTitle2Bold(text: String, modifier: Modifier = Modifier, color: Color? = null, textAlign: TextAlign? = null,
                      maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Clip, style: TextStyle = TextStyle.Default) =
    StbText(text, getAppDimens().value28dp, getAppDimens().value36dp, FontWeight.Bold, modifier, color, textAlign, maxLines, overflow, style)

/**
 * 28dp on a 36dp line, normal weight.
 */
@Composable
fun StbTextTitle2Regular(text: String, modifier: Modifier = Modifier, color: Color? = null, textAlign: TextAlign? = null,
                         maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Clip, style: TextStyle = TextStyle.Default) =
    StbText(text, getAppDimens().value28dp, getAppDimens().value36dp, FontWeight.Normal, modifier, color, textAlign, maxLines, overflow, style)

/**
 * 24dp on a 30dp line, bold; the category card draws its name with it.
 */
@Composable
fun StbTextTitle3Bold(text: String, modifier: Modifier = Modifier, color: Color? = null, textAlign: TextAlign? = null,
                      maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Clip, style: TextStyle = TextStyle.Default) =
    StbText(text, getAppDimens().value24dp, getAppDimens().value30dp, FontWeight.Bold, modifier, color, textAlign, maxLines, overflow, style)

/**
 * 20dp on a 26dp line, bold; the live event card's placeholder uses it.
 */
@Composable
fun StbTextBody1Bold(text: String, modifier: Modifier = Modifier, color: Color? = null, textAlign: TextAlign? = null,
                     maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Clip, style: TextStyle = TextStyle.Default) =
    StbText(text, getAppDimens().value20dp, getAppDimens().value26dp, FontWeight.Bold, modifier, color, textAlign, maxLines, overflow, style)

/**
 * 20dp on a 26dp line, normal weight.
 */
@Composable
fun StbTextBody1Regular(text: String, modifier: Modifier = Modifier, color: Color? = null, textAlign: TextAlign? = null,
                        maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Clip, style: TextStyle = TextStyle.Default) =
    StbText(text, getAppDimens().value20dp, getAppDimens().value26dp, FontWeight.Normal, modifier, color, textAlign, maxLines, overflow, style)

/**
 * 16dp on a 20dp line, bold; the live event card's time label uses it.
 */
@Composable
fun StbTextCaption1Bold(text: String, modifier: Modifier = Modifier, color: Color? = null, textAlign: TextAlign? = null,
                        maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Clip, style: TextStyle = TextStyle.Default) =
    StbText(text, getAppDimens().value16dp, getAppDimens().value20dp, FontWeight.Bold, modifier, color, textAlign, maxLines, overflow, style)
