package com.tordanor.android.start

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.AudioTrack
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Looper
import android.os.SystemClock
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import androidx.compose.ui.MotionDurationScale
import androidx.compose.ui.platform.AndroidUiFrameClock
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import android.view.Choreographer
import kotlinx.coroutines.Dispatchers
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tordanor.android.ApplicationTordanor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import com.tordanor.android.releasePlayers
import com.tordanor.media_ui.players.TordanorVideo
import stubs.server.StubServer
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicLong

/**
 * The app as its users start it, under Robolectric: the stand-in server runs, the remote config
 * points instanceUrl at it, StartActivity starts from the manifest's launcher intent on a TV box,
 * a phone or a tablet, and the activity it forwards to comes up. Steps then press remote keys, type text
 * or tap a shown text; after each, the texts on screen are read and a screenshot is written.
 */
class AppStart(val device: String, val server: StubServer = StubServer().start(), private val outDir: File = File("target/start")) {
    val app: ApplicationTordanor = ApplicationProvider.getApplicationContext()
    lateinit var startActivity: Activity
    lateinit var mainController: ActivityController<Activity>
    /** The activity forwarded to; a recreate (a new interface language) replaces it. */
    val main: Activity get() = mainController.get()
    lateinit var forwardIntent: Intent
    private var shot = 0
    /** How often the players have handed sound to the device: it grows while one plays. */
    val soundWrites = AtomicLong()
    /** The audio track a player last wrote to (paused while its player is). */
    @Volatile var soundTrack: AudioTrack? = null

    /** Starts as a user who signed in before: the device keeps the session the server gave. */
    fun signedIn(username: String = "demo", password: String = "demo1234"): AppStart {
        val session = com.tordanor.android.repository.StubSession(server)
        session.signIn(username, password)
        app.component.provideSharedPreferencesProvider.get().sessionToken = session.preferences.sessionToken
        app.component.provideSharedPreferencesProvider.get().saveFeatures(session.preferences.features)
        app.component.provideSharedPreferencesProvider.get().savePinCode(session.preferences.pinCode)
        session.preferences.settingsData?.let(app.component.provideSharedPreferencesProvider.get()::saveSettingsData)
        return this
    }

