/*
 * Shows a live back-camera preview under a translucent overlay and feeds its frames to a barcode
 * analyser, reporting decoded text through onAction and failures through onError. The provider
 * future, single-thread executor and use cases are remembered, so recompositions reuse them. A
 * listener on the provider future binds the camera once the provider is ready. A coroutine waits
 * for the same future, then follows the view model's QR camera state, unbinding on LoginSuccess
 * and rebinding otherwise; disposal unbinds everything and stops the executor.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose.qrcode

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import com.tordanor.android.settings_core.SettingsModel
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

@Composable
fun PreviewViewComposable(
    lifecycleOwner: LifecycleOwner,
    viewModel: MobileSettingsViewModel,
    onAction: (code: String?) -> Unit,
    onError: (code: QrErrorCodes) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The collector below overwrites this with each state, and both the analyser callback and the
    // bind guard read it.
    var lastQrCameraState: SettingsModel.QrCameraState = remember { SettingsModel.QrCameraState.NotStarted }

    val cameraProviderFuture = remember {
        ProcessCameraProvider.getInstance(context)
    }
    // Runs the analyser on one background thread, so frames are analysed one at a time off the
    // main thread.
    val cameraExecutor = remember { Executors.newSingleThreadExecutor() }
    val cameraCaptureUseCase = remember { ImageCapture.Builder().build() }
    val barcodeAnalyser = remember {
        // Decoded data is forwarded only while the last seen state is not LoginSuccess; errors
        // pass through unchanged.
        BarcodeAnalyser(
            { if (lastQrCameraState != SettingsModel.QrCameraState.LoginSuccess) onAction(it.data) },
            { onError(it) },
        )
    }
    val imageAnalysisUseCase = remember {
        ImageAnalysis.Builder().run {
            // Frames that arrive while the analyser is still busy are dropped instead of queued.
            setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            build()
        }.apply {
            setAnalyzer(cameraExecutor, barcodeAnalyser)
        }
    }
    // The lazy delegate defers the blocking get until first use; the listener and the coroutine
    // below touch it only after the future has completed.
    val cameraProvider by remember { lazy { cameraProviderFuture.get() } }

    // Keyed on Unit, so this cleanup runs only when the composable leaves the composition.
    DisposableEffect(Unit) {
        onDispose {
            cameraProvider.unbindAll()
            cameraExecutor.shutdown()
        }
    }

    AndroidView(
        factory = {
            FrameLayout(it).apply {
                val previewView = PreviewView(it).apply {
                    scaleType = PreviewView.ScaleType.FILL_CENTER
                }
                // White with alpha 100 of 255 marks scanning; black replaces it after login.
                val scanDelegatePreviewColor = Color(255, 255, 255, 100)
                val frameColor = Color.Black
                val cameraOverlay = CameraOverlay(it, null)
                cameraOverlay.setOverlayColor(scanDelegatePreviewColor)
                previewView.controller
                addView(previewView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Added after the preview, so the overlay draws on top of it.
                addView(cameraOverlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                val cameraPreview =
                    Preview.Builder().build().also { it.setSurfaceProvider(previewView.surfaceProvider) }

                // Bind the camera once the provider is ready, unless the login has already succeeded
                if (lastQrCameraState != SettingsModel.QrCameraState.LoginSuccess) {
                    cameraProviderFuture.addListener(
                        {
                            try {
                                // Unbinding first clears earlier bindings so all three use cases
                                // are bound together; any exception is reported as CameraError.
                                cameraProvider.unbindAll()
                                cameraProvider.bindToLifecycle(
                                    lifecycleOwner,
                                    CameraSelector.DEFAULT_BACK_CAMERA,
                                    cameraPreview, cameraCaptureUseCase, imageAnalysisUseCase
                                )
                            } catch (e: Exception) {
                                onError(QrErrorCodes.CameraError)
                            }
                        },
                        ContextCompat.getMainExecutor(it)
                    )
                }
                scope.launch {
                    // Suspends until the provider future completes, so the collector never uses
                    // the provider before it is ready.
                    suspendCancellableCoroutine<Unit> { cont -> cameraProviderFuture.addListener({ cont.resume(Unit) }, ContextCompat.getMainExecutor(context)) }
                    // Follow the QR camera state: stop the camera after login, otherwise keep it bound
                    viewModel.qrCameraState.collect { state ->
                        lastQrCameraState = state
                        if (state == SettingsModel.QrCameraState.LoginSuccess) {
                            // Unbinding stops preview and analysis, so no further frames reach the
                            // analyser.
                            cameraProvider.unbindAll()
                            cameraOverlay.setOverlayColor(frameColor)
                        } else {
                            cameraOverlay.setOverlayColor(scanDelegatePreviewColor)
                            // Every non-success state, NotStarted included, rebinds the camera, so
                            // a later state after LoginSuccess restarts scanning.
                            try {
                                cameraProvider.unbindAll()
                                cameraProvider.bindToLifecycle(
                                    lifecycleOwner,
                                    CameraSelector.DEFAULT_BACK_CAMERA,
                                    cameraPreview, cameraCaptureUseCase, imageAnalysisUseCase
                                )
                            } catch (e: Exception) {
                                onError(QrErrorCodes.CameraError)
                            }
                        }
                    }
                }
            }
        },
        modifier = Modifier.fillMaxSize(),
    )
}
