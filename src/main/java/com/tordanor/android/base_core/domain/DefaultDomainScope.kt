package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.qa.SPlog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * The scope domain code runs in: off the main thread, and one failing job does not cancel the others;
 * a failed job is logged.
 */
class DefaultDomainScope : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Default +
        CoroutineExceptionHandler { _, error -> SPlog.d("DefaultDomainScope", "job failed: $error") }
}
