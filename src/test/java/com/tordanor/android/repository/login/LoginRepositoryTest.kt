/*
 * Runs the login repository against a server with no session yet. Login must store the token and
 * the account's features, so a repository on the same API reads the account. Logout clears the
 * token. Wrong or empty credentials are refused with distinct errors and no token, and a PIN signs
 * in its own account.
 */
package com.tordanor.android.repository.login

import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.settings.SettingsRepositoryImpl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class LoginRepositoryTest {
    /**
     * Built without signIn, so every test starts signed out.
     */
    private val session = StubSession()
    private val login = session.login

    @After
    fun stop() = session.server.stop()

    @Test
    fun signInKeepsTheSessionUntilLogout() = runBlocking {
        val result = login.login("demo", "demo1234")
        assertEquals(RequestStatus.SUCCESS, result.requestStatus)
        assertEquals("demo", result.data?.username)
        assertNotNull(session.preferences.sessionToken)
        // Login saves the account's feature map into preferences.
        assertEquals(true, session.preferences.features["movies_availability"])
        // Uses the same API, whose token is read from preferences on each request.
        val settings = SettingsRepositoryImpl(session.api)
        assertEquals("Demo", settings.getAccountInfo().data?.firstName)

        login.logout()
        assertNull(session.preferences.sessionToken)
        // With the token cleared, the same call now fails with NO_SESSION.
        assertEquals(InternalErrorResult.NO_SESSION, (settings.getAccountInfo().requestStatus as RequestStatus.ERROR).internalError)
    }

    @Test
    fun wrongPasswordIsRefusedWithTheServersError() = runBlocking {
        val status = login.login("demo", "wrong").requestStatus
        val error = status as RequestStatus.ERROR
        // The server's own message is passed through unchanged.
        assertEquals("Wrong username or password", error.message)
        assertEquals(InternalErrorResult.WRONG_CREDENTIALS_ERROR, error.internalError)
        assertNull(session.preferences.sessionToken)
    }

    @Test
    fun emptyFieldIsRefused() = runBlocking {
        // An empty password gives BAD_CREDS, not the wrong credentials error.
        val status = login.login("demo", "").requestStatus as RequestStatus.ERROR
        assertEquals(InternalErrorResult.BAD_CREDS, status.internalError)
        assertNull(session.preferences.sessionToken)
    }

    @Test
    fun pinSignsInItsAccount() = runBlocking {
        // PIN 5678 belongs to the seeded guest2 account.
        assertEquals("guest2", login.loginByPin("5678").data?.username)
        assertNotNull(session.preferences.sessionToken)
    }
}
