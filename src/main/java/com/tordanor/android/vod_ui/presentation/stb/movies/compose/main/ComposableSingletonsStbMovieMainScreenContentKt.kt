/*
 * Holds reusable composable lambdas for the STB movie main screen, each created once under a fixed
 * key. Most are empty slots that only skip their group. lambda_3 draws a VOD preview for a row
 * item, and lambda_6 draws the row preview. Each body merges the caller's changed flags with its
 * own checks on the inputs. It skips its group when no input changed and the composer allows
 * skipping.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies.compose.main

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.stb.rows.StbRowsBasePreviewItem
import com.tordanor.android.vod_ui.presentation.stb.common.details.StbVodPreviewContent

import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.BaseNameEntity

import kotlin.reflect.KFunction

// Empty content: only skips to the group end when nothing has to be drawn.
@JvmField
val lambda_1: ComposableLambda = composableLambdaInstance(
    -649879488,
    false,
    { _: BaseIdEntity, _: Function1<*, *>, _: KFunction<*>, _: KFunction<*>, composer: Composer, changed: Int ->
        if ((changed and 0xa001) == 8192 && composer.skipping) {
            composer.skipToGroupEnd()
        }
    }
)

/**
 * Same empty slot as lambda_1, under its own key.
 */
@JvmField
val lambda_2: ComposableLambda = composableLambdaInstance(
    -739640801,
    false,
    { _: BaseIdEntity, _: Function1<*, *>, _: KFunction<*>, _: KFunction<*>, composer: Composer, changed: Int ->
        if ((changed and 0xa001) == 8192 && composer.skipping) {
            composer.skipToGroupEnd()
        }
    }
)

@JvmField
val lambda_3: ComposableLambda = composableLambdaInstance(
    -1610679082,
    false,
    { item: BaseIdEntity, _: Function1<*, *>, _: KFunction<*>, _: KFunction<*>, composer: Composer, changed: Int ->
        var dirty = changed
        // When the caller left the item's three-bit slot empty, the composer compares the item
        // itself and records 4 if it changed or 2 if it did not.
        if ((changed and 0xe) == 0) {
            dirty = changed or if (composer.changed(item)) 4 else 2
        }
        // The group is skipped only if the item is unchanged. 8194 is 8192 plus that mark of 2,
        // tested under the mask 0xa00b.
        if ((dirty and 0xa00b) == 8194 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The item is cast to BaseNameEntity, so it must be one for the preview to draw, and
            // true is passed as the preview's second argument.
            val body: @Composable () -> Unit = { StbVodPreviewContent(item as BaseNameEntity, true) }
            unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, 48)
        }
    }
)

@JvmField
val lambda_4: ComposableLambda = composableLambdaInstance(
    925605558,
    false,
    { _: BaseIdEntity, _: Function1<*, *>, _: KFunction<*>, _: KFunction<*>, composer: Composer, changed: Int ->
        if ((changed and 0xa001) == 8192 && composer.skipping) {
            composer.skipToGroupEnd()
        }
    }
)

/**
 * This empty slot takes six inputs, so it tests its own mask 0x280001 against 524288.
 */
@JvmField
val lambda_5: ComposableLambda = composableLambdaInstance(
    440287062,
    false,
    { _: BaseNameEntity, _: Function0<*>, _: Int, _: Function0<*>, _: Function0<*>, _: MutableInteractionSource, composer: Composer, changed: Int ->
        if ((changed and 0x280001) == 524288 && composer.skipping) {
            composer.skipToGroupEnd()
        }
    }
)

// Redraws the row preview only when one of its inputs has changed.
@JvmField
val lambda_6: ComposableLambda = composableLambdaInstance(
    978835887,
    false,
    { onKeyLambda: Function1<*, *>, getSelectedFocusItem: KFunction<*>, sharedEvents: KFunction<*>, previewData: KFunction<*>, composer: Composer, changed: Int ->
        var dirty = changed
        if ((changed and 0xe) == 0) {
            // The key handler is compared by instance. The other three inputs use the
            // equality-based changed check, each filling its own three-bit slot.
            dirty = dirty or if (composer.changedInstance(onKeyLambda)) 4 else 2
        }
        if ((changed and 0x70) == 0) {
            dirty = dirty or if (composer.changed(getSelectedFocusItem)) 32 else 16
        }
        if ((changed and 0x380) == 0) {
            dirty = dirty or if (composer.changed(sharedEvents)) 256 else 128
        }
        if ((changed and 0x1c00) == 0) {
            dirty = dirty or if (composer.changed(previewData)) 2048 else 1024
        }
        // 9362 is 2 + 16 + 128 + 1024 + 8192, so the row is skipped only when all four inputs are
        // marked unchanged.
        if ((dirty and 0xb6db) == 9362 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val body: @Composable () -> Unit = {
                @Suppress("UNCHECKED_CAST")
                StbRowsBasePreviewItem(
                    onKeyLambda as (androidx.compose.ui.input.key.KeyEvent) -> Boolean,
                    getSelectedFocusItem,
                    sharedEvents,
                    previewData,
                )
            }
            // Only the four inputs' slots, bits 1 to 12, are passed on, so the preview gets their
            // changed state without the other flags.
            unsafeCast<(Composer, Int) -> Unit>(body).invoke(
                composer,
                (dirty and 0xe) or (dirty and 0x70) or (dirty and 0x380) or (dirty and 0x1c00)
            )
        }
    }
)
