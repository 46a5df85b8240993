package androidx.emoji2.text

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.Typeface
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Size
import android.view.Menu
import android.view.MenuItem
import android.view.Surface
import android.widget.RelativeLayout
import androidx.appcompat.view.ActionMode
import androidx.appcompat.view.SupportActionModeWrapper
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemWrapperICS
import androidx.appcompat.view.menu.MenuWrapperICS
import androidx.camera.camera2.internal.ZoomControl
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat
import androidx.camera.core.`ImageCapture$1`
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.`Config$_CC`
import androidx.camera.core.impl.utils.futures.FutureCallback
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.processing.AutoValue_SurfaceProcessorNode_OutConfig
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.SurfaceEdge
import androidx.camera.core.processing.`SurfaceEdge$$ExternalSyntheticLambda3`
import androidx.camera.core.processing.SurfaceProcessorInternal
import androidx.collection.SimpleArrayMap
import androidx.compose.runtime.Updater
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.constraintlayout.core.SolverVariable
import androidx.core.internal.view.SupportMenuItem
import androidx.core.util.Pools
import androidx.datastore.core.`SimpleActor$offer$2`
import androidx.datastore.core.SingleProcessDataStore
import androidx.emoji2.text.flatbuffer.MetadataList
import androidx.emoji2.text.flatbuffer.Table
import androidx.fragment.app.`Fragment$$ExternalSyntheticLambda0`
import coil.ImageLoaders
import coil.util._Calls
import com.appsflyer.internal.`AFi1cSDK$$ExternalSyntheticLambda1`
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.BeanProperty
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.introspect.AnnotatedMember
import com.fasterxml.jackson.databind.ser.std.MapSerializer
import com.google.common.util.concurrent.ListenableFuture
import com.moengage.core.Properties
import com.moengage.core.internal.data.`DataTrackingHandler$trackEvent$1`
import com.moengage.core.internal.data.events.EventHandler
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.Attribute
import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.storage.FileManager
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.evaluator.InvalidFilterException
import com.moengage.geofence.internal.Evaluator
import com.moengage.inapp.internal.InAppController
import com.moengage.inapp.internal.InAppInstanceProvider
import com.moengage.inapp.internal.InAppModuleManager
import com.moengage.inapp.internal.ViewHandler
import com.moengage.inapp.internal.model.CampaignPayload
import com.moengage.inapp.internal.model.NativeCampaignPayload
import com.moengage.inapp.internal.model.ViewCreationMeta
import com.moengage.inapp.internal.model.enums.InAppType
import com.moengage.inapp.internal.model.meta.InAppCampaign
import com.moengage.inapp.internal.repository.InAppRepository
import com.moengage.inapp.internal.tasks.`AppOpenHandler$onAppOpen$1`
import com.moengage.inapp.internal.tasks.`ShowTestInApp$$ExternalSyntheticLambda0`
import com.moengage.inapp.internal.tasks.`ShowTestInApp$show$1`
import com.moengage.pushbase.internal.PushBaseInstanceProvider
import com.moengage.pushbase.internal.`UtilsKt$$ExternalSyntheticLambda0`
import com.moengage.richnotification.internal.repository.`ImageManager$saveImage$1`
import com.npaw.core.util.`Timer$$ExternalSyntheticLambda0`
import com.tordanor.android.settings_core.SettingsDomainState
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import org.jsoup.Jsoup
import org.jsoup.parser.Parser
import org.jsoup.select.Selector

class MetadataRepo : ActionMode.Callback, ZoomControl.ZoomImpl, FutureCallback<Surface> {
    @JvmField
    var mRootNode: Any? = null

    @JvmField
    var mTypeface: Any? = null

    @JvmField
    var mMetadataList: Any? = null

    @JvmField
    var mEmojiCharArray: Any? = null

    // Variant 16 backs the rich-push image manager, any other value the in-app open handler.
    constructor(context: Context, sdkInstance: SdkInstance, variant: Int) {
        when (variant) {
            16 -> {
                this.mMetadataList = context
                this.mEmojiCharArray = sdkInstance
                this.mRootNode = "RichPush_5.1.0_ImageManager"
                this.mTypeface = FileManager(context, sdkInstance)
            }
            else -> {
                this.mMetadataList = context
                this.mEmojiCharArray = sdkInstance
                this.mRootNode = "InApp_8.4.0_AppOpenHandler"
                this.mTypeface = InAppInstanceProvider.`getRepositoryForInstance$inapp_release`(context, sdkInstance)
            }
        }
    }

