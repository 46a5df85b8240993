/*
 * Draws a QR scanning overlay: a tinted layer over the whole view with a clear rounded-square
 * window in its center, plus four white rounded corner brackets around that window. The window
 * size, corner radius, stroke width and bracket offset come from dimension resources read once in
 * the constructor. onSizeChanged rebuilds both paths around the new center, and onDraw paints the
 * tint and then the brackets. The tint color is whatever setOverlayColor last set.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose.qrcode

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.tvalb.android.R

class CameraOverlay : View {
    /**
     * Round-capped white stroke paint used only for the corner brackets; its width comes from
     * margin_3dp.
     */
    private val paintAim: Paint
    /**
     * Filled with the tint paint; after onSizeChanged it covers everything outside the rounded
     * window.
     */
    private val path = android.graphics.Path()
    private val pathAim = android.graphics.Path()

    private val paint: Paint = Paint()
    /**
     * Side length of the clear square window in pixels.
     */
    private val side: Float
    /**
     * Corner radius of the window, and also half the inner reach of each bracket, since aimSide is
     * twice this value.
     */
    private val radius: Float
    /**
     * Distance by which each bracket extends outside the window edges.
     */
    private val aimDelta: Float

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        paintAim = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        paintAim.apply {
            color = Color.White.toArgb()
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }

        side = context.resources.getDimension(R.dimen.qr_screen_size)
        radius = context.resources.getDimension(R.dimen.margin_16px_16dp)
        val strokeWidth = context.resources.getDimension(R.dimen.margin_3dp)
        aimDelta = context.resources.getDimension(R.dimen.margin_10px_10dp)

        paintAim.strokeWidth = strokeWidth

        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(width, height, oldw, oldh)
        val halfWidth = width / 2.0f
        val halfHeight = height / 2.0f

        // A square of side length side centered in the view: for a 1080 by 1920 view with side
        // 600, this gives left 240, top 660, right 840 and bottom 1260.
        val rect = RectF(
            halfWidth - side / 2.0f,
            halfHeight - side / 2.0f,
            halfWidth + side / 2.0f,
            halfHeight + side / 2.0f,
        )

        // Both paths are cleared first so that repeated size changes do not append shapes on top
        // of the old ones.
        path.reset()
        pathAim.reset()

        path.addRoundRect(
            rect,
            radius,
            radius,
            android.graphics.Path.Direction.CW,
        )

        // Inverse winding fills everything outside the rounded rectangle, leaving the window
        // itself unpainted.
        path.setFillType(android.graphics.Path.FillType.INVERSE_WINDING)

        val aimSide = radius * 2

        // Each corner box reaches aimDelta outward and aimSide inward from its window corner. With
        // left 240, top 660, aimDelta 10 and radius 16, aimSide is 32 and the top-left box is 230,
        // 650, 272, 692.
        val topLeftRect = RectF(rect.left - aimDelta, rect.top - aimDelta, rect.left + aimSide, rect.top + aimSide)
        val topRightRect = RectF(rect.right - aimSide, rect.top - aimDelta, rect.right + aimDelta, rect.top + aimSide)
        val botLeftRect = RectF(rect.left - aimDelta, rect.bottom - aimSide, rect.left + aimSide, rect.bottom + aimDelta)
        val botRightRect = RectF(rect.right - aimSide, rect.bottom - aimSide, rect.right + aimDelta, rect.bottom + aimDelta)

        // Top-left bracket: it runs left along the box top from the box's right edge, and arcTo
        // joins a straight line to the arc that sweeps counter-clockwise from the top of the oval
        // to its left. It then runs down the box's left side.
        pathAim.moveTo(topLeftRect.left + aimSide + aimDelta, topLeftRect.top)
        pathAim.lineTo(topLeftRect.left + radius + aimDelta, topLeftRect.top)
        pathAim.arcTo(topLeftRect, 270f, -90f)
        pathAim.lineTo(topLeftRect.left, topLeftRect.bottom)

        // Top-right bracket: it runs from the box's top-left corner along the top, arcs clockwise
        // from 270 to 360 degrees, then runs down the right side to the box bottom.
        pathAim.moveTo(topRightRect.left, topRightRect.top)
        pathAim.lineTo(topRightRect.left + radius, topRightRect.top)
        pathAim.arcTo(topRightRect, 270f, 90f)
        pathAim.lineTo(topRightRect.right, topRightRect.bottom)

        // Bottom-left bracket: it runs down the box's left edge, arcs counter-clockwise from the
        // left point of the oval to its bottom, then runs right along the bottom.
        pathAim.moveTo(botLeftRect.left, botLeftRect.top)
        pathAim.lineTo(botLeftRect.left, botLeftRect.top + radius)
        pathAim.arcTo(botLeftRect, 180f, -90f)
        pathAim.lineTo(botLeftRect.left + aimSide + aimDelta, botLeftRect.bottom)

        // Bottom-right bracket: it runs right along the box bottom, arcs counter-clockwise from
        // the bottom point of the oval to its right, then runs up the right side to the box top.
        pathAim.moveTo(botRightRect.left, botRightRect.bottom)
        pathAim.lineTo(botRightRect.left + radius, botRightRect.bottom)
        pathAim.arcTo(botRightRect, 90f, -90f)
        pathAim.lineTo(botRightRect.right, botRightRect.top)
    }

    /**
     * Changes only the tint outside the window, not the brackets, and invalidates the view so the
     * new color shows on the next draw.
     */
    fun setOverlayColor(color: Color) {
        paint.apply {
            this.color = color.toArgb()
        }

        invalidate()
    }

    /**
     * The tint is drawn first so that the bracket strokes stay visible where they overlap it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
        canvas.drawPath(pathAim, paintAim)
    }
}
