package com.tordanor.android.my_list_ui.stb.compose

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.BaseNameEntity
import kotlin.reflect.KFunction

/**
 * The my list rows' lambdas that capture nothing, each made once: the rows' empty previews
 * (movies, TV shows, live events, other rows: `lambda_1`..`lambda_4`) and the empty card of a row
 * of another kind (`lambda_5`).
 */
object ComposableSingletonsMyListScreenKt {
    private val noPreview: @Composable (BaseIdEntity, (Modifier) -> Modifier, KFunction<*>, KFunction<*>) -> Unit = { _, _, _, _ -> }
    private val noCard: @Composable (BaseNameEntity, () -> Unit, Int, () -> Unit, () -> Boolean, MutableInteractionSource) -> Unit =
        { _, _, _, _, _, _ -> }

    @JvmField
    val lambda_1: ComposableLambda = composableLambdaInstance(-1263797376, false, noPreview)

    @JvmField
    val lambda_2: ComposableLambda = composableLambdaInstance(-1262483968, false, noPreview)

    @JvmField
    val lambda_3: ComposableLambda = composableLambdaInstance(-1259617708, false, noPreview)

    @JvmField
    val lambda_4: ComposableLambda = composableLambdaInstance(-1258664396, false, noPreview)

    @JvmField
    val lambda_5: ComposableLambda = composableLambdaInstance(-1258664395, false, noCard)
}