    // Variant 17 holds the settings screen states, any other value the solver pools.
    constructor(variant: Int) {
        // Any value other than 17 builds three pools of up to 256 entries and a 32-slot variable
        // array.
        if (variant != 17) {
            mMetadataList = Pools.SimplePool<Any>(256, 1)
            mEmojiCharArray = Pools.SimplePool<Any>(256, 1)
            mRootNode = Pools.SimplePool<Any>(256, 1)
            mTypeface = arrayOfNulls<SolverVariable>(32)
            return
        }
        mRootNode = SettingsDomainState.MainScreen
        mTypeface = SettingsDomainState.Default
    }

    constructor() {

    }

    constructor(typeface: Typeface, metadataList: MetadataList) {
        this.mTypeface = typeface
        this.mMetadataList = metadataList
        mRootNode = `MetadataRepo$Node`(1024)
        val metadataList1: Table = this.mMetadataList as MetadataList
        // Slot 6 holds the item vector. __offset returns 0 when the field is absent, so a list
        // without items yields an empty array and no loop passes. Otherwise the int at vectorPos
        // is a relative offset to the vector, whose first int is its length.
        val listOffset: Int = metadataList1.__offset(6)
        val listLength: Int =
            if (listOffset != 0) {
                val vectorPos = listOffset + metadataList1.bb_pos
                metadataList1.bb.getInt(metadataList1.bb.getInt(vectorPos) + vectorPos)
            } else {
                0
            }
        this.mEmojiCharArray = CharArray(listLength * 2)
        val metadataList2: Table = this.mMetadataList as MetadataList
        val itemsOffset: Int = metadataList2.__offset(6)
        val itemCount: Int =
            if (itemsOffset != 0) {
                val vectorPos = itemsOffset + metadataList2.bb_pos
                metadataList2.bb.getInt(metadataList2.bb.getInt(vectorPos) + vectorPos)
            } else {
                0
            }
        for (index in 0 until itemCount) {
            val typefaceEmojiRasterizer = TypefaceEmojiRasterizer(this, index)
            val metadataItem: Table = typefaceEmojiRasterizer.metadataItem
            val idOffset: Int = metadataItem.__offset(4)
            Character.toChars(
                if (idOffset != 0) metadataItem.bb.getInt(idOffset + metadataItem.bb_pos) else 0,
                this.mEmojiCharArray as CharArray,
                index * 2,
            )
            // put() takes codepointsLength - 1 as its end index, so an item with no code points is
            // refused before it reaches the trie.
            _Calls.checkArgument(
                typefaceEmojiRasterizer.codepointsLength > 0,
                "invalid metadata codepoint length",
            )
            (this.mRootNode as `MetadataRepo$Node`).put(
                typefaceEmojiRasterizer,
                0,
                typefaceEmojiRasterizer.codepointsLength - 1,
            )
        }
    }


    constructor(metadataList: Any?) {
        this.mMetadataList = metadataList
    }

    constructor(internal: CameraInternal?, surfaceProcessorInternal: SurfaceProcessorInternal?) {
        mEmojiCharArray = internal
        this.mMetadataList = surfaceProcessorInternal
    }


    fun child(): MetadataRepo {
        // The child shares the same mMetadataList reference and starts with every other field
        // null.
        return MetadataRepo(mMetadataList)
    }

    fun clearHtmlAssetsCache() {
        Logger.`log$default`(
            (this.mEmojiCharArray as SdkInstance).logger,
            0,
            null,
            null,
            `AppOpenHandler$onAppOpen$1`(this, 1),
            7,
        )
        val campaignList = Evaluator.entityToCampaign((mTypeface as InAppRepository).localRepository.getAllCampaigns())
        // Only HTML campaigns own HTML assets. The set removes repeated ids.
        val campaignIds = campaignList.filter {
            (it as InAppCampaign).campaignMeta.inAppType == InAppType.HTML
        }.map {
            (it as InAppCampaign).campaignMeta.campaignId
        }.toSet()
        Parser(mMetadataList as Context, mEmojiCharArray as SdkInstance).deleteHtmlAssetsForCampaignIds(
            campaignIds,
        )
    }

