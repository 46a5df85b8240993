/*
 * Sends one analytics query through AnalyticApiImpl to the stub server's api/analytics endpoint.
 * It checks the returned status and that the server received exactly that query.
 */
package com.tordanor.android.data_net.analytics

import com.google.gson.Gson
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.repository.StubSession
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class AnalyticApiTest {
    private val session = StubSession().apply { signIn() }

    @After
    fun stop() = session.server.stop()

    @Test
    fun eventReachesTheEndpoint() = runBlocking {
        val api = AnalyticApiImpl(session.api, session.server.url + "api/analytics")
        val query = "INSERT INTO stat.info_v1_7 Values('a','b')"

        assertEquals(RequestStatus.SUCCESS, api.sendEvent(query).requestStatus)
        // What the endpoint received is read as a JSON string array; one send gives a one-element
        // list holding the query.
        assertEquals(listOf(query), Gson().fromJson(session.call("api/analytics"), Array<String>::class.java).toList())
    }
}
