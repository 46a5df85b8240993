/*
 * Replays a full-description composable with arguments captured earlier. The untyped invoke
 * unpacks the composer and flag, and the typed invoke builds the body and runs it with the saved
 * flags rather than the incoming ones.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileOnDemandFullDescriptionContent
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

// Restart lambda shared by the full description composables; variant selects which one is recomposed.
private class StbOnDemandFullDescriptionLambda(
    private val modifier: Modifier,
    private val name: String,
    private val labelRow: String,
    private val description: String,
    private val directors: String,
    private val stars: String,
    private val changed: Int,
    private val variant: Int
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    /**
     * The second argument may be any Number, so it is narrowed with toInt instead of cast to Int.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        invoke(p1 as Composer, (p2 as Number).toInt())
        return Unit
    }

    fun invoke(composer: Composer, composerChanged: Int) {
        // Variant 0 picks the set-top description, 1 the mobile content, and any other value the
        // VOD content; all three get the same six arguments.
        val body: @Composable () -> Unit = {
        when (variant) {
            0 -> StbOnDemandFullDescription(
                modifier,
                name,
                labelRow,
                description,
                directors,
                stars,
            )
            1 -> MobileOnDemandFullDescriptionContent(
                modifier,
                name,
                labelRow,
                description,
                directors,
                stars,
            )
            else -> StbVodFullDescriptionContent(
                modifier,
                name,
                labelRow,
                description,
                directors,
                stars,
            )
        }
        }
        // The cast relies on composable lambdas taking the composer and changed flags at runtime;
        // OR-ing 1 sets the lowest flag bit, so saved flags 4 become 5.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 1)
    }
}