    override fun addRequestOption(builder: Preview.Builder) {
        val cropRegion = mEmojiCharArray as Rect?
        if (cropRegion != null) {
            builder.setCaptureRequestOption(
                CaptureRequest.SCALER_CROP_REGION,
                cropRegion,
            )
        }
    }

    fun createAndSendSurfaceOutput(edge: SurfaceEdge, entry: Map.Entry<*, *>) {
        val surfaceEdge: SurfaceEdge = entry.value as SurfaceEdge
        val size: Size = edge.mStreamSpec.resolution
        val format: Int = (entry.key as AutoValue_SurfaceProcessorNode_OutConfig).format
        val rect: Rect? = (entry.key as AutoValue_SurfaceProcessorNode_OutConfig).cropRect
        val degrees: Int = (entry.key as AutoValue_SurfaceProcessorNode_OutConfig).rotationDegrees
        val mirroring: Boolean = (entry.key as AutoValue_SurfaceProcessorNode_OutConfig).mirroring
        var cameraInternal: CameraInternal? = null
        // The camera is passed on only for edges with a camera transform. Otherwise the output
        // surface gets null.
        if (edge.mHasCameraTransform) {
            cameraInternal = mEmojiCharArray as CameraInternal?
        }

        Updater.checkMainThread()
        surfaceEdge.checkNotClosed()
        // The flag is set before the async chain starts, so a second call for the same edge fails
        // here rather than creating two consumers.
        _Calls.checkState(!surfaceEdge.mHasConsumer, "Consumer can only be linked once.")
        surfaceEdge.mHasConsumer = true
        val mSettableSurface: SurfaceEdge.SettableSurface = surfaceEdge.mSettableSurface
        val createOutputSurfaceAsync = `SurfaceEdge$$ExternalSyntheticLambda3`(
            surfaceEdge,
            mSettableSurface,
            format,
            size,
            rect,
            degrees,
            mirroring,
            cameraInternal,
        )
        Futures.addCallback(
            Futures.transformAsync(
                mSettableSurface.getSurface(),
                createOutputSurfaceAsync,
                ImageLoaders.mainThreadExecutor(),
            ),
            `ImageCapture$1`(this, 24),
            ImageLoaders.mainThreadExecutor(),
        )
    }

    fun displayTestInAppIfPossible(payload: CampaignPayload) {
        val controllerForInstance: InAppController =
            InAppInstanceProvider.`getControllerForInstance$inapp_release`(mEmojiCharArray as SdkInstance)
        // Self-handled templates never build a view here.
        if ("SELF_HANDLED" == payload.getTemplateType()) {
            payload as NativeCampaignPayload
            InAppInstanceProvider.`getCacheForInstance$inapp_release`(mEmojiCharArray as SdkInstance)
            return
        }
        val viewCreationMeta: ViewCreationMeta =
            com.moengage.inapp.internal.UtilsKt.getViewCreationMeta(mMetadataList as Context)
        val viewHandler: ViewHandler = controllerForInstance.viewHandler
        val buildInApp: RelativeLayout? = viewHandler.buildInApp(payload, viewCreationMeta)
        if (buildInApp == null) {
            Logger.`log$default`(
                (mEmojiCharArray as SdkInstance).logger,
                0,
                null,
                null,
                `ShowTestInApp$show$1`(this, 1),
                7,
            )
            showErrorDialog(
                "Something went wrong in creating the in-app view. Cannot show in-app." +
                    "\n    Try again or Contact MoEngage Support. Draft-id: " + (mRootNode as String?),
            )
            return
        }
        val displayMetrics: DisplayMetrics =
            (mMetadataList as Context).resources.displayMetrics
        val widthPixels: Int = displayMetrics.widthPixels
        val heightPixels: Int = displayMetrics.heightPixels
        // The view is measured unconstrained to compare its natural height with the screen.
        buildInApp.measure(0, 0)
        widthPixels < buildInApp.measuredWidth
        if (heightPixels < buildInApp.measuredHeight) {
            showErrorDialog(
                "Created in-app exceeds screen dimensions.\n Cannot show in-app, " +
                    "please check and edit the in-app template on MoEngage Dashboard.",
            )
            return
        }
        val currentOrientation: Int =
            com.moengage.inapp.internal.UtilsKt.getCurrentOrientation(mMetadataList as Context)
        if (!com.moengage.inapp.internal.UtilsKt.canShowInAppInCurrentOrientation(
                payload.getSupportedOrientations(),
                currentOrientation,
            )
        ) {
            Logger.`log$default`(
                (mEmojiCharArray as SdkInstance).logger,
                0,
                null,
                null,
                `ShowTestInApp$show$1`(this, 2),
                7,
            )
            showErrorDialog("Cannot show in-app in the current orientation")
            return
        }
        // With no current activity the in-app is dropped without an error dialog.
        val activity: Activity = InAppModuleManager.getActivity() ?: return
        viewHandler.addInAppToViewHierarchy(activity, buildInApp, payload, false)
    }

