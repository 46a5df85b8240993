/*
 * The partner repository keeps the last list loaded by getPartnersContent. getPartnersProductList
 * returns it, clearPartnersProductList empties it, and a failed reload leaves it as it was; a
 * purchase shows up once the product is fetched by id.
 */
package com.tordanor.android.repository.partner_product

import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.repository.StubSession
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PartnersContentRepositoryTest {
    private val session = StubSession().apply { signIn() }
    private val server = session.server
    private val api = session.api
    private val repository = PartnersContentRepository(PartnerProductNetSource(api))

    @After
    fun tearDown() = server.stop()

    @Test
    fun rowIsKeptForDetailsAndBoughtProductsGetTheirAccess() = runBlocking {
        // Nothing is kept before the first load.
        assertNull(repository.getPartnersProductList())
        val row = repository.getPartnersContent()
        assertEquals(listOf(101, 102, 103), row.data!!.map { it.id })
        // Before any purchase no product has a label or access.
        assertTrue(row.data!!.none { it.isNeedProductLabel() || it.access != null })
        // The loaded row is now the kept list.
        assertEquals(row.data, repository.getPartnersProductList())

        session.buy("api/partner-products/102")
        // Fetching by id after the purchase brings the label and the access URL.
        val bought = repository.getPartnersProductById(102).data!!
        assertTrue(bought.isNeedProductLabel())
        assertEquals("https://partner.example/kids-world", bought.access?.url)

        repository.clearPartnersProductList()
        assertNull(repository.getPartnersProductList())
    }

    @Test
    fun failedRowKeepsTheListLoadedBefore() = runBlocking {
        val loaded = repository.getPartnersContent().data
        // An unknown id fails without touching the kept list.
        val missing = repository.getPartnersProductById(999)
        assertTrue(missing.requestStatus is RequestStatus.ERROR)

        server.stop()
        // The server is stopped, so the reload fails.
        assertTrue(repository.getPartnersContent().requestStatus is RequestStatus.ERROR)
        // The failed reload left the list loaded before in place.
        assertEquals(loaded, repository.getPartnersProductList())
        assertFalse(loaded.isNullOrEmpty())
    }
}
