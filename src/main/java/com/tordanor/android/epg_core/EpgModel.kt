package com.tordanor.android.epg_core

import com.tordanor.android.base_core.domain.BaseModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_core.ChannelModel

/**
 * The guide's state: the channel selection it shares with TV and catch-up (category, search,
 * channel) and the list it shows. Starts on the main guide of the default channel list.
 */
class EpgModel(val channelModel: ChannelModel) : BaseModel {
    var state: EpgState = EpgState.Main(SourceDataType.DefaultType)
}

/** The guide's screen state; Main lists the channels of its data type. */
sealed class EpgState {
    data class Main(val type: SourceDataType) : EpgState()
}