    fun getActionModeWrapper(actionMode: ActionMode): SupportActionModeWrapper {
        val arrayList: ArrayList<SupportActionModeWrapper?> = mRootNode as ArrayList<SupportActionModeWrapper?>
        val size: Int = arrayList.size
        // Lookup is by identity, so the same ActionMode always gets the same wrapper. New wrappers
        // are appended and never removed here.
        for (i in 0 until size) {
            val supportActionModeWrapper: SupportActionModeWrapper? = arrayList[i]
            if (supportActionModeWrapper != null && supportActionModeWrapper.mWrappedObject === actionMode) {
                return supportActionModeWrapper
            }
        }
        val supportActionModeWrapper2 =
            SupportActionModeWrapper(mEmojiCharArray as Context, actionMode)
        arrayList.add(supportActionModeWrapper2)
        return supportActionModeWrapper2
    }

    fun getAndSerialize(
        jsonGenerator: JsonGenerator,
        jsonSerializerProvider: SerializerProvider?,
        any: Any,
    ) {
        // A null value writes nothing at all.
        val value = (mEmojiCharArray as AnnotatedMember).getValue(any) ?: return
        if (value !is Map<*, *>) {
            val javaType = (mMetadataList as BeanProperty).type
            jsonSerializerProvider!!.reportBadDefinition(
                java.lang.String.format(
                    "Value returned by 'any-getter' %s() not java.util.Map but %s",
                    (mEmojiCharArray as AnnotatedMember).name,
                    value.javaClass.name,
                ),
            )
            throw NullPointerException()
        }
        // A prepared MapSerializer is used when present, otherwise the general serializer in
        // mRootNode.
        val mapSerializer = mTypeface as MapSerializer?
        if (mapSerializer != null) {
            mapSerializer.serializeWithoutTypeInfo(
                value,
                jsonGenerator,
                jsonSerializerProvider,
            )
            return
        }
        (mRootNode as JsonSerializer<Any>).serialize(
            jsonGenerator,
            jsonSerializerProvider,
            value,
        )
    }

    fun getImageFromUrl(campaignId: String, imageUrl: String): Bitmap? {
        return try {
            // Images are stored under the SHA-256 of their URL inside a directory named by
            // campaign id. A missing file gives null, and any throwable is logged and also gives
            // null.
            val sha256ForString: String = CoreUtils.getSha256ForString(imageUrl)
            if ((mTypeface as FileManager).fileExistsInDirectory(
                    campaignId,
                    sha256ForString,
                )
            ) {
                BitmapFactory.decodeFile(
                    (mTypeface as FileManager).getPathForFile(campaignId, sha256ForString),
                )
            } else {
                null
            }
        } catch (th: Throwable) {
            Logger.`log$default`(
                (mEmojiCharArray as SdkInstance).logger,
                1,
                th,
                null,
                `ImageManager$saveImage$1`(
                    this,
                    1,
                ),
                4,
            )
            null
        }
    }


