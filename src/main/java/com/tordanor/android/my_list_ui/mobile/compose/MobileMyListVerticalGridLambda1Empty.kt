/*
 * A grid cell renderer with the same signature as Lambda1 that draws nothing for any item or
 * index.
 */
package com.tordanor.android.my_list_ui.mobile.compose

import androidx.compose.runtime.Composable

import com.tordanor.android.base_core.domain.BaseNameEntity

class MobileMyListVerticalGridLambda1Empty {

    @Composable
    operator fun invoke(
        it: BaseNameEntity,
        index: Int,
    ) {
    }
}
