package com.tordanor.android.error_core

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.isConnectionError
import com.tordanor.android.base_core.domain.isNoSessionError
import com.tordanor.android.base_core.domain.main_frame.AppState
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MainFrameUseCase
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.error_core.entity.ErrorScreenModel
import com.tordanor.android.error_core.entity.ErrorUiModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The error screens' logic: which screen a failed request gets, and its actions. Try again runs the
 * failed request again: on success the main frame goes on to [nextScreen], otherwise the new error
 * is shown. The change and exit actions log out, so the main frame goes back to sign-in.
 */
class ErrorUseCase(
    private val masterBrain: MasterBrain,
    private val serialNumber: () -> String? = { null },
    private val mac: () -> String? = { null },
) {
    private val defaultScope = DefaultDomainScope()
    private val _state = MutableStateFlow<ErrorUiModel?>(null)
    val state: StateFlow<ErrorUiModel?> = _state

    private var retry: (suspend () -> DataResult<*>)? = null
    private var nextScreen: NavigationItems = NavigationItems.HOME

    init {
        // The main frame's error state (a feature's failed request) is the screen's error.
        (masterBrain as? MainFrameUseCase)?.let { brain ->
            defaultScope.launch {
                brain.eventFlow.collect { value ->
                    val error = (value?.model?.domainState as? AppState.ErrorState)?.error as? DataResult<*>
                    if (error != null) showError(error)
                }
            }
        }
    }

    /** Shows the screen for the failed result; retry is the request that failed. */
    fun showError(result: DataResult<*>, nextScreen: NavigationItems = NavigationItems.HOME, retry: (suspend () -> DataResult<*>)? = null) {
        this.retry = retry
        this.nextScreen = nextScreen
        _state.value = toUiModel(result)
    }

    fun tryAgain(): Job = defaultScope.launch {
        val result = retry?.invoke() ?: DataResult.success(Unit)
        if (result.requestStatus == RequestStatus.SUCCESS) {
            _state.value = null
            masterBrain.onAction(BrainAction.NavigateAction(null, nextScreen, nextScreen, null, true))
        } else {
            _state.value = toUiModel(result)
        }
    }

    /** Back to sign-in (other credentials, PIN or provider): the session ends. */
    fun logout(): Job = defaultScope.launch {
        _state.value = null
        masterBrain.onAction(BrainAction.LogoutAction)
    }

    fun toUiModel(result: DataResult<*>): ErrorUiModel {
        val error = result.requestStatus as? RequestStatus.ERROR
        val kind = error?.internalError ?: InternalErrorResult.NONE
        val model = ErrorScreenModel(
            isTryAgainBtnVisible = kind != InternalErrorResult.GEO_BLOCK_CONTENT_ERROR,
            isChangeCredentialBtnVisible = kind.isNoSessionError() || kind in CREDENTIAL_ERRORS,
            noInternet = kind.isConnectionError(),
            serialNumber = serialNumber(),
            mac = mac(),
        )
        return when {
            kind.isConnectionError() -> ErrorUiModel.ConnectionError(model, error)
            kind == InternalErrorResult.GEO_BLOCK_CONTENT_ERROR -> ErrorUiModel.GeoblockError(model)
            kind == InternalErrorResult.ACCOUNT_BLOCKED -> ErrorUiModel.SubscriptionError(model, error)
            kind == InternalErrorResult.WRONG_APP_TYPE -> ErrorUiModel.RedirectToPortalError(model)
            else -> ErrorUiModel.CommonError(model, error)
        }
    }

    private companion object {
        val CREDENTIAL_ERRORS = setOf(
            InternalErrorResult.BAD_CREDS,
            InternalErrorResult.SERVER_ERROR_BAD_CREDS,
            InternalErrorResult.WRONG_CREDENTIALS_ERROR,
        )
    }
}
