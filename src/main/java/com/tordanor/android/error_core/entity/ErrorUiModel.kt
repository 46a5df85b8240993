package com.tordanor.android.error_core.entity

import com.tordanor.android.base_core.domain.RequestStatus

/** The error screens: each with its options and, where it shows them, the failed request's details. */
sealed class ErrorUiModel {
    data class CommonError(val errorModel: ErrorScreenModel, val requestStatus: RequestStatus.ERROR?) : ErrorUiModel()

    data class GeoblockError(val errorModel: ErrorScreenModel) : ErrorUiModel()

    data class SubscriptionError(val errorModel: ErrorScreenModel, val requestStatus: RequestStatus.ERROR?) : ErrorUiModel()

    data class ConnectionError(val errorModel: ErrorScreenModel, val requestStatus: RequestStatus.ERROR?) : ErrorUiModel()

    data class RedirectToPortalError(val errorModel: ErrorScreenModel) : ErrorUiModel()
}
