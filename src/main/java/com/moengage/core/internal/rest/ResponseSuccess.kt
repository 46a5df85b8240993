/*
 * Serializable NetworkResponse that holds its whole payload as one string.
 */
package com.moengage.core.internal.rest

import kotlinx.serialization.Serializable

@Serializable
class ResponseSuccess(val data: String) : NetworkResponse
