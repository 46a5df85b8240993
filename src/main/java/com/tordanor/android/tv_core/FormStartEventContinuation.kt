// ContinuationImpl is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvModel

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * When resumed, this continuation calls tuc.formStartEvent again with itself, so the mutable
 * fields here are the only state carried into that call.
 */
internal class FormStartEventContinuation(
    private val tuc: TvUseCase,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {
    var savedInt0: Int = 0
    var savedGlobalState: TvModel.GlobalTvModelState? = null
    var savedUseCase: TvUseCase? = null
    var savedList: List<ChannelItem>? = null
    var savedResult3: DataResult<*>? = null
    var savedResult4: DataResult<*>? = null

    var label: Int = 0
    var result: Result<Any?> = Result.success(null)
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // OR with Int.MIN_VALUE sets only the sign bit and leaves the low 31 bits alone. For
        // example, label 2 becomes -2147483646.
        this.label = this.label or Int.MIN_VALUE
        return tuc.formStartEvent(this)
    }
}
