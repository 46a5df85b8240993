/*
 * Holds six shared composable lambdas, each built once by composableLambdaInstance from a fixed
 * key, tracked set to false and a block singleton. Callers can reuse one instance rather than
 * create a lambda on each composition. Five blocks come from the lambda_1$1 class (INSTANCE and
 * INSTANCE$1 through INSTANCE$4), and only lambda_5 uses a block from its own class.
 */
package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.main

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsStbTvShowMainScreenContentKt {
    @JvmField
    val lambda_1: ComposableLambda = composableLambdaInstance(
        key = 1379255576,
        tracked = false,
        block = `ComposableSingletons$StbTvShowMainScreenContentKt$lambda_1$1`.INSTANCE,
    )

    @JvmField
    val lambda_2: ComposableLambda = composableLambdaInstance(
        key = 2085492599,
        tracked = false,
        block = `ComposableSingletons$StbTvShowMainScreenContentKt$lambda_1$1`.`INSTANCE$1`,
    )

    @JvmField
    val lambda_3: ComposableLambda = composableLambdaInstance(
        key = 1545922222,
        tracked = false,
        block = `ComposableSingletons$StbTvShowMainScreenContentKt$lambda_1$1`.`INSTANCE$2`,
    )

    @JvmField
    val lambda_4: ComposableLambda = composableLambdaInstance(
        key = 1718458510,
        tracked = false,
        block = `ComposableSingletons$StbTvShowMainScreenContentKt$lambda_1$1`.`INSTANCE$3`,
    )

    /**
     * This block has eight parameters, not the usual composer and changed pair, because it fills a
     * slot that passes an entity, three callbacks, an index and an interaction source.
     */
    @JvmField
    val lambda_5: ComposableLambda = composableLambdaInstance(
        key = 1207888174,
        tracked = false,
        block = `ComposableSingletons$StbTvShowMainScreenContentKt$lambda_5$1`.INSTANCE,
    )

    @JvmField
    val lambda_6: ComposableLambda = composableLambdaInstance(
        key = 849456903,
        tracked = false,
        block = `ComposableSingletons$StbTvShowMainScreenContentKt$lambda_1$1`.`INSTANCE$4`,
    )
}
