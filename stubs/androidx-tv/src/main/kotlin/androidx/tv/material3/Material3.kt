// Stand-in for androidx.tv.material3 (not served by any registry): the TV material members the app
// calls. Cards, buttons and surfaces take their look from their focus and press state, as the TV
// library does, and hand on to Compose foundation and material3 for the drawing and clicks.
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalTvMaterial3Api

/** A border drawn [inset] inside or outside the shape. */
class Border(val border: BorderStroke, val inset: Dp = 0.dp, val shape: Shape = RoundedCornerShape(8.dp)) {
    companion object {
        val None = Border(BorderStroke(0.dp, Color.Transparent), 0.dp, RectangleShape)
    }
}

/** A coloured shadow under a focused item. */
class Glow(val elevationColor: Color, val elevation: Dp) {
    companion object {
        val None = Glow(Color.Transparent, 0.dp)
    }
}

class CardShape(val shape: Shape, val focusedShape: Shape, val pressedShape: Shape)
class CardColors(
    val containerColor: Color, val contentColor: Color,
    val focusedContainerColor: Color, val focusedContentColor: Color,
    val pressedContainerColor: Color, val pressedContentColor: Color,
)
class CardScale(val scale: Float, val focusedScale: Float, val pressedScale: Float) {
    companion object {
        val None = CardScale(1f, 1f, 1f)
    }
}
class CardBorder(val border: Border, val focusedBorder: Border, val pressedBorder: Border)
class CardGlow(val glow: Glow, val focusedGlow: Glow, val pressedGlow: Glow)

object CardDefaults {
    private val ContainerShape = RoundedCornerShape(8.dp)

    fun shape(shape: Shape = ContainerShape, focusedShape: Shape = shape, pressedShape: Shape = shape) =
        CardShape(shape, focusedShape, pressedShape)

    /**
     * The defaults are fixed colours here, unlike the TV library, which takes them from
     * MaterialTheme's colour scheme.
     */
    @Composable
    fun colors(
        containerColor: Color = Color(0xFF2B2E37),
        contentColor: Color = Color.White,
        focusedContainerColor: Color = containerColor,
        focusedContentColor: Color = contentColor,
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = focusedContentColor,
    ) = CardColors(containerColor, contentColor, focusedContainerColor, focusedContentColor,
        pressedContainerColor, pressedContentColor)

    fun scale(scale: Float = 1f, focusedScale: Float = 1.1f, pressedScale: Float = scale) =
        CardScale(scale, focusedScale, pressedScale)

    fun border(
        border: Border = Border.None,
        focusedBorder: Border = Border(BorderStroke(3.dp, Color.White), shape = ContainerShape),
        pressedBorder: Border = focusedBorder,
    ) = CardBorder(border, focusedBorder, pressedBorder)

    fun glow(glow: Glow = Glow.None, focusedGlow: Glow = glow, pressedGlow: Glow = glow) =
        CardGlow(glow, focusedGlow, pressedGlow)
}

/**
 * Border.inset is never read, so the stroke is always drawn on the shape's edge, unlike the TV
 * library, which offsets it by the inset.
 */
private fun Modifier.tvBorder(border: Border, shape: Shape): Modifier =
    if (border === Border.None || border.border.width == 0.dp) this
    else this.border(border.border, border.shape.takeIf { it !== RectangleShape } ?: shape)

/** A focusable, clickable card that scales, recolours, outlines and glows by its state. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Card(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    shape: CardShape = CardDefaults.shape(),
    colors: CardColors = CardDefaults.colors(),
    scale: CardScale = CardDefaults.scale(),
    border: CardBorder = CardDefaults.border(),
    glow: CardGlow = CardDefaults.glow(),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val source = interactionSource ?: remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    val pressed by source.collectIsPressedAsState()
    val s = when { pressed -> shape.pressedShape; focused -> shape.focusedShape; else -> shape.shape }
    val container = when { pressed -> colors.pressedContainerColor; focused -> colors.focusedContainerColor; else -> colors.containerColor }
    val contentColor = when { pressed -> colors.pressedContentColor; focused -> colors.focusedContentColor; else -> colors.contentColor }
    val sc = when { pressed -> scale.pressedScale; focused -> scale.focusedScale; else -> scale.scale }
    val b = when { pressed -> border.pressedBorder; focused -> border.focusedBorder; else -> border.border }
    val g = when { pressed -> glow.pressedGlow; focused -> glow.focusedGlow; else -> glow.glow }
    Column(
        modifier
            .graphicsLayer { scaleX = sc; scaleY = sc }
            .then(if (g.elevation > 0.dp) Modifier.shadow(g.elevation, s, ambientColor = g.elevationColor, spotColor = g.elevationColor) else Modifier)
            .tvBorder(b, s)
            .clip(s)
            .background(container, s)
            .combinedClickable(interactionSource = source, indication = null, onLongClick = onLongClick, onClick = onClick)
    ) {
        CompositionLocalProvider(LocalContentColor provides contentColor) { content() }
    }
}

class NonInteractiveSurfaceColors(val containerColor: Color, val contentColor: Color)

object NonInteractiveSurfaceDefaults {
    val shape: Shape = RectangleShape
    val border: Border = Border.None

    /**
     * The default colours are fixed here, unlike the TV library, which reads them from the theme.
     */
    @Composable
    fun colors(containerColor: Color = Color(0xFF1A1C22), contentColor: Color = Color.White) =
        NonInteractiveSurfaceColors(containerColor, contentColor)
}

