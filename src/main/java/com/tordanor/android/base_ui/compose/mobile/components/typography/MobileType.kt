/*
 * Builds the mobile set of text styles from a screen density and a table of dimensions, and
 * exposes a default set through a composition local. createMobileTypography turns pairs of
 * dimensions into a font size and a line height with dpToSp, adds the ProductSans family and a
 * weight, and groups the styles into labels, compact, titles, headlines and bodies. Callers that
 * know the real density and dimensions build their own set and provide it to MobileLocalType.
 * Readers with no provider above them get the default built at density 1.
 */
package com.tordanor.android.base_ui.compose.mobile.components.typography

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density

import com.tordanor.android.base_ui.compose.common.AppDimens
import com.tordanor.android.base_ui.compose.common.ProductSans
import com.tordanor.android.base_ui.compose.common.dpToSp
import com.tordanor.android.base_ui.compose.common.formMobileDimension

/**
 * compositionLocalOf tracks each read, so providing a different typography recomposes the
 * composables that read it. The factory runs only when a read finds no provider, and it uses
 * Density(1f), whose font scale is also 1, and formMobileDimension(1f, 1f). These values do not
 * come from the device, so any screen that needs sizes matched to the real display must provide a
 * typography built with the actual density and dimensions.
 */
val MobileLocalType =
    compositionLocalOf { createMobileTypography(Density(1f), formMobileDimension(1f, 1f)) }

/**
 * Each style reads two entries of dimensions, one for the font size and one for the line height,
 * and passes both through dpToSp with the same density, so the two scale together. Field names do
 * not give the entry used: label16 reads value18dp, title18 reads value22dp, title30 reads
 * value20dp, and compact14b reads value12dp. The line-height entry always has a larger name than
 * the size entry: 8 higher for sizes from value16dp up, 6 higher for value14dp, and 4 higher for
 * value12dp and value10dp.
 */
fun createMobileTypography(density: Density, dimensions: AppDimens): MobileTypography {
    // Every style uses ProductSans with either Bold or Normal weight, and none sets colour or
    // letter spacing, leaving them unspecified. Several styles hold the same values. label16,
    // title20b and body18b all use value18dp, value26dp and Bold. label12b, title14b and body14b
    // all use value14dp, value20dp and Bold. label12r, compact12u and the Titles label14 all use
    // value14dp, value20dp and Normal. h1s32 matches title38, h1s24 matches title28, and body16b
    // matches title16b and the Labels label14. These are separate TextStyle objects, so editing
    // one style leaves its matches as they were.
    return MobileTypography(
        labels = Labels(
            label16 = TextStyle(
                fontSize = dpToSp(dimensions.value18dp, density), fontWeight = FontWeight.Bold,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value26dp, density)
            ),
            label14 = TextStyle(
                fontSize = dpToSp(dimensions.value16dp, density), fontWeight = FontWeight.Bold,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value24dp, density)
            ),
            label12b = TextStyle(
                fontSize = dpToSp(dimensions.value14dp, density), fontWeight = FontWeight.Bold,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value20dp, density)
            ),
            label12r = TextStyle(
                fontSize = dpToSp(dimensions.value14dp, density), fontWeight = FontWeight.Normal,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value20dp, density)
            )
        ),
        compact = Reserve(
            compact14b = TextStyle(
                fontSize = dpToSp(dimensions.value12dp, density), fontWeight = FontWeight.Bold,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value16dp, density)
            ),
            compact14r = TextStyle(
                fontSize = dpToSp(dimensions.value12dp, density), fontWeight = FontWeight.Normal,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value16dp, density)
            ),
            compact12r = TextStyle(
                fontSize = dpToSp(dimensions.value10dp, density), fontWeight = FontWeight.Normal,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value14dp, density)
            ),
            compact12u = TextStyle(
                fontSize = dpToSp(dimensions.value14dp, density), fontWeight = FontWeight.Normal,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value20dp, density)
            )
        ),
        titles = Titles(
            title20b = TextStyle(
                fontSize = dpToSp(dimensions.value18dp, density), fontWeight = FontWeight.Bold,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value26dp, density)
            ),
            title20r = TextStyle(
                fontSize = dpToSp(dimensions.value18dp, density), fontWeight = FontWeight.Normal,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value26dp, density)
            ),
            title14b = TextStyle(
                fontSize = dpToSp(dimensions.value14dp, density), fontWeight = FontWeight.Bold,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value20dp, density)
            ),
            label14 = TextStyle(
                fontSize = dpToSp(dimensions.value14dp, density), fontWeight = FontWeight.Normal,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value20dp, density)
            ),
            title16b = TextStyle(
                fontSize = dpToSp(dimensions.value16dp, density), fontWeight = FontWeight.Bold,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value24dp, density)
            ),
            title16r = TextStyle(
                fontSize = dpToSp(dimensions.value16dp, density), fontWeight = FontWeight.Normal,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value24dp, density)
            ),
            title18 = TextStyle(
                fontSize = dpToSp(dimensions.value22dp, density), fontWeight = FontWeight.Bold,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value30dp, density)
            ),
            title26 = TextStyle(
                fontSize = dpToSp(dimensions.value28dp, density), fontWeight = FontWeight.Bold,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value36dp, density)
            ),
            title28 = TextStyle(
                fontSize = dpToSp(dimensions.value24dp, density), fontWeight = FontWeight.Bold,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value32dp, density)
            ),
            title30 = TextStyle(
                fontSize = dpToSp(dimensions.value20dp, density), fontWeight = FontWeight.Bold,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value28dp, density)
            ),
            title38 = TextStyle(
                fontSize = dpToSp(dimensions.value32dp, density), fontWeight = FontWeight.Bold,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value40dp, density)
            ),
            title44 = TextStyle(
                fontSize = dpToSp(dimensions.value36dp, density), fontWeight = FontWeight.Bold,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value44dp, density)
            )
        ),
        headlines = Headlines(
            h1s32 = TextStyle(
                fontSize = dpToSp(dimensions.value32dp, density), fontWeight = FontWeight.Bold,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value40dp, density)
            ),
            h1s24 = TextStyle(
                fontSize = dpToSp(dimensions.value24dp, density), fontWeight = FontWeight.Bold,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value32dp, density)
            )
        ),
        bodies = Bodies(
            body14b = TextStyle(
                fontSize = dpToSp(dimensions.value14dp, density), fontWeight = FontWeight.Bold,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value20dp, density)
            ),
            body16b = TextStyle(
                fontSize = dpToSp(dimensions.value16dp, density), fontWeight = FontWeight.Bold,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value24dp, density)
            ),
            body18b = TextStyle(
                fontSize = dpToSp(dimensions.value18dp, density), fontWeight = FontWeight.Bold,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value26dp, density)
            ),
            body20r = TextStyle(
                fontSize = dpToSp(dimensions.value20dp, density), fontWeight = FontWeight.Bold,
                fontFamily = ProductSans, lineHeight = dpToSp(dimensions.value28dp, density)
            )
        )
    )
}
