/*
 * Feeds camera frames to an ML Kit barcode scanner limited to one format, letting at most one
 * frame through every 2 seconds. Each decoded code reaches successCallback with its raw text, and
 * a failed scan reports ScanError to errorCallback. Frames that are throttled or carry no media
 * image are closed at once. Scanned frames and their scanner are closed together when the
 * asynchronous task completes.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose.qrcode

import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.TimeUnit

class BarcodeAnalyser(
    val successCallback: (QrScanResult) -> Unit,
    val errorCallback: (QrErrorCodes) -> Unit,
) : ImageAnalysis.Analyzer {

    /**
     * Time in milliseconds when a frame was last let through; starting at 0 means the first frame
     * always passes the 2-second check.
     */
    var lastAnalyzedTimeStamp: Long = 0

    @OptIn(ExperimentalGetImage::class)
    override fun analyze(image: ImageProxy) {
        val currentTimestamp = System.currentTimeMillis()
        // Frames closer than 2000 ms to the last one are dropped. With the last frame at 10 000, a
        // frame at 11 500 is closed unread and one at 12 000 is analyzed.
        if (currentTimestamp - lastAnalyzedTimeStamp >= TimeUnit.SECONDS.toMillis(2)) {
            val mediaImage = image.image
            if (mediaImage != null) {
                val inputImage: InputImage = InputImage.fromMediaImage(mediaImage, image.imageInfo.rotationDegrees)

                // 256: QR code format
                val options = BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(256)
                    .build()

                // A new scanner client is made for each analyzed frame and closed along with that
                // frame when processing ends.
                val scanner = BarcodeScanning.getClient(options)

                scanner.process(inputImage)
                    .addOnSuccessListener { barcodes ->
                        // Each code read from the frame goes to the callback with its raw text.
                        barcodes.forEach { successCallback(QrScanResult(it.rawValue)) }
                    }
                    .addOnFailureListener { errorCallback(QrErrorCodes.ScanError) }
                    .addOnCompleteListener {
                        // Runs after either success or failure, so the frame is always released;
                        // CameraX sends no further frames while this one stays open.
                        image.close()
                        scanner.close()
                    }
            } else {
                image.close()
            }
            // Set when scanning starts, not when it ends, and also for frames with no media image,
            // so both kinds start the next 2-second wait.
            lastAnalyzedTimeStamp = currentTimestamp
        } else {
            image.close()
        }
    }
}
