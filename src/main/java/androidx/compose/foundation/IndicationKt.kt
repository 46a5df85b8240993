package androidx.compose.foundation

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.NoInspectorInfo

/**
 * Composition local that provides the [Indication] that will show interaction effects on bounded components
 * (like buttons or inputs fields). Those components will typically check presence of this local in order to provide
 * the effects they need.
 *
 * @see Indication
 */
val LocalIndication: ProvidableCompositionLocal<Indication> = staticCompositionLocalOf { NoIndication }

/**
 * Draw visual decoration depending on the interactions that are emitted by [interactionSource].
 *
 * @param interactionSource [InteractionSource] whose interactions are shown by [indication].
 * @param indication indication to be shown for the interactions. If null, no indication is shown.
 *
 * @return [Modifier] that draws the [Indication] based on the [InteractionSource].
 */
fun Modifier.indication(
    interactionSource: InteractionSource,
    indication: Indication?
) = composed(
    inspectorInfo = NoInspectorInfo
) {
    // A null indication falls back to NoIndication, so the modifier is built the same way either
    // way and needs no separate branch.
    val instance = (indication ?: NoIndication).rememberUpdatedInstance(interactionSource)
    // Keyed on instance, so the same IndicationModifier is reused across recompositions and only
    // rebuilt when a different instance is returned.
    remember(instance) { IndicationModifier(instance) }
}
