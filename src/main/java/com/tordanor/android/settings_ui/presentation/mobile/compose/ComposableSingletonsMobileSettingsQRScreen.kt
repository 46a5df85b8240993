package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * lambda_1 is the OK label in the app accent color (lambda_1 instance 3). lambda_2 and lambda_3
 * are the QR success title and message (lambda_2 instances 2 and 3).
 */
abstract class `ComposableSingletons$MobileSettingsQRScreenKt` {
    companion object {
        @kotlin.jvm.JvmField
        val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(2018714011, `ComposableSingletons$MobileSettingsMainKt$lambda_1$1`.`INSTANCE$3`, false)
        @kotlin.jvm.JvmField
        val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(980369954, `ComposableSingletons$MobileSettingsMainKt$lambda_2$1`.`INSTANCE$2`, false)
        @kotlin.jvm.JvmField
        val lambda_3: ComposableLambdaImpl = ComposableLambdaImpl(1682304547, `ComposableSingletons$MobileSettingsMainKt$lambda_2$1`.`INSTANCE$3`, false)
    }
}
