/*
 * Lists movie bundles and their content's purchase state, and updates single bundles from the
 * server, all through a signed-in SignedInServer.
 */
package com.tordanor.android.repository.bundle

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.repository.vod.SignedInServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Needed for the cast of the vod repository's data to Content<Movie>.
 */
@Suppress("UNCHECKED_CAST")
class BundleRepositoryTest {
    private val stub = SignedInServer()

    @After
    fun stop() = stub.close()

    @Test
    fun bundlesOfAKindListTheirContentWithItsPurchaseState() = runBlocking {
        // First page of 20, newest update first; only movie bundles are requested.
        val page = stub.bundleRepository.getBundles(BaseRequestModel(0, 20, "updatedTime", "desc"), SourceDataType.MovieBundleType()).data!!
        // single() asserts there is exactly one movie bundle.
        val bundle = page.content!!.single()
        assertEquals("Heist Night", bundle.name)
        assertEquals(listOf(102, 104), bundle.vodIds)

        // A null contentQuantity is passed as 0.
        val movies = stub.vodRepository().getBundleContentForMovies(0, 20, bundle.id, bundle.contentQuantity ?: 0).data as Content<Movie>
        // In vodIds order: 102 has no purchase info, while 104 is owned by the seeded account.
        assertEquals(listOf(null, PurchaseType.BOUGHT), movies.content!!.map { it.purchaseInfo?.contentPurchaseType })
    }

    @Test
    fun updatingABundleTakesTheServersPurchaseState() = runBlocking {
        val bundle = BundleItem(502, "Drama Pass", purchaseInfo = null)
        val result = stub.bundleRepository.updateSingleBundle(bundle, SourceDataType.TvShowBundleType())
        assertEquals(RequestStatus.SUCCESS, result.requestStatus)
        // The update fills in the object it was given and returns that same instance.
        assertTrue(result.data === bundle)
        // Drama Pass isn't bought, so its purchase info stays null.
        assertNull(bundle.purchaseInfo)

        // No bundle 999 exists on the server, so the lookup fails with no data.
        val missing = stub.bundleRepository.updateSingleBundleById(999, SourceDataType.TvShowBundleType())
        assertTrue(missing.requestStatus is RequestStatus.ERROR)
        assertNull(missing.data)
    }
}
