/*
 * Buys partner product 102 on a signed-in stub session, reads that product's access data through
 * PartnersContentRepository, and shows StbPartnerProductDialog for it. The test expects the
 * partner prompt text, and that clicking OK calls the close callback once, with false. The stub
 * server is stopped after the test.
 */
package com.tordanor.android.base_ui.compose.stb.popups

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.partner_product.PartnerProductNetSource
import com.tordanor.android.repository.partner_product.PartnersContentRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A bought partner product's dialog shows the partner's app prompt (with its link's QR code); OK closes it. */
@RunWith(RobolectricTestRunner::class)
class StbPartnerProductDialogTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()
    /**
     * Signed in when the test object is built, so the purchase and the repository call are made as
     * that user.
     */
    private val session = StubSession().apply { signIn() }

    @After
    fun tearDown() = session.server.stop()

    @Test
    fun boughtProductShowsThePartnerPromptAndOkCloses() {
        installTestAppConfig("getStbFlavourColor" to CurrentStbFlavorColor(ApplicationProvider.getApplicationContext<Context>()))
        dimens = formMobileDimension(1920f, 1f)
        // Must come before the fetch, since the access data read below belongs to the bought
        // product.
        session.buy("api/partner-products/102")
        // runBlocking waits for the suspend fetch; data!! fails the test with a
        // NullPointerException if no product comes back.
        val access = runBlocking { PartnersContentRepository(PartnerProductNetSource(session.api)).getPartnersProductById(102) }.data!!.access
        // Each Boolean the dialog's close callback receives, in order.
        val closed = mutableListOf<Boolean>()
        compose.setContent { StbPartnerProductDialog({ closed += it }, access) }

        compose.onNodeWithText("Watch it in the partner's app").assertExists()
        compose.onNodeWithText("OK").performClick()
        compose.waitForIdle()
        // One close, with false, from the OK click.
        assertEquals(listOf(false), closed)
    }
}