    /** Launches StartActivity with extras (and remote-config lines beside instanceUrl), waits out its remote-config step and opens the activity it forwards to. */
    @OptIn(InternalComposeUiApi::class)
    fun launch(extras: Map<String, String> = emptyMap(), remoteConfig: String = ""): AppStart {
        // Each start's windows get a fresh UI dispatcher and frame clock: Compose keeps one UI dispatcher a thread,
        // and a message of it that a reset between tests drops leaves it (and every later window) waiting for good.
        // Animations end at once, as on a test device with animations off: the paused looper's frames keep one time,
        // so an animation started while the looper idles (the splash logo's fade) would ask for frames for good.
        WindowRecomposerPolicy.setFactory { view ->
            view.createLifecycleAwareWindowRecomposer(Dispatchers.Main + AndroidUiFrameClock(Choreographer.getInstance()) + NoMotion)
        }
        if (device == "tv") {
            RuntimeEnvironment.setQualifiers("+w960dp-h540dp-land-television")
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
            // A TV box has no touch screen: its windows are out of touch mode, so what the remote reaches can take the focus.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        } else {
            RuntimeEnvironment.setQualifiers(if (device == "tablet") "+w800dp-h1280dp-xlarge-port" else "+w360dp-h640dp-port")
        }
        // The device decodes the server's streams (AAC audio, H.264 video): decoders that hand their input on as their output.
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("start.aac.decoder").setIsEncoder(false).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1)).build()
            ).build()
        )
        ShadowMediaCodec.addDecoder("start.aac.decoder", ShadowMediaCodec.CodecConfig(1024, 1024) { input, output -> output.put(input) })
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("start.avc.decoder").setIsEncoder(false).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720))
                    .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply { profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline; level = MediaCodecInfo.CodecProfileLevel.AVCLevel31 }))
                    .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()
            ).build()
        )
        ShadowMediaCodec.addDecoder("start.avc.decoder", ShadowMediaCodec.CodecConfig(1024, 1024) { input, output -> output.put(input) })
        // ExoPlayer keeps each format's decoders once asked: a player of an earlier test asked before this one was there.
        MediaCodecUtil.clearDecoderInfoCache()
        ShadowAudioTrack.addAudioDataListener { track, _, _ -> soundTrack = track; soundWrites.incrementAndGet() }
        val remote = File.createTempFile("remote", ".properties").apply { writeText("INSTANCE_URL=${server.url}\n$remoteConfig"); deleteOnExit() }
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, remote.path)

        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        extras.forEach { (k, v) -> launcher.putExtra(k, v) }
        startActivity = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).setup().get()
        forwardIntent = waitFor { shadowOf(startActivity).nextStartedActivity }
        mainController = Robolectric.buildActivity(Class.forName(forwardIntent.component!!.className) as Class<Activity>, forwardIntent).setup()
        idle()
        launched.add(this)
        return this
    }

    /** Releases the shown players, ends the frame and stops the server: a player left playing would go on after its test. */
    fun close() {
        runCatching { windows().forEach(::releasePlayers) }
        runCatching { mainController.pause().stop().destroy() }
        runCatching { server.stop() }
    }

    /**
     * Runs one step: a remote key (DPAD_DOWN, ENTER, BACK...), `text:abc`, `tap:Shown text` (or an icon's description),
     * `touch:Shown text` (a finger's tap on the screen where it shows; `touch:x,y` at a point of the window), `drag:x,y,dx` (a
     * finger's drag from a point of the window by dx to the right), `paste:abc` (put into the focused field at once, as a
     * keyboard's paste) or `wait:Shown text` (up to 10 s).
     */
    fun step(step: String) {
        when {
            step.startsWith("text:") -> KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(step.removePrefix("text:").toCharArray())
                .forEach { press(it) }
            step.startsWith("paste:") -> nodes().first { it.config.getOrNull(SemanticsProperties.Focused) == true && SemanticsActions.SetText in it.config }
                .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(step.removePrefix("paste:")))
            step.startsWith("wait:") -> repeat(6) { if (screenTexts().none { it.contains(step.removePrefix("wait:")) }) idle() }
            step.startsWith("tap:") -> tap(step.removePrefix("tap:"))
            step.startsWith("drag:") -> {
                val (x, y, dx) = step.removePrefix("drag:").split(",").map { it.trim().toFloat() }
                drag(x, y, dx)
            }
            step.startsWith("touch:") -> {
                val text = step.removePrefix("touch:")
                val at = Regex("(\\d+),(\\d+)").matchEntire(text)?.let { Offset(it.groupValues[1].toFloat(), it.groupValues[2].toFloat()) }
                    ?: nodes().firstOrNull { text in texts(it) }?.boundsInWindow?.center ?: error("No \"$text\" on screen: ${screenTexts()}")
                val time = SystemClock.uptimeMillis()
                listOf(MotionEvent.ACTION_DOWN to time, MotionEvent.ACTION_UP to time + 50).forEach { (action, eventTime) ->
                    MotionEvent.obtain(time, eventTime, action, at.x, at.y, 0).also { main.window.decorView.dispatchTouchEvent(it) }.recycle()
                }
            }
            else -> {
                val code = KeyEvent.keyCodeFromString(if (step.startsWith("KEYCODE_")) step else "KEYCODE_$step")
                require(code != KeyEvent.KEYCODE_UNKNOWN) { "Unknown key $step" }
                press(KeyEvent(KeyEvent.ACTION_DOWN, code))
                press(KeyEvent(KeyEvent.ACTION_UP, code))
            }
        }
        idle()
    }

    /** Clicks the shown [text] (or an icon so described), waiting up to 10 s for it; the looper doesn't run after the click. */
    fun tap(text: String) {
        // The text itself before texts that hold it, each by its own click or its nearest clickable parent's.
        val tappable = {
            val shown = nodes()
            (shown.filter { text in texts(it) } + shown.filter { texts(it).any { t -> t.contains(text) } } +
                shown.filter { text in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() })
                .firstNotNullOfOrNull { if (it.config.getOrNull(SemanticsActions.OnClick) != null) it else clickableChild(it) ?: clickableAncestor(it) }
        }
        // A screen still on its way gets up to 10 s to show the text.
        val node = (0 until 6).firstNotNullOfOrNull { tappable() ?: null.also { idle() } } ?: tappable()
            ?: error("No tappable \"$text\" on screen: ${screenTexts()}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** A finger's drag from ([x], [y]) by [dx] to the right (to the left when negative), in short moves. */
    private fun drag(x: Float, y: Float, dx: Float) {
        val down = SystemClock.uptimeMillis()
        val moves = (0..10).map { MotionEvent.ACTION_MOVE to it }
        (listOf(MotionEvent.ACTION_DOWN to 0) + moves + listOf(MotionEvent.ACTION_UP to 10)).forEachIndexed { index, (action, step) ->
            MotionEvent.obtain(down, down + index * 50L, action, x + dx * step / 10, y, 0).also { main.window.decorView.dispatchTouchEvent(it) }.recycle()
        }
    }

    /** A key goes to the top window, as the focused window gets it: a dialog over the activity, else the activity. */
    private fun press(event: KeyEvent) {
        val top = windows().last()
        if (top === main.window.decorView) main.dispatchKeyEvent(event) else top.dispatchKeyEvent(event)
    }

    /** The shown windows' root views, bottom to top: the activity's, then its dialogs'. */
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null))
        val decor = main.window.decorView
        @Suppress("UNCHECKED_CAST")
        return listOf(decor) + (views as List<View>).filter {
            it !== decor && it.isShown && (it.layoutParams as? WindowManager.LayoutParams)?.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION &&
                generateSequence(it.context) { c -> (c as? ContextWrapper)?.baseContext.takeIf { c !is Activity } }.any { c -> c === main }
        }
    }

    /** The texts on screen, top to bottom as composed. */
    fun screenTexts(): List<String> = nodes().flatMap { texts(it) }.distinct()

    /** Where the first node that shows [text] stands in its window. */
    fun boundsOf(text: String): Rect = nodes().first { text in texts(it) }.boundsInWindow

    /** The player's view that shows (the URL it opened, its engine), if any. */
    fun video(): TordanorVideo? = videos().firstOrNull()

    /** Every player view in the shown windows, in layout order. */
    fun videos(): List<TordanorVideo> {
        fun find(view: View): List<TordanorVideo> = (view as? TordanorVideo)?.let(::listOf)
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { find(group.getChildAt(it)) } }.orEmpty()
        return windows().flatMap { find(it) }
    }

    /** How many of the screen's nodes show [text]. */
    fun textCount(text: String): Int = nodes().count { text in texts(it) }

    /** The texts in the node that holds the remote's focus. */
    fun focusedTexts(): List<String> {
        fun all(node: SemanticsNode): List<String> = texts(node) + node.children.flatMap { all(it) }
        return nodes().filter { it.config.getOrNull(SemanticsProperties.Focused) == true }.flatMap { all(it) }
    }

    /** Draws the window into a PNG under target/start and returns it. */
    fun screenshot(name: String = "step-${shot++}"): File {
        val view = main.window.decorView
        val width = view.width.takeIf { it > 0 } ?: 1280
        val height = view.height.takeIf { it > 0 } ?: 720
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        windows().drop(1).forEach { window ->
            canvas.save()
            canvas.translate((width - window.width) / 2f, (height - window.height) / 2f)
            window.draw(canvas)
            canvas.restore()
        }
        outDir.mkdirs()
        return File(outDir, "$device-$name.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    /**
     * Lets the main looper run for 1.5 s. Snapshot changes are applied here too, every 100 ms as frames would:
     * Compose's own applier runs on a main-looper message that a reset between tests can drop, after which nothing
     * would recompose, and a state shown for a moment (a loading flash) would be missed.
     */
    fun idle() {
        repeat(3) {
            repeat(5) {
                Snapshot.sendApplyNotifications()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            layOut()
            Thread.sleep(50)
        }
    }

    /**
     * Measures and places the window's Compose content as the screen's frames would: the looper alone leaves its
     * nodes unplaced, and the D-pad's focus search goes by their places.
     */
    private fun layOut() {
        if (!::mainController.isInitialized) return
        fun walk(view: View) {
            if (view is ViewRootForTest) view.measureAndLayoutForTest()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        windows().forEach { walk(it) }
    }

    private fun <T : Any> waitFor(get: () -> T?): T {
        repeat(100) {
            get()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
        error("StartActivity forwarded to no activity")
    }

    private fun nodes(): List<SemanticsNode> {
        val roots = mutableListOf<ViewRootForTest>()
        fun walk(view: View) {
            if (view is ViewRootForTest) roots += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        windows().forEach { walk(it) }
        val out = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) {
            out += node
            node.children.forEach { collect(it) }
        }
        roots.forEach { collect(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)

    /** A described box's button (its description set on the box around it). */
    private fun clickableChild(node: SemanticsNode): SemanticsNode? =
        node.children.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null } ?: node.children.firstNotNullOfOrNull { clickableChild(it) }

    private fun clickableAncestor(node: SemanticsNode): SemanticsNode? {
        var parent = node.parent
        while (parent != null && parent.config.getOrNull(SemanticsActions.OnClick) == null) parent = parent.parent
        return parent
    }

    companion object {
        /** The starts launched since the last [closeAll]. */
        private val launched = mutableListOf<AppStart>()

        fun closeAll() {
            launched.forEach { it.close() }
            launched.clear()
        }
    }
}

private object NoMotion : MotionDurationScale {
    override val scaleFactor = 0f
}
