/*
 * Maps a failed request's internal error code to one string resource and returns its text;
 * credential, network and spam codes each share a single message.
 */
package com.tordanor.android.base_ui.common

import android.content.Context
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tvalb.android.R

/** The text shown for a failed request that brought no message of its own. */
fun getDefaultErrorMessage(context: Context, error: InternalErrorResult?): String = context.getString(
    when (error) {
        // A null error matches no branch and, like any code not listed, gets the generic in-app
        // message.
        InternalErrorResult.SERVER_ERROR_BAD_CREDS,
        InternalErrorResult.BAD_CREDS,
        InternalErrorResult.WRONG_CREDENTIALS_ERROR,
        InternalErrorResult.BAD_PASSWORD_ERROR -> R.string.stbv3_bad_creds_error_message
        InternalErrorResult.NETWORK_ERROR,
        InternalErrorResult.NETWORK_EXCEPTION -> R.string.mobile_error_no_internet_connection
        InternalErrorResult.SPAM_DETECTED,
        InternalErrorResult.TOO_MANY_ATTEMPTS -> R.string.stbv3_spam_error_message
        else -> R.string.error_in_app_default
    }
)
