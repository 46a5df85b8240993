package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.details

import com.tordanor.android.base_core.domain.BaseAction
import kotlin.reflect.KFunction1

/** Once the movie is paid, the play action built before the payment check is sent. */
internal fun checkPaymentClick(onActionFunc: KFunction1<BaseAction, Unit>, action: BaseAction): () -> Unit =
    { onActionFunc.invoke(action) }
