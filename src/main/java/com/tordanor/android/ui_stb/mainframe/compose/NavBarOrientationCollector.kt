/*
 * Re-reads the vertical nav bar flag from the app config whenever a refresh event arrives and
 * stores it in the shared orientation state.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.main_frame.MainFrameDomainValue
import com.tordanor.android.base_core.domain.main_frame.MainFrameEvent

class NavBarOrientationCollector(
    private val navBarOrientation: MutableState<Boolean>,
) {
    suspend fun collect(value: MainFrameDomainValue?) {
        // A null value, or any event other than Refresh, leaves the state as it is.
        if (value?.event is MainFrameEvent.Refresh) {
            navBarOrientation.value = AppConfigProvider.config.isVerticalNavBar()
        }
    }
}
