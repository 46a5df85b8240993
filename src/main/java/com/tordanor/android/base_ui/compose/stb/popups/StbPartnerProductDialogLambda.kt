/*
 * Renders the body of a partner product popup in one of two layouts picked by classId. With
 * classId 0 the caller passes a BoxWithConstraintsScope and gets a QR code of url beside a header
 * and description, plus an OK button that takes focus and sends 1 to updatePaidPopup. With any
 * other classId the caller passes a ColumnScope and gets a header bar above a WebView showing url.
 * There, the header's back action and the system back key both send 0. The scope passed as p1 has
 * to match classId, since it is cast without a check.
 */
package com.tordanor.android.base_ui.compose.stb.popups

import android.graphics.Bitmap
import android.webkit.WebView

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView

import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseHeaderPart
import com.tordanor.android.base_ui.compose.stb.CustomGradientButton
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_2Bold
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.utils.toBitmap
import com.tvalb.android.R

/**
 * updatePaidPopup is the only way this content reports out: it receives 1 from the OK button and 0
 * from either back path.
 */
class StbPartnerProductDialogLambda(
    private val updatePaidPopup: (Int) -> Unit,
    private val url: String,
    private val classId: Int
) {

    @Composable
    operator fun invoke(p1: Any) {

        // Encodes the url as a square QR code; returns null when encoding fails.
        fun initQrCode(qrCodeWriter: QRCodeWriter, contentSize: Float): Bitmap? {
            val bitMatrix: BitMatrix
            var bitmap: Bitmap? = null
            try {
                // contentSize is truncated to whole pixels for both sides, so 576.8 becomes a 576
                // by 576 matrix.
                bitMatrix = qrCodeWriter.encode(
                    url,
                    BarcodeFormat.QR_CODE,
                    contentSize.toInt(),
                    contentSize.toInt()
                )
                // Any exception from encode or from this conversion leaves bitmap null; it is only
                // logged at verbose level.
                bitmap = bitMatrix.toBitmap()
            } catch (e: Exception) {
                SPlog.v("QR CODE", e.toString())
            }
            return bitmap
        }

        when (classId) {
            0 -> {
                // Any other scope passed with classId 0 makes this cast throw ClassCastException.
                val boxScope = p1 as BoxWithConstraintsScope
                // The QR side is the available height minus twice value72dp, the same inset used
                // as the column's vertical padding; with maxHeight 720dp and value72dp at 72dp
                // this gives 576dp, then converted to pixels.
                val qrContentSize =
                    getAppDimens().getPxByDp(
                        boxScope.maxHeight - getAppDimens().value72dp * 2f
                    )
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = getAppDimens().value92dp,
                            vertical = getAppDimens().value72dp
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        // The QR box takes 35.5169% of the row width; the text column gets
                        // whatever is left after the spacer through weight(1f).
                        Box(
                            modifier = Modifier.fillMaxWidth(35.5169F / 100F)
                        ) {
                            val qrCodeWriter = remember { QRCodeWriter() }
                            // remember has no keys, so the code is encoded once when this box
                            // enters composition; a later change in maxHeight does not re-encode
                            // it.
                            val qrCodeState = remember {
                                mutableStateOf(initQrCode(qrCodeWriter, qrContentSize))
                            }
                            // When encoding returned null the image is skipped and the box stays
                            // empty.
                            qrCodeState.value?.apply {
                                Image(
                                    bitmap = this.asImageBitmap(),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .clip(
                                            RoundedCornerShape(
                                                getAppDimens().value20dp
                                            )
                                        )
                                )
                            }

                        }
                        Spacer(modifier = Modifier.width(getAppDimens().value52dp))
                        Column(
                            modifier = Modifier.weight(1f),
                            horizontalAlignment = Alignment.Start,
                            verticalArrangement = Arrangement.Top,
                        ) {
                            StbTextTitle0_2Bold(
                                text = stringResource(R.string.go_to_app_header),
                                modifier = Modifier.width(getAppDimens().value525dp)
                            )
                            Spacer(modifier = Modifier.height(getAppDimens().value28dp))
                            StbTextBody1Bold(
                                text = stringResource(
                                    R.string.go_to_app_description_stb
                                ),
                                color = getStbAppColors().material.onSurfaceVariant,
                                modifier = Modifier.width(getAppDimens().value525dp)
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(getAppDimens().value56dp))
                    // The caller's requestFocus = true: the button is enabled and takes the focus when the dialog opens.
                    val okRequester = remember { FocusRequester() }
                    // The click lambda is remembered with updatePaidPopup as its key, so the
                    // button keeps the same instance across recompositions until the callback
                    // changes.
                    CustomGradientButton(
                        modifier = Modifier.width(getAppDimens().value292dp),
                        text = stringResource(R.string.stb_custom_dialog_ok),
                        color = getStbAppColors().material.onSurface,
                        buttonClick = remember(updatePaidPopup) { { updatePaidPopup(1) } },
                        focusRequester = okRequester,
                        enabled = true,
                    )
                    // The effect runs once, after the first composition has attached okRequester
                    // to the button; requesting focus needs that attachment.
                    LaunchedEffect(Unit) { okRequester.requestFocus() }
                }
            }
            else -> {
                // weight(1f) below is a ColumnScope extension, so this cast lets the WebView fill
                // the height left under the header.
                val columnScope = p1 as ColumnScope
                // One remembered lambda serves both the header's back button and the system back
                // key.
                val goBackLambda = remember(updatePaidPopup) {
                    { updatePaidPopup(0) }
                }
                MobileBaseHeaderPart(
                    title = stringResource(R.string.stb_v3_settings_account_settings_header_content),
                    onBack = goBackLambda,
                    rightContent = {}
                )
                // factory creates the WebView once, update calls loadUrl on first composition and
                // on each recomposition of this view, and onRelease destroys the WebView when it
                // leaves composition.
                AndroidView(
                    modifier = with(columnScope) { Modifier.fillMaxWidth().weight(1f) },
                    factory = { context -> WebView(context) },
                    update = { webView ->
                        webView.loadUrl(url)
                    },
                    onRelease = { webView -> webView.destroy() }
                )
                // Consumes the system back press while this content is composed and routes it
                // through updatePaidPopup.
                BackHandler {
                    goBackLambda()
                }
            }
        }
    }

}
