/*
 * Two nullable callback values, each set to a lambda that ignores its entity.
 */
package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.BaseIdEntity

internal val PROGRAM_CALLBACK: ((BaseIdEntity) -> Unit)? = { }
internal val RECORD_CALLBACK: ((BaseIdEntity) -> Unit)? = { }
