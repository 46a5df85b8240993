/*
 * Holds three composable lambdas for the QR screen: the accent-coloured OK label (button id 3) and
 * the scan success title and message (dialog ids 2 and 3). Each is created once, under its own
 * fixed key, when the companion is initialised.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

abstract class `ComposableSingletons$MobileSettingsQRScreenKt` {
    companion object {
        @kotlin.jvm.JvmField
        val lambda_1: ComposableLambda = composableLambdaInstance(2018714011, false, `ComposableSingletons$MobileSettingsMainKt$lambda_1$1`.`INSTANCE$3`)
        @kotlin.jvm.JvmField
        val lambda_2: ComposableLambda = composableLambdaInstance(980369954, false, `ComposableSingletons$MobileSettingsMainKt$lambda_2$1`.`INSTANCE$2`)
        @kotlin.jvm.JvmField
        val lambda_3: ComposableLambda = composableLambdaInstance(1682304547, false, `ComposableSingletons$MobileSettingsMainKt$lambda_2$1`.`INSTANCE$3`)
    }
}