    override fun getMaxZoom(): Float {
        val maxZoom = (mMetadataList as CameraCharacteristicsCompat)
            .get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) as Float?
            ?: return 1.0f
        // A missing or sub-1 maximum becomes 1.0, so the maximum is never below getMinZoom().
        if (maxZoom < 1.0f) {
            return 1.0f
        }
        return maxZoom
    }

    fun getMenuWrapper(menuBuilder: MenuBuilder): Menu {
        // Wrappers are cached per MenuBuilder, so create and prepare calls for one menu share a
        // wrapper.
        var menu = (mTypeface as SimpleArrayMap<Any?, Any?>)[menuBuilder] as Menu?
        if (menu == null) {
            menu = MenuWrapperICS(mEmojiCharArray as Context, menuBuilder)
            (mTypeface as SimpleArrayMap<Any?, Any?>).put(menuBuilder, menu)
        }
        return menu
    }

    override fun getMinZoom(): Float {
        return 1.0f
    }

    // Remembers the first two values in fields and only builds a set from the third one on.
    fun isDup(str: String): Boolean {
        if (mEmojiCharArray as String? == null) {
            mEmojiCharArray = str
            return false
        }
        if (str == mEmojiCharArray as String) {
            return true
        }
        if (mRootNode as String? == null) {
            mRootNode = str
            return false
        }
        if (str == mRootNode as String) {
            return true
        }
        if (mTypeface as HashSet<String?>? == null) {
            mTypeface = HashSet<String?>(16)
            (mTypeface as HashSet<String?>).add(mEmojiCharArray as String?)
            (mTypeface as HashSet<String?>).add(mRootNode as String?)
        }
        return !(mTypeface as HashSet<String?>).add(str)
    }

    fun offer(message: SingleProcessDataStore.Message<*>) {
        // trySend never suspends. A closed channel rethrows its close cause, or a parse exception
        // when it was closed without one.
        val result: Any? = (mRootNode as Channel<Any?>).trySend_JP2dKIU(message)
        if (result is ChannelResult.Closed) {
            throw result.cause
                ?: Selector.SelectorParseException("Channel was closed normally", 2)
        }
        // Any remaining failure stops here, so the counter below only counts messages that were
        // actually queued.
        check(result !is ChannelResult.Failed)
        // Only the first pending message starts the consumer coroutine.
        if ((mTypeface as AtomicInteger).getAndIncrement() == 0) {
            Jsoup.`launch$default`(mMetadataList as CoroutineScope, null, 0, `SimpleActor$offer$2`(this, null), 3)
        }
    }

    override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
        return (mMetadataList as android.view.ActionMode.Callback).onActionItemClicked(
            getActionModeWrapper(
                actionMode,
            ),
            MenuItemWrapperICS(
                mEmojiCharArray as Context,
                menuItem as SupportMenuItem?,
            ),
        )
    }

    override fun onCaptureResult(result: TotalCaptureResult) {
        // mRootNode is non-null only while a zoom request waits. It completes when a capture
        // result carries the exact crop region that was requested. Clearing both fields keeps
        // later matching frames from completing it again.
        if (mRootNode != null) {
            val request: CaptureRequest? = result.request as CaptureRequest?
            val rect: Rect? =
                if (request == null) null else request.get(CaptureRequest.SCALER_CROP_REGION)
            val mSetCompleterToZoomRatioOne: Rect? =
                mTypeface as Rect?
            if (mSetCompleterToZoomRatioOne != null && mSetCompleterToZoomRatioOne == rect) {
                (mRootNode as CallbackToFutureAdapter.Completer<Any?>).set(null)
                mRootNode = null
                mTypeface = null
            }
        }
    }

    override fun onCreateActionMode(actionMode: ActionMode, menuBuilder: MenuBuilder): Boolean {
        return (mMetadataList as android.view.ActionMode.Callback).onCreateActionMode(
            getActionModeWrapper(
                actionMode,
            ),
            getMenuWrapper(menuBuilder),
        )
    }

    override fun onDestroyActionMode(actionMode: ActionMode) {
        (mMetadataList as android.view.ActionMode.Callback).onDestroyActionMode(
            getActionModeWrapper(
                actionMode,
            ),
        )
    }

    override fun onFailure(th: Throwable) {
        val completer: CallbackToFutureAdapter.Completer<Any?> =
            mEmojiCharArray as CallbackToFutureAdapter.Completer<Any?>
        // Cancellation turns into a RequestCancelledException whose message is mRootNode followed
        // by " cancelled.". Every other failure completes the completer with null.
        if (th is CancellationException) {
            _Calls.checkState(
                completer.setException(
                    SurfaceRequest.RequestCancelledException(
                        `Config$_CC`.m(
                            StringBuilder(),
                            mRootNode as String?,
                            " cancelled.",
                        ),
                        th,
                    ),
                ),
                null,
            )
        } else {
            completer.set(null)
        }
    }

    override fun onPrepareActionMode(actionMode: ActionMode, menuBuilder: MenuBuilder): Boolean {
        return (mMetadataList as android.view.ActionMode.Callback).onPrepareActionMode(
            getActionModeWrapper(
                actionMode,
            ),
            getMenuWrapper(menuBuilder),
        )
    }

    override fun onSuccess(surface: Surface?) {
        // The surface argument is not used. Only the outcome of the stored future is forwarded to
        // the completer.
        Futures.propagateTransform(
            true,
            mMetadataList as ListenableFuture<Any?>,
            mEmojiCharArray as CallbackToFutureAdapter.Completer<Any?>,
            ImageLoaders.directExecutor(),
        )
    }

    fun release() {
        val defaultSurfaceProcessor = mMetadataList as SurfaceProcessorInternal as DefaultSurfaceProcessor
        // getAndSet(true) lets only the first release call queue the processor's release task. The
        // main-thread task below is posted on every call.
        if (!defaultSurfaceProcessor.mIsReleaseRequested.getAndSet(true)) {
            defaultSurfaceProcessor.executeSafely(
                `Fragment$$ExternalSyntheticLambda0`(defaultSurfaceProcessor, 17),
                `AFi1cSDK$$ExternalSyntheticLambda1`(3),
            )
        }
        ImageLoaders.mainThreadExecutor()
            .execute(`Fragment$$ExternalSyntheticLambda0`(this, 20))
    }

    override fun resetZoom() {
        // The crop region is dropped first, so addRequestOption stops adding it even when no
        // request is pending.
        mTypeface = null
        mEmojiCharArray = null
        val completer: CallbackToFutureAdapter.Completer<Any?>? =
            mRootNode as CallbackToFutureAdapter.Completer<Any?>?
        if (completer != null) {
            // A pending zoom future is failed rather than left open, and then forgotten so it
            // cannot be completed twice.
            completer.setException(
                InvalidFilterException("Camera is not active."),
            )
            mRootNode = null
        }
    }

    fun saveImage(image: Bitmap, directoryName: String, imageUrl: String): Boolean {
        return try {
            val sha256ForString: String = CoreUtils.getSha256ForString(imageUrl)
            (mTypeface as FileManager).saveImageFile(image, directoryName, sha256ForString)
            (mTypeface as FileManager).fileExistsInDirectory(directoryName, sha256ForString)
        } catch (e: NoSuchAlgorithmException) {
            Logger.`log$default`(
                (mEmojiCharArray as SdkInstance).logger,
                1,
                e,
                null,
                `ImageManager$saveImage$1`(this, 0),
                4,
            )
            false
        }
    }

    fun trackDeviceAttribute(
        context: Context,
        attribute: Attribute,
        isUniqueId: Boolean,
    ) {
        (mMetadataList as SdkInstance).taskHandler.submit(
            Job(
                "TRACK_DEVICE_ATTRIBUTE",
                false,
                `UtilsKt$$ExternalSyntheticLambda0`(this, context, attribute, isUniqueId),
            ),
        )
    }

    fun `trackEvent$core_release`(context: Context, action: String, properties: Properties) {
        // The outer catch covers building the event from the properties. The inner one covers the
        // handler. Each logs a different message.
        try {
            val event = Event(properties.`getPayload$core_release`(),
                action)
            try {
                (mRootNode as EventHandler).trackEvent(context, event)
            } catch (th: Throwable) {
                Logger.`log$default`((mMetadataList as SdkInstance).logger, 1, th, null,
                    `DataTrackingHandler$trackEvent$1`(
                        this,
                        1), 4)
            }
        } catch (th2: Throwable) {
            Logger.`log$default`((mMetadataList as SdkInstance).logger, 1, th2, null,
                `DataTrackingHandler$trackEvent$1`(
                    this,
                    0), 4)
        }
    }

    companion object {
        @JvmStatic
        fun getCampaignPayload(context: Context, instance: SdkInstance, campaignId: String?): Bundle? {
            // A null campaign id returns null without touching the repository.
            if (campaignId == null) {
                return null
            }
            Evaluator.getInstance_4()
            return PushBaseInstanceProvider.getRepositoryForInstance(context, instance)
                .getCampaignPayloadForCampaignId(campaignId)
        }

        @JvmStatic
        fun showErrorDialog(message: String?) {
            // Without a current activity no dialog is shown. The builder is prepared on the
            // calling thread and shown on the UI thread.
            val activity: Activity = InAppModuleManager.getActivity() ?: return
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(message).setTitle("Test in-app error")
                .setPositiveButton("OK", `ShowTestInApp$$ExternalSyntheticLambda0`())
            activity.runOnUiThread(`Timer$$ExternalSyntheticLambda0`(builder, 25))
        }
    }
}
