package com.tordanor.android.my_list_ui.stb.compose

import androidx.compose.runtime.Composer

/**
 * The my list rows' lambdas that capture nothing, each made once: the rows' empty previews
 * (movies, TV shows, live events, other rows: `lambda_1`..`lambda_4`, the preview's item, modifier
 * function and two references) and the empty card of a row of another kind (`lambda_5`, the card's
 * item, click, index, focus, scrolling and interaction source).
 */
object ComposableSingletonsMyListScreenKt {
    private object NoPreview : Function6<Any?, Any?, Any?, Any?, Composer, Int, Unit> {
        override fun invoke(item: Any?, modifier: Any?, focusItem: Any?, events: Any?, composer: Composer, changed: Int) = Unit
    }

    private object NoCard : Function8<Any?, Any?, Any?, Any?, Any?, Any?, Composer, Int, Unit> {
        override fun invoke(item: Any?, click: Any?, index: Any?, focus: Any?, scrolling: Any?, source: Any?, composer: Composer, changed: Int) = Unit
    }

    @JvmField
    val lambda_1: Any = NoPreview

    @JvmField
    val lambda_2: Any = NoPreview

    @JvmField
    val lambda_3: Any = NoPreview

    @JvmField
    val lambda_4: Any = NoPreview

    @JvmField
    val lambda_5: Any = NoCard
}
