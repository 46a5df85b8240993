/*
 * Drives the settings repository against a signed-in StubSession and checks that password,
 * username and profile changes reach the server by reading them back through login and the profile
 * list. Each test instance signs in afresh and stops its server afterwards.
 */
package com.tordanor.android.repository.settings

import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.repository.StubSession
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class SettingsRepositoryTest {
    private val session = StubSession().apply { signIn() }
    private val settings = SettingsRepositoryImpl(session.api)

    @After
    fun stop() = session.server.stop()

    /**
     * Yields the internal error kind of a failed status and null for any other status, so a wrong
     * expectation fails as a mismatch instead of a cast error.
     */
    private fun RequestStatus.kind() = (this as? RequestStatus.ERROR)?.internalError

    @Test
    fun passwordChangeNeedsTheCurrentPassword() = runBlocking {
        assertEquals(InternalErrorResult.BAD_PASSWORD_ERROR, settings.changePassword("wrong", "new-pass").requestStatus.kind())
        assertEquals(RequestStatus.SUCCESS, settings.changePassword("demo1234", "new-pass").requestStatus)
        // The old password now fails at login with WRONG_CREDENTIALS_ERROR, a different kind from
        // the BAD_PASSWORD_ERROR given above for a wrong current password.
        assertEquals(InternalErrorResult.WRONG_CREDENTIALS_ERROR, session.login.login("demo", "demo1234").requestStatus.kind())
        assertEquals(RequestStatus.SUCCESS, session.login.login("demo", "new-pass").requestStatus)
    }

    @Test
    fun usernameChangesUnlessTaken() = runBlocking {
        // The name guest2 already belongs to another account, so the change is refused with a
        // message instead of an error kind.
        assertEquals("The username is taken", (settings.changeUsername("guest2").requestStatus as RequestStatus.ERROR).message)
        assertEquals("viewer", settings.changeUsername("viewer").data?.username)
        assertEquals("viewer", session.login.login("viewer", "demo1234").data?.username)
    }

    @Test
    fun createdProfileIsListedAndCanBeActivated() = runBlocking {
        val created = settings.createProfile("Guest").data!!
        val profiles = settings.getProfiles().data!!
        assertEquals(listOf("Demo", "Kids", "Guest"), profiles.profiles?.map { it.name })
        assertEquals(11, profiles.defaultProfileId)
        assertEquals(created.id.toString(), settings.activateProfile(created).data?.profileId)
    }
}
