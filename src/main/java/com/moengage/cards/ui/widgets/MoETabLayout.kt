/*
 * Tab layout that stretches its tabs so that together they fill the screen width.
 */
package com.moengage.cards.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.annotation.Keep
import com.google.android.material.tabs.TabLayout
import com.moengage.core.internal.logger.Logger

@Keep
internal class MoETabLayout : TabLayout {

    private val tag = "CardsUI_2.2.0_MoETabLayout"

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Before the normal measurement, each tab's minimum width is set to the screen width divided
     * by the tab count; for example, 1080 px with 3 tabs gives 360 px each.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val tabs = 0
        try {
            //reset the width of Tabs to fill the space.
            val slidingTabStrip = getChildAt(tabs) as ViewGroup
            val tabCount = slidingTabStrip.childCount
            // Skipping zero tabs avoids dividing by zero.
            if (tabCount != 0) {
                val tab_minWidth = context.resources.displayMetrics.widthPixels / tabCount
                for (i in 0 until tabCount) {
                    val tab = slidingTabStrip.getChildAt(i)
                    tab.minimumWidth = tab_minWidth
                }
            }
        } catch (e: Exception) {
            Logger.print(1, e) { "$tag onMeasure() : " }
        }
        // Runs after the widths are set, so this pass already uses the new minimums.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
