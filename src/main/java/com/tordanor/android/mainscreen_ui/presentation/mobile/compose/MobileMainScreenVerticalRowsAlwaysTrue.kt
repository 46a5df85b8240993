/*
 * Function value that returns true for every entity it receives.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import com.tordanor.android.base_core.domain.BaseNameEntity

internal val MobileMainScreenVerticalRowsAlwaysTrue = { _: BaseNameEntity -> true }
