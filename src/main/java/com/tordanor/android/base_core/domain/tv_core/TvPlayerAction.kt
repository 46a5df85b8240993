/*
 * Defines the player actions as a closed set of BaseAction subtypes. Actions without data are
 * singletons, while the rewind and watched-data actions carry flags and an optional initial rewind
 * time.
 */
package com.tordanor.android.base_core.domain.tv_core

import com.tordanor.android.base_core.domain.BaseAction

sealed class TvPlayerAction : BaseAction() {

    object RequestUrlAction : TvPlayerAction()

    object SelectLiveModeAction : TvPlayerAction()

    data class SelectRewindModeAction(val isNeedActivateMode: Boolean, val isNeedRequestLiveUrl: Boolean, val initialRewindTime: Long?) : TvPlayerAction()

    object SelectSmartCatchupModeAction : TvPlayerAction()

    data class UpdateWatchedDataAction(val isStartPlaying: Boolean) : TvPlayerAction()

}
