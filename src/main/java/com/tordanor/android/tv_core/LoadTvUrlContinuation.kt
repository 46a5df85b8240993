// ContinuationImpl is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.tordanor.android.tv_core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

/**
 * When resumed, this continuation calls tuc.loadTvUrl again with itself. The saved fields, the
 * label and the result are the state it carries between calls.
 */
internal class LoadTvUrlContinuation(
    private val tuc: TvUseCase,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {

    var savedUseCase: TvUseCase? = null
    var savedObjectRef3: Ref.ObjectRef<Any>? = null
    var savedString: String? = null
    var savedInteger: Int? = null
    var savedLong: Long = 0L
    var savedFlag0: Boolean = false
    var savedFlag1: Boolean = false
    var savedFlag2: Boolean = false
    var savedFlag3: Boolean = false
    var savedObjectRef4: Ref.ObjectRef<*>? = null

    var label: Int = 0
    var result: Result<Any?> = Result.success(null)
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit makes label negative while keeping its lower bits. For example, 1
        // becomes -2147483647.
        this.label = this.label or Int.MIN_VALUE
        // The other arguments are always null, 0L or false, so only this object changes from one
        // resumption to the next.
        return tuc.loadTvUrl(null, 0L, false, null, false, false, false, this)
    }
}