/** A non-interactive surface: its shape, colours and border around [content]. */
@Composable
fun Surface(
    modifier: Modifier = Modifier,
    tonalElevation: Dp = 0.dp,
    shape: Shape = NonInteractiveSurfaceDefaults.shape,
    colors: NonInteractiveSurfaceColors = NonInteractiveSurfaceDefaults.colors(),
    border: Border = NonInteractiveSurfaceDefaults.border,
    content: @Composable BoxScope.() -> Unit,
) {
    // Tonal elevation draws a shadow here, unlike the TV library, which instead tints the
    // container colour by the elevation.
    Box(
        modifier
            .then(if (tonalElevation > 0.dp) Modifier.shadow(tonalElevation, shape) else Modifier)
            .tvBorder(border, shape)
            .clip(shape)
            .background(colors.containerColor, shape),
        propagateMinConstraints = true,
    ) {
        CompositionLocalProvider(LocalContentColor provides colors.contentColor) { content() }
    }
}

class ButtonShape(val shape: Shape, val focusedShape: Shape, val pressedShape: Shape, val disabledShape: Shape)
class ButtonColors(
    val containerColor: Color, val contentColor: Color,
    val focusedContainerColor: Color, val focusedContentColor: Color,
    val pressedContainerColor: Color, val pressedContentColor: Color,
    val disabledContainerColor: Color, val disabledContentColor: Color,
)

object ButtonDefaults {
    val ContentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp)

    fun shape(shape: Shape = RoundedCornerShape(50), focusedShape: Shape = shape, pressedShape: Shape = shape,
              disabledShape: Shape = shape) = ButtonShape(shape, focusedShape, pressedShape, disabledShape)

    /**
     * The defaults are fixed colours here, unlike the TV library, which derives them from the
     * theme.
     */
    @Composable
    fun colors(
        containerColor: Color = Color(0xFF2B2E37),
        contentColor: Color = Color.White,
        focusedContainerColor: Color = Color.White,
        focusedContentColor: Color = Color(0xFF1A1C22),
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = focusedContentColor,
        disabledContainerColor: Color = containerColor.copy(alpha = 0.4f),
        disabledContentColor: Color = contentColor.copy(alpha = 0.4f),
    ) = ButtonColors(containerColor, contentColor, focusedContainerColor, focusedContentColor,
        pressedContainerColor, pressedContentColor, disabledContainerColor, disabledContentColor)
}

/** A focusable button whose shape and colours follow its state. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    shape: ButtonShape = ButtonDefaults.shape(),
    colors: ButtonColors = ButtonDefaults.colors(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    interactionSource: MutableInteractionSource? = null,
    content: @Composable RowScope.() -> Unit,
) {
    // Unlike the TV library's Button, this one takes no scale, border or glow, so focus changes
    // only its shape and colours and it never grows.
    val source = interactionSource ?: remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    val pressed by source.collectIsPressedAsState()
    val s = when { !enabled -> shape.disabledShape; pressed -> shape.pressedShape; focused -> shape.focusedShape; else -> shape.shape }
    val container = when { !enabled -> colors.disabledContainerColor; pressed -> colors.pressedContainerColor; focused -> colors.focusedContainerColor; else -> colors.containerColor }
    val contentColor = when { !enabled -> colors.disabledContentColor; pressed -> colors.pressedContentColor; focused -> colors.focusedContentColor; else -> colors.contentColor }
    Row(
        modifier
            .clip(s)
            .background(container, s)
            .combinedClickable(enabled = enabled, interactionSource = source, indication = null, onLongClick = onLongClick, onClick = onClick)
            .padding(contentPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CompositionLocalProvider(LocalContentColor provides contentColor) { content() }
    }
}

/** Text in the surrounding content colour unless [color] is given. */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    style: TextStyle = TextStyle.Default,
) = androidx.compose.material3.Text(
    text = text, modifier = modifier, color = color, fontSize = fontSize, fontStyle = fontStyle,
    fontWeight = fontWeight, fontFamily = fontFamily, letterSpacing = letterSpacing,
    textDecoration = textDecoration, textAlign = textAlign, lineHeight = lineHeight, overflow = overflow,
    softWrap = softWrap, maxLines = maxLines, minLines = minLines, style = style,
)
