package com.tordanor.android.base_core.domain.login

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.login.entity.RegisterData
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo

/** The server's sign-in services as the login use case calls them. */
interface LoginRepository {
    suspend fun login(username: String, password: String): DataResult<UserAccountInfo>

    suspend fun loginByPin(pin: String): DataResult<UserAccountInfo>

    suspend fun logout(): DataResult<Unit>

    /** Sign-in with a social sign-in's (Facebook) access token. */
    suspend fun loginBySocialToken(token: String): DataResult<UserAccountInfo>

    /** Sends a code to the account's phone; the answer's id names the code session. */
    suspend fun requestPhoneCode(phoneNumber: String, sessionId: String?): DataResult<RegisterData>

    suspend fun loginByPhoneCode(sessionId: String, code: String): DataResult<UserAccountInfo>

    /** Starts a registration; the answer's id names it, and a code goes to the e-mail. */
    suspend fun register(email: String, username: String, password: String): DataResult<RegisterData>

    suspend fun resendRegistrationCode(registrationId: String): DataResult<RegisterData>

    /** Confirms the registration with the e-mail's code and signs the new account in. */
    suspend fun confirmRegistration(registrationId: String, code: String): DataResult<UserAccountInfo>

    /** Sends a recovery code to the e-mail. */
    suspend fun requestPasswordReset(email: String): DataResult<RegisterData>

    suspend fun confirmPasswordResetCode(resetId: String, code: String): DataResult<Unit>

    suspend fun resetPassword(resetId: String, code: String, newPassword: String): DataResult<Unit>
}
