package com.tordanor.android.base_ui.media

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tordanor.android.base_ui.qa.QALogView

/** The phone player's side drawer; it holds the QA log list ([qaDebugList]) that log lines are added to. */
class MobileMediaControlDrawer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val qaDebugList: QALogView = QALogView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
}
