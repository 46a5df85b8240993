package com.tordanor.android.settings_ui.presentation.mobile.compose.qrcode

import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.SettableImageProxy
import androidx.compose.ui.node.`NodeChainKt$fillVector$1`
import com.facebook.`FacebookException$$ExternalSyntheticLambda0`
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.tordanor.media_ui.cast.`CastManager$$ExternalSyntheticLambda0`
import com.tordanor.media_ui.cast.`CastManager$$ExternalSyntheticLambda1`
import com.tordanor.media_ui.cast.`ChromeCastDeviceDialogKt$ChromeCastDeviceDialog$1$1`
import java.util.concurrent.TimeUnit

class BarcodeAnalyser(
    successCallback: `CameraSourceScreenKt$PreviewViewComposable$analyzer$1$1`,
    errorCallback: `ChromeCastDeviceDialogKt$ChromeCastDeviceDialog$1$1`,
) : ImageAnalysis.Analyzer {
    val successCallback: Function1<*, *> = successCallback
    val errorCallback: Function0<*> = errorCallback

    var lastAnalyzedTimeStamp: Long = 0

    override fun getDefaultTargetResolution() {}

    @OptIn(ExperimentalGetImage::class)
    override fun analyze(image: SettableImageProxy) {
        val currentTimestamp = System.currentTimeMillis()
        // Throttles analysis to one frame per 2000 ms. lastAnalyzedTimeStamp starts at 0, so the
        // first frame is always analysed. With frames at 5000, 6500 and 7000 ms, the frame at 6500
        // is dropped and the one at 7000 passes, because the difference is exactly 2000.
        if (currentTimestamp - lastAnalyzedTimeStamp >= TimeUnit.SECONDS.toMillis(2)) {
            val mediaImage = image.image
            if (mediaImage != null) {
                // Passing the rotation lets the scanner read codes from a rotated sensor image.
                val inputImage: InputImage = InputImage.fromMediaImage(mediaImage, image.imageInfo.rotationDegrees)

                // 256: QR code format
                val options = BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(256)
                    .build()

                val scanner = BarcodeScanning.getClient(options)

                // The frame stays open while the scan runs and is handed to the complete listener.
                scanner.process(inputImage)
                    .addOnSuccessListener(`CastManager$$ExternalSyntheticLambda1`(2, `NodeChainKt$fillVector$1`(this, 29)))
                    .addOnFailureListener(`CastManager$$ExternalSyntheticLambda0`(25))
                    .addOnCompleteListener(`FacebookException$$ExternalSyntheticLambda0`(image, 2))
            }
            lastAnalyzedTimeStamp = currentTimestamp
        } else {
            // A dropped frame must be closed, or CameraX stops delivering new frames to the
            // analyzer.
            image.close()
        }
    }
}
