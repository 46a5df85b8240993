package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * Both entries reuse the delete-profile button labels (lambda_1 instances 1 and 2), so the profile
 * edit screen and the settings dialog show the same text.
 */
abstract class `ComposableSingletons$MobileSettingsProfileEditKt` {
    companion object {
        @kotlin.jvm.JvmField
        val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(-254146683, `ComposableSingletons$MobileSettingsMainKt$lambda_1$1`.`INSTANCE$1`, false)
        @kotlin.jvm.JvmField
        val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(351628099, `ComposableSingletons$MobileSettingsMainKt$lambda_1$1`.`INSTANCE$2`, false)
    }
}
