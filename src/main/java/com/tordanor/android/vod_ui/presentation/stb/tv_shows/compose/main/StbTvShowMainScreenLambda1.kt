package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.main

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.ui.input.key.KeyEvent
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.stb.rows.StbRowsBasePreviewItem
import com.tordanor.android.vod_ui.presentation.stb.common.details.StbVodPreviewContent
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.BaseNameEntity
import kotlin.jvm.internal.Lambda
import kotlin.reflect.KFunction

/**
 * Shared body of the main screen's singleton lambdas; [classId] selects which slot content is rendered.
 */
class `ComposableSingletons$StbTvShowMainScreenContentKt$lambda_1$1`(
    @JvmField val classId: Int,
) : Lambda<Unit>(6), Function6<Any?, Any?, Any?, Any?, Any?, Any?, Unit> {

    /**
     * Typed body for classIds 0 to 3. ClassId 3 lands in the else branch and, like 0 and 1,
     * renders nothing and only honours skipping.
     */
    fun invoke(
        p1: BaseIdEntity,
        p2: Function1<*, *>,
        p3: KFunction<*>,
        p4: KFunction<*>,
        p5: Composer,
        p6: Int,
    ) {
        when (classId) {
            0 -> {
                // Empty slot content: only honours skipping
                if ((p6 and 0xa001) == 8192) {
                    val composerImpl = p5
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                    }
                }
            }

            1 -> {
                // Same as classId 0. The lambda for this slot adds no content.
                if ((p6 and 0xa001) == 8192) {
                    val composerImpl = p5
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                    }
                }
            }

            2 -> {
                // p1's state sits in bits 1 to 3 of p6. The composer is only asked when the caller
                // left those bits at zero (unknown). A result of 4 means p1 changed, and 2 means
                // it is the same.
                val changed = if ((p6 and 0xe) == 0) {
                    p6 or (if (p5.changed(p1)) 4 else 2)
                } else {
                    p6
                }
                // 8194 is 8192 | 2: p1 reported unchanged and bit 0 is clear, so the preview may
                // be skipped.
                if ((0xa00b and changed) == 8194) {
                    val composerImpl = p5
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                // p1 must also be a BaseNameEntity. Any other BaseIdEntity fails this cast.
                val body: @Composable () -> Unit = { StbVodPreviewContent(p1 as BaseNameEntity, true) }
                unsafeCast<(Composer, Int) -> Unit>(body).invoke(p5, 48)
            }

            else -> {
                if ((p6 and 0xa001) == 8192) {
                    val composerImpl = p5
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                    }
                }
            }
        }
    }

    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?,
        p5: Any?,
        p6: Any?,
    ) {
        // ClassIds 0 to 3 treat p1 as the entity. ClassId 4 takes the else branch, which shifts
        // every argument one place: p1 is the key lambda and p5 is the composer.
        when (classId) {
            0 -> invoke(
                p1 as BaseIdEntity,
                p2 as Function1<*, *>,
                p3 as KFunction<*>,
                p4 as KFunction<*>,
                p5 as Composer,
                (p6 as Number).toInt(),
            )

            1 -> invoke(
                p1 as BaseIdEntity,
                p2 as Function1<*, *>,
                p3 as KFunction<*>,
                p4 as KFunction<*>,
                p5 as Composer,
                (p6 as Number).toInt(),
            )

            2 -> invoke(
                p1 as BaseIdEntity,
                p2 as Function1<*, *>,
                p3 as KFunction<*>,
                p4 as KFunction<*>,
                p5 as Composer,
                (p6 as Number).toInt(),
            )

            3 -> invoke(
                p1 as BaseIdEntity,
                p2 as Function1<*, *>,
                p3 as KFunction<*>,
                p4 as KFunction<*>,
                p5 as Composer,
                (p6 as Number).toInt(),
            )

            else -> {
                val onKeyLambda = p1 as Function1<*, *>
                val getSelectedFocusItem = p2 as KFunction<*>
                val sharedEvents = p3 as KFunction<*>
                val previewData = p4 as KFunction<*>
                val composer = p5 as Composer
                val intValue = (p6 as Number).toInt()
                // Each of the four arguments gets a 3-bit slot: 0xe, 0x70, 0x380 and 0x1c00. An
                // argument is only compared when the caller left its slot at zero.
                var changed = if ((intValue and 0xe) == 0) {
                    (if (composer.changedInstance(onKeyLambda)) 4 else 2) or intValue
                } else {
                    intValue
                }
                if ((intValue and 0x70) == 0) {
                    changed = changed or (if (composer.changed(getSelectedFocusItem)) 32 else 16)
                }
                if ((intValue and 0x380) == 0) {
                    changed = changed or (if (composer.changed(sharedEvents)) 256 else 128)
                }
                if ((intValue and 0x1c00) == 0) {
                    changed = changed or (if (composer.changed(previewData)) 2048 else 1024)
                }
                // 9362 is 2+16+128+1024+8192. All four slots report "unchanged", so the row item
                // is skipped while the composer is skipping.
                if ((0xb6db and changed) == 9362 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val body: @Composable () -> Unit = {
                        @Suppress("UNCHECKED_CAST")
                        StbRowsBasePreviewItem(onKeyLambda as (KeyEvent) -> Boolean, getSelectedFocusItem, sharedEvents, previewData)
                    }
                    unsafeCast<(Composer, Int) -> Unit>(body).invoke(
                        composer,
                        (changed and 0xe) or (changed and 0x70) or (changed and 0x380) or (changed and 0x1c00),
                    )
                }
            }
        }
    }

    /**
     * There is one shared instance per classId. The lambdas in the singletons object choose their
     * slot content by picking an instance here.
     */
    companion object {
        @JvmField
        val INSTANCE = `ComposableSingletons$StbTvShowMainScreenContentKt$lambda_1$1`(0)

        @JvmField
        val `INSTANCE$1` = `ComposableSingletons$StbTvShowMainScreenContentKt$lambda_1$1`(1)

        @JvmField
        val `INSTANCE$2` = `ComposableSingletons$StbTvShowMainScreenContentKt$lambda_1$1`(2)

        @JvmField
        val `INSTANCE$3` = `ComposableSingletons$StbTvShowMainScreenContentKt$lambda_1$1`(3)

        @JvmField
        val `INSTANCE$4` = `ComposableSingletons$StbTvShowMainScreenContentKt$lambda_1$1`(4)
    }
}
