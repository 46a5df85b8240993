/*
 * Holds the two composable lambdas for the profile edit screen's delete dialog buttons, each
 * wrapping a shared label instance from the main settings button class under its own fixed key.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

abstract class `ComposableSingletons$MobileSettingsProfileEditKt` {
    companion object {
        /**
         * Both entries pass false as the tracked flag and wrap the same objects that any other
         * holder using ids 1 and 2 would get.
         */
        @kotlin.jvm.JvmField
        val lambda_1: ComposableLambda = composableLambdaInstance(-254146683, false, `ComposableSingletons$MobileSettingsMainKt$lambda_1$1`.`INSTANCE$1`)
        @kotlin.jvm.JvmField
        val lambda_2: ComposableLambda = composableLambdaInstance(351628099, false, `ComposableSingletons$MobileSettingsMainKt$lambda_1$1`.`INSTANCE$2`)
    }
}
