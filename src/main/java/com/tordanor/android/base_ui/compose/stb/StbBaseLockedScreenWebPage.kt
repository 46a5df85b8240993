/*
 * Holds a success callback and header and, when invoked with a composer, runs
 * MobileSettingsAccountWebPage with them inside that composition; no item id is passed.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.settings_ui.presentation.mobile.compose.MobileSettingsAccountWebPage
import kotlin.jvm.internal.Lambda

class StbBaseLockedScreenWebPage(
    val onSuccessLockedAction: Function1<*, *>,
    val header: String,
    val changed: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, inner_changed: Int) {
        val updateChangedFlags = changed or 1
        // The callback is cast unchecked to (Int) -> Unit, so a callback with another argument
        // type fails only when the page calls it.
        val body: @Composable () -> Unit = {
            @Suppress("UNCHECKED_CAST")
            MobileSettingsAccountWebPage(onSuccessLockedAction as (Int) -> Unit, header)
        }
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, updateChangedFlags)
    }
}
