/*
 * Draws MobilePlayerComponent with casting on, after a CastContext whose session manager reaches
 * no service has been put into CastManager by reflection. The test opens the cast dialog from the
 * top bar, and a MediaRouteProvider added while the dialog searches then publishes one
 * remote-playback route. It waits for that route's name, clicks it, and checks both the router's
 * selected route and that the dialog has closed. Both before the test and in tearDown,
 * MediaRouter's global instance is cleared, and tearDown also clears CastManager's castContext, so
 * no router or context outlives a test.
 */
package com.tordanor.media_ui.cast

import android.content.Context
import android.content.IntentFilter
import androidx.activity.ComponentActivity
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.mediarouter.media.*
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.SessionManager
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import com.tordanor.android.base_core.domain.tv_core.live.TVUrl
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.*
import com.tordanor.android.base_ui.compose.mobile.darkDefaultPalette
import com.tordanor.media_ui.compose.MediaItemModel
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.mobile.ItemPositionParams
import com.tordanor.media_ui.compose.mobile.MobilePlayerComponent
import com.tordanor.media_ui.compose.mobile.player_buttons.PlayerButtonsFeatureParams
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** On the phone player: the cast button opens the device dialog; choosing a device selects its media route. */
@RunWith(RobolectricTestRunner::class)
class MobilePlayerCastTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * The one VOD item, id 7, that playerItems hands to the component.
     */
    private val items = MutableStateFlow<PlayerItem?>(PlayerItem(name = "Movie 7", mediaUrl = TVUrl("http://localhost/stream/vod/7.m3u8", 7), id = 7, mediaStatisticsType = MediaStatisticsType.VOD, streamType = StreamType.Vod))
    private fun playerItems(): StateFlow<PlayerItem?> = items // a receiver the router finds below: a route that takes remote playback
    /**
     * Both providers return null and are passed to the component as function references.
     */
    private fun noEngine(): BaseMediaInfoEngine? = null; private fun noPresenter(): Any? = null
    /**
     * CastManager is passed as the receiver when this field is set, so the context is read and
     * written on that single object.
     */
    private val castContextField = CastManager::class.java.getDeclaredField("castContext").apply { isAccessible = true }

    /**
     * Publishes one enabled route, "tv1", whose control filter carries the remote-playback
     * category.
     */
    private class TestRoutes(context: Context) : MediaRouteProvider(context) {
        init {
            val remote = IntentFilter().apply { addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK) }
            descriptor = MediaRouteProviderDescriptor.Builder()
                .addRoute(MediaRouteDescriptor.Builder("tv1", "Living room TV").addControlFilter(remote).setEnabled(true).build()).build()
        }
        /**
         * The controller does nothing; selecting the route only needs one to be created.
         */
        override fun onCreateRouteController(routeId: String) = object : RouteController() {}
    }

    // Robolectric lacks Google Play services, which bring the Cast framework's module: the context's session manager reaches no service.
    private fun castContextWithoutService(context: Context): CastContext {
        // Unsafe's allocateInstance builds a CastContext without running any constructor, so none
        // of the context's own setup runs and its fields start at their defaults.
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        val cast = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, CastContext::class.java) as CastContext
        // The first parameter type of SessionManager's only constructor; single() throws if the
        // class has more than one constructor.
        val service = SessionManager::class.java.constructors.single().parameterTypes[0]
        // A dynamic proxy that answers every call with null.
        val noService = Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, _, _ -> null }
        val sessions = SessionManager::class.java.constructors.single().newInstance(noService, context)
        // The session manager is the only field given a value; every other field of the context
        // keeps its default.
        CastContext::class.java.getDeclaredField("zzg").apply { isAccessible = true }.set(cast, sessions)
        return cast
    }

    /**
     * Runs after a failing test too, so the injected context never reaches the next test.
     */
    @After
    fun tearDown() { castContextField.set(CastManager, null); dropRouter() }
    // A router made by an earlier test (CastContext makes one) keeps a framework router that Robolectric has reset.
    private fun dropRouter() = MediaRouter::class.java.getDeclaredField("sGlobal").apply { isAccessible = true }.set(null, null)

    @Test
    fun theCastButtonListsTheRoutesAndAChosenOneIsSelected() {
        // The router is dropped first as well, in case an earlier test class left one behind.
        dropRouter(); installTestAppConfig(); dimens = formMobileDimension(400f, 1f); appColors = darkDefaultPalette
        // The activity is the context given to the session manager.
        castContextField.set(CastManager, castContextWithoutService(compose.activity))
        // A real view model, handed to the component through a lambda.
        val viewModel = MobileMediaViewModel()
        compose.setContent {
            MobilePlayerComponent(
                Modifier, ::noEngine, { "" }, { _, _, _, _ -> }, ::playerItems, {}, {}, {}, {}, StbPLayerExtendedStateController(), { _, _ -> },
                { viewModel }, PlayerButtonsFeatureParams(isChromecastEnable = true), {}, { false }, true,
                { MediaItemModel(7, "Movie 7", "", ItemPositionParams()) }, ::noPresenter, false, false,
            )
        }
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))[2].performClick() // the top bar: close, favourite, cast
        compose.waitForIdle() // the dialog searches; then the receiver turns up on the network
        // androidx MediaRouter must be used on the main thread; adding the provider only after the
        // dialog opened means the route appears during the search.
        val router = compose.runOnUiThread { MediaRouter.getInstance(compose.activity).also { it.addProvider(TestRoutes(compose.activity)) } }
        // Polls until the route's name is drawn in the dialog.
        awaitUntil { compose.onAllNodesWithText("Living room TV").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Living room TV").performClick()
        compose.waitForIdle()
        // The router is read on the UI thread for the same reason it was set up there.
        assertEquals("Living room TV", compose.runOnUiThread { router.selectedRoute.name })
        // Choosing a route closes the dialog.
        compose.onNodeWithText("Living room TV").assertDoesNotExist()
    }
}
