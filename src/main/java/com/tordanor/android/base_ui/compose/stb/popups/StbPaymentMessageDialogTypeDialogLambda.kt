/*
 * Draws the body of a Compose dialog in one of two layouts, each with a QR code, text and an OK
 * button, or forwards to StbVodDetailsExpandedDescriptionTextFull. The constructor that is called
 * sets variant, and both invoke methods switch on it. The seven fields hold different things in
 * each variant: a PopupDto, a click callback and link states in variant 0; a KFunction, a
 * FocusRequester and the same kinds of states in variant 1; plain strings in variant 2. Both QR
 * layouts size the code from the box's max height and remember a QRCodeWriter and a first bitmap.
 * They re-encode through a LaunchedEffect keyed on a link value and fade the image out while that
 * value ends with "?". A second LaunchedEffect keyed on the token request count and a one-time
 * DisposableEffect hand the same count, link and timer states to other lambdas.
 */
package com.tordanor.android.base_ui.compose.stb.popups

import android.graphics.Bitmap
import androidx.camera.core.impl.`Config$_CC`
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.AnimateAsStateKt
import androidx.compose.animation.core.`Animation$_CC`
import androidx.compose.animation.core.EasingKt
import androidx.compose.animation.core.Motion
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.`Modifier$_CC`
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.AndroidImageBitmap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp
import coil.util._Bitmaps
import coil.util._Logs
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.StbComponentsKt
import com.tordanor.android.error_feature.presentation.stb.compose.`StbErrorScreenKt$StbRedirectToPortalScreen$1$1$2$2$1`
import com.tordanor.android.settings_ui.presentation.stb.compose.`StbLogOutScreenKt$StbLogOutScreen$1$1`
import com.tordanor.android.settings_ui.presentation.stb.compose.`StbSettingsAccountSettingsScreenKt$StbSettingsAccountSettingsScreen$3$1$2$1`
import com.tordanor.android.settings_ui.presentation.stb.compose.`StbSettingsAccountSettingsScreenKt$StbSettingsAccountSettingsScreen$3$1$3`
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.details.StbMoviesDetailsExpandedDescriptionScreenKt
import com.tvalb.android.R
import kotlin.jvm.internal.Lambda
import kotlin.reflect.KFunction
import kotlinx.coroutines.JobSupportKt
import org.jsoup.Jsoup
import org.jsoup.select.Selector

/**
 * Implements Function3 so it can be passed as content taking a receiver, a Composer and flags;
 * super(3) records that arity. The field names fit only variant 0, so check the matching
 * constructor to see what a field holds before you add or change a cast.
 */
class `StbUnAvailableContentDialogsKt$StbPaymentMessageDialogTypeDialog$2$2` : Lambda<Any?>, Function3<Any?, Any?, Any?, Any?> {
    /**
     * Selects the branch. Variants 0 and 1 draw QR layouts from BoxWithConstraints content, and
     * variant 2 renders the expanded description text. The typed invoke treats every value other
     * than 0 like variant 1.
     */
    @JvmField val variant: Int
    /**
     * Holds a MutableState<String> in variants 0 and 1; in variant 1 its value is what gets
     * QR-encoded. In variant 2 it holds the FocusRequester.
     */
    @JvmField val linkTokenDelegate: Any?
    @JvmField val url: String
    /**
     * Holds the PopupDto in variant 0, the KFunction that the OK button calls in variant 1, and
     * the second string passed to the description text in variant 2.
     */
    @JvmField val dtoResult: Any?
    @JvmField val updatePaidPopup: Any?
    @JvmField val tokenRequestCountDelegate: Any?
    @JvmField val linkDelegate: Any?
    @JvmField val countDownTimerDelegate: Any?

    constructor(
        state: MutableState<String>,
        s: String,
        function: KFunction<*>,
        requester: FocusRequester,
        state1: MutableIntState,
        state2: MutableState<String>,
        state3: MutableState<String>
    ) : super(3) {
        // Variant 1 constructor. The typed invoke's else branch casts each field back to the type
        // stored here, so changing an assignment means changing the matching cast.
        variant = 1
        linkTokenDelegate = state
        url = s
        // Cast back to KFunction<Unit> later and wrapped into the OK button's remembered click
        // handler.
        dtoResult = function
        // Passed to the variant 1 OK button as its FocusRequester.
        updatePaidPopup = requester
        // Its intValue keys a LaunchedEffect, so writing a new count restarts that effect.
        tokenRequestCountDelegate = state1
        linkDelegate = state2
        // Shared with both the count-keyed effect and the DisposableEffect.
        countDownTimerDelegate = state3
    }

    /**
     * Variant 0 constructor. The trailing Function1 lands in updatePaidPopup and becomes a key of
     * the OK button's click handler.
     */
    constructor(
        s: String,
        dto: PopupDto,
        state: MutableIntState,
        state1: MutableState<String>,
        state2: MutableState<String>,
        state3: MutableState<String>,
        function: Function1<*, *>
    ) : super(3) {
        variant = 0
        url = s
        // Compared with changed() on each composition; a different dto rebuilds the count-keyed
        // effect's lambda.
        dtoResult = dto
        tokenRequestCountDelegate = state
        linkTokenDelegate = state1
        linkDelegate = state2
        countDownTimerDelegate = state3
        // Kept as Function1 and cast back as such before it is used as a remember key.
        updatePaidPopup = function
    }

    /**
     * Variant 2 constructor. Only the generic invoke reads these fields, and it passes them to the
     * description text in the same order they are taken here.
     */
    constructor(
        s: String,
        s1: String,
        s2: String,
        function: Function1<*, *>,
        requester: FocusRequester,
        s3: String,
        s4: String
    ) : super(3) {
        variant = 2
        url = s
        dtoResult = s1
        tokenRequestCountDelegate = s2
        updatePaidPopup = function
        linkTokenDelegate = requester
        linkDelegate = s3
        countDownTimerDelegate = s4
    }

    /**
     * Composable body for variants 0 and 1. It takes the BoxWithConstraints scope, whose maxHeight
     * sizes the QR code, plus the composer and the change flags. Every remember slot below depends
     * on the groups being opened in the same order on each composition, so adding or moving a
     * remember changes which slot each one reads.
     */
    fun invoke(
        impl: BoxWithConstraintsScopeImpl,
        composer: Composer,
        i: Int
    ) {
        val vertical = Alignment.CenterVertically
        val companion = Modifier.Companion
        // Sentinel that rememberedValue returns for a slot not yet written. Each remember block
        // compares against it by identity to detect the first composition.
        var companion1 = Composer.Empty
        val integer = 0
        val alignment = Alignment.TopStart
        val horizontal = Alignment.Start
        val i2 = 4
        when (variant) {
            0 -> {
                var i3 = i
                // Compose change flags for the receiver: 4 when changed, 2 when unchanged
                if ((i and 14) == 0) i3 =
                        i or if ((composer as ComposerImpl).changed(impl)) i2 else 2

                // Skips the whole body when the masked flags equal 18, meaning the receiver is
                // unchanged, and the composer allows skipping. For example, i3 = 18 gives 18 and
                // 91 = 18, so the body is skipped. i3 = 20, with a changed receiver, gives 16 and
                // the body recomposes.
                if ((i3 and 91) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // QR side in pixels: the box's max height minus twice value72dp, converted
                    // with getPxByDp. If maxHeight were 600dp and value72dp 72dp, 456dp would be
                    // converted. The result is used as both width and height of the first encode
                    // and is also given to the re-encoding effect.
                    val pxByDp =
                        _Bitmaps.getAppDimens(composer).getPxByDp_0680j_4(
                            impl.maxHeight_D9Ej5fM - _Bitmaps.getAppDimens(composer).value72dp * 2
                        )
                    // Reading intValue here makes this content recompose when the count changes;
                    // the value is the LaunchedEffect key below.
                    val tokenRequestCount: Int =
                        (tokenRequestCountDelegate as MutableIntState).intValue
                    val impl3 = composer as ComposerImpl
                    impl3.startReplaceableGroup(-632780174)
                    val changed = impl3.changed(url)
                    val dto = dtoResult as PopupDto
                    // The effect lambda is rebuilt on first composition or when url or the dto
                    // changes. The count, link and timer states are not keys, because a state
                    // object stays the same while its value changes.
                    val z = changed or impl3.changed(
                        dto as Any
                    )
                    val s = url
                    val state = linkTokenDelegate as MutableState<*>
                    val state1 = linkDelegate as MutableState<String>
                    val state2 = countDownTimerDelegate as MutableState<*>
                    var rememberedValue = impl3.rememberedValue()
                    if (z || rememberedValue === companion1) {
                        // Built from url, the dto and the count, link-token, link and timer
                        // states, so the effect reads current state values rather than copies.
                        rememberedValue =
                            `StbUnAvailableContentDialogsKt$StbPaymentMessageDialogTypeDialog$2$2$1$1`(
                                s,
                                dto,
                                tokenRequestCountDelegate as MutableIntState,
                                state,
                                state1,
                                state2,
                                null
                            )
                                .also { impl3.updateRememberedValue(it) }
                    }
                    val function = rememberedValue as Function2<*, *, *>
                    impl3.end(false)
                    // Starts the remembered block and restarts it each time tokenRequestCount
                    // changes. A block rebuilt for a new url or dto does not restart a running
                    // effect on its own, because only the key triggers a restart.
                    Updater.LaunchedEffect(tokenRequestCount, function, impl3)
                    val unit = Unit
                    impl3.startReplaceableGroup(-632753141)
                    var rememberedValue2 = impl3.rememberedValue()
                    // Remembered without keys, so the timer and count states captured on first
                    // composition stay in use for as long as this content is composed. The integer
                    // 3 is passed as given.
                    if (rememberedValue2 === companion1) {
                        rememberedValue2 = `StbErrorScreenKt$StbRedirectToPortalScreen$1$1$2$2$1`(
                            state2,
                            tokenRequestCountDelegate as MutableIntState,
                            3
                        ).also {
                            impl3.updateRememberedValue(
                                it
                            )
                        }
                    }
                    impl3.end(false)
                    // Keyed on Unit, so the effect starts once when this content enters
                    // composition, and its disposal runs only when the content leaves.
                    Updater.DisposableEffect(unit, rememberedValue2 as Function1<*, *>, impl3)

                    // Outer column: full width, padded by value92dp horizontally and value72dp
                    // vertically. The vertical padding is the 2 × value72dp that the QR size
                    // subtracts from maxHeight.
                    val modifier: Modifier = OffsetKt.padding_VpY3zN4(
                        SizeKt.fillMaxWidth(
                            companion,
                            1.0f
                        ),
                        _Bitmaps.getAppDimens(impl3).value92dp,
                        _Bitmaps.getAppDimens(impl3).value72dp
                    )
                    val horizontal2 = Alignment.CenterHorizontally
                    // Caller's click callback; it is the key that rebuilds the OK button's
                    // remembered click handler.
                    val function0 = updatePaidPopup as Function1<*, *>
                    impl3.startReplaceableGroup(-483455358)
                    // Column with top arrangement that centers its children horizontally: the QR
                    // row and then the OK button.
                    val columnMeasurePolicy =
                        ColumnKt.columnMeasurePolicy(Arrangement.Top, horizontal2, impl3)
                    impl3.startReplaceableGroup(-1323940314)
                    val hash = impl3.compoundKeyHash
                    val map = impl3.currentCompositionLocalScope()
                    val function02 = ComposeUiNode.Companion.Constructor_2
                    // Wraps the column modifier into the content that applies it to the node; it
                    // runs after the node has been set up below.
                    val imageBitmap: ComposableLambdaImpl =
                        LayoutKt.modifierMaterializerOf(modifier)
                    // The applier check runs once and the result is reused for every nested node
                    // in this branch. A composer without an Applier fails with
                    // NullPointerException.
                    val z2 = impl3.applier is Applier<*>
                    if (!z2) {
                        Jsoup.invalidApplier()
                        throw NullPointerException()
                    }
                    // Creates the layout node on first insertion and reuses the existing one
                    // afterwards. Either way, the measure policy, locals and key hash below are
                    // written to the current node.
                    impl3.startReusableNode()
                    if (impl3.inserting) {
                        impl3.createNode(function02)
                    } else {
                        impl3.useNode()
                    }
                    val function1 = ComposeUiNode.Companion.SetMeasurePolicy
                    Updater.set_impl(impl3, columnMeasurePolicy, function1)
                    val function2 = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(impl3, map, function2)
                    val function3 = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is written only on insertion or when the stored hash differs,
                    // so an unchanged node skips that write.
                    if (impl3.inserting ||
                        impl3.rememberedValue() != Integer.valueOf(
                            hash
                        )
                    ) {
                        `Config$_CC`.m(hash, impl3, hash, function3)
                    }
                    `Animation$_CC`.m(
                        impl3,
                        imageBitmap,
                        impl3,
                        integer,
                        2058660585
                    )
                    // Full-width row holding the QR box, a spacer and the text column, centered
                    // vertically.
                    val modifier2: Modifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    impl3.startReplaceableGroup(693286680)
                    val rowMeasurePolicy =
                        RowKt.rowMeasurePolicy(Arrangement.Start, vertical, impl3)
                    impl3.startReplaceableGroup(-1323940314)
                    val hash2 = impl3.compoundKeyHash
                    val map2 = impl3.currentCompositionLocalScope()
                    val imageBitmap2: ComposableLambdaImpl =
                        LayoutKt.modifierMaterializerOf(modifier2)
                    if (!z2) {
                        Jsoup.invalidApplier()
                        throw NullPointerException()
                    }
                    impl3.startReusableNode()
                    if (impl3.inserting) {
                        impl3.createNode(function02)
                    } else {
                        impl3.useNode()
                    }
                    Updater.set_impl(impl3, rowMeasurePolicy, function1)
                    Updater.set_impl(impl3, map2, function2)
                    if (impl3.inserting ||
                        impl3.rememberedValue() != Integer.valueOf(
                            hash2
                        )
                    ) {
                        `Config$_CC`.m(hash2, impl3, hash2, function3)
                    }
                    `Animation$_CC`.m(
                        impl3,
                        imageBitmap2,
                        impl3,
                        integer,
                        2058660585
                    )
                    impl3.startReplaceableGroup(-706709458)
                    var rememberedValue3 = impl3.rememberedValue()
                    if (rememberedValue3 === companion1) {
                        // Remembered without keys, so one writer serves both the first encode and
                        // every later re-encode by the effect.
                        rememberedValue3 = QRCodeWriter()
                        impl3.updateRememberedValue(rememberedValue3)
                    }
                    val qRCodeWriter = rememberedValue3 as QRCodeWriter
                    // The first bitmap is built only on first composition and encodes url, not the
                    // link state. Later link values reach the image only through the
                    // LaunchedEffect keyed on that value.
                    var rememberedValue4 = `Animation$_CC`.m(impl3, false, -706704824)
                    if (rememberedValue4 === companion1) {
                        var bitmap: Bitmap?
                        try {
                            // Asks for a square matrix of pxByDp by pxByDp pixels, with the Float
                            // truncated to Int. For example, 1200.7 px becomes 1200.
                            val encode: BitMatrix =
                                qRCodeWriter.encode(
                                    s,
                                    BarcodeFormat.QR_CODE,
                                    pxByDp.toInt(),
                                    pxByDp.toInt()
                                )
                            bitmap = _Logs.toBitmap(encode)
                        } catch (e: Exception) {
                            val sPlog = SPlog.INSTANCE
                            sPlog.v("QR CODE", e.toString())
                            bitmap = null
                        }
                        // Held in a MutableState so the effect can store a new bitmap and trigger
                        // a recomposition of the image.
                        rememberedValue4 = JobSupportKt.`mutableStateOf$default`(bitmap)
                        impl3.updateRememberedValue(rememberedValue4)
                    }
                    val mutableState = rememberedValue4 as MutableState<Bitmap?>
                    impl3.end(false)
                    // Hide the QR code while the link still ends with "?"
                    val animateFloatAsState: State<Float> = AnimateAsStateKt.animateFloatAsState(
                        if (state1.value.length > 0 && state1.value.last()
                                .toString() == "?"
                        ) 0.0f else 1.0f as Float,
                        Motion.`tween$default`(150, 0, EasingKt.LinearEasing, 2),
                        "",
                        null,
                        impl3,
                        3072,
                        20
                    )
                    // The box is 35.5169% of the row's width and kept square by aspectRatio 1. Its
                    // alpha follows the animated value, which moves between 0 and 1 over a 150 ms
                    // linear tween. An empty link counts as visible.
                    val modifier3: Modifier = ClipKt.alpha(
                        OffsetKt.aspectRatio(SizeKt.fillMaxWidth(companion, 0.355169f), 1.0f, false),
                        animateFloatAsState.value.toFloat()
                    )
                    impl3.startReplaceableGroup(733328855)
                    val boxMeasurePolicy =
                        BoxKt.rememberBoxMeasurePolicy(alignment, false, impl3)
                    impl3.startReplaceableGroup(-1323940314)
                    val hash3 = impl3.compoundKeyHash
                    val boxMap = impl3.currentCompositionLocalScope()
                    val boxMaterializer: ComposableLambdaImpl =
                        LayoutKt.modifierMaterializerOf(modifier3)
                    if (!z2) {
                        Jsoup.invalidApplier()
                        throw NullPointerException()
                    }
                    impl3.startReusableNode()
                    if (impl3.inserting) {
                        impl3.createNode(function02)
                    } else {
                        impl3.useNode()
                    }
                    Updater.set_impl(impl3, boxMeasurePolicy, function1)
                    Updater.set_impl(impl3, boxMap, function2)
                    if (impl3.inserting ||
                        impl3.rememberedValue() != Integer.valueOf(
                            hash3
                        )
                    ) {
                        `Config$_CC`.m(hash3, impl3, hash3, function3)
                    }
                    `Animation$_CC`.m(
                        impl3,
                        boxMaterializer,
                        impl3,
                        integer,
                        2058660585
                    )
                    // Restarts whenever the link value changes, cancelling the previous run. It
                    // receives the writer, the pixel size, the link state and the bitmap state it
                    // can replace.
                    Updater.LaunchedEffect(
                        state1.value,
                        `StbUnAvailableContentDialogsKt$StbPaymentMessageDialogTypeDialog$2$2$3$1$1$1`(
                            qRCodeWriter,
                            pxByDp,
                            state1,
                            mutableState,
                            null
                        ),
                        impl3
                    )
                    impl3.startReplaceableGroup(2104834962)
                    // The image is composed only while a bitmap exists. After a failed encode the
                    // box stays sized but empty.
                    if (mutableState.value != null) {
                        val value = mutableState.value!!
                        // Drawn without a content description and clipped to rounded corners of
                        // value20dp.
                        ImageKt.Image_5h_nEew(
                            AndroidImageBitmap(
                                value
                            ),
                            null,
                            ClipKt.clip(
                                companion,
                                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(_Bitmaps.getAppDimens(impl3).value20dp)
                            ),
                            null,
                            impl3,
                            56,
                            248
                        )
                    }
                    `Animation$_CC`.m(impl3, false, false, true, false)
                    impl3.end(false)
                    // Fixed gap of value52dp between the QR box and the text column.
                    OffsetKt.Spacer(
                        SizeKt.width_3ABfNKs(
                            companion,
                            _Bitmaps.getAppDimens(impl3).value52dp
                        ),
                        impl3
                    )
                    // A weight must be positive. The constant 1.0 passes, and fill set to true
                    // gives the text column all the row width left after the box and spacer.
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero".toString())
                    }
                    val layoutWeightElement = LayoutWeightElement(1.0f.coerceAtMost(Float.MAX_VALUE), true)
                    impl3.startReplaceableGroup(-483455358)
                    val columnMeasurePolicy2 =
                        ColumnKt.columnMeasurePolicy(Arrangement.Top, horizontal, impl3)
                    impl3.startReplaceableGroup(-1323940314)
                    val hash4 = impl3.compoundKeyHash
                    val map3 = impl3.currentCompositionLocalScope()
                    val imageBitmap3: ComposableLambdaImpl =
                        LayoutKt.modifierMaterializerOf(layoutWeightElement)
                    if (!z2) {
                        Jsoup.invalidApplier()
                        throw NullPointerException()
                    }
                    impl3.startReusableNode()
                    if (impl3.inserting) {
                        impl3.createNode(function02)
                    } else {
                        impl3.useNode()
                    }
                    Updater.set_impl(impl3, columnMeasurePolicy2, function1)
                    Updater.set_impl(impl3, map3, function2)
                    if (impl3.inserting ||
                        impl3.rememberedValue() != Integer.valueOf(
                            hash4
                        )
                    ) {
                        `Config$_CC`.m(hash4, impl3, hash4, function3)
                    }
                    `Animation$_CC`.m(
                        impl3,
                        imageBitmap3,
                        impl3,
                        integer,
                        2058660585
                    )
                    // Title and body share the width value525dp, so both wrap at the same line
                    // length.
                    val modifier7: Modifier = SizeKt.width_3ABfNKs(
                        companion,
                        _Bitmaps.getAppDimens(impl3).value525dp
                    )
                    // Title text; the string resource is looked up again on every composition, so
                    // a locale change updates it.
                    Selector.StbTextTitle0_2Bold_k6MJiNY(
                        Selector.stringResource(R.string.you_can_access_the_content_by_scanning_the_qr_code_below, impl3),
                        0,
                        0,
                        0,
                        modifier7,
                        null,
                        null,
                        impl3,
                        0,
                        110
                    )
                    OffsetKt.Spacer(
                        SizeKt.height_3ABfNKs(
                            companion,
                            _Bitmaps.getAppDimens(impl3).value28dp
                        ),
                        impl3
                    )
                    val modifier8: Modifier = SizeKt.width_3ABfNKs(
                        companion,
                        _Bitmaps.getAppDimens(impl3).value525dp
                    )
                    // Body text in the theme's onSurfaceVariant color.
                    Selector.StbTextBody1Bold_LMWNAf0(
                        Selector.stringResource(R.string.payment_view_message_content, impl3),
                        _Bitmaps.getStbAppColors(impl3).material.onSurfaceVariant,
                        0,
                        0,
                        modifier8,
                        null,
                        0,
                        null,
                        impl3,
                        0,
                        236
                    )
                    `Animation$_CC`.m(impl3, false, true, false, false)
                    `Animation$_CC`.m(impl3, false, true, false, false)
                    // After the row closes, a value56dp gap separates it from the OK button.
                    OffsetKt.Spacer(
                        SizeKt.height_3ABfNKs(
                            companion,
                            _Bitmaps.getAppDimens(impl3).value56dp
                        ),
                        impl3
                    )
                    // The button is value292dp wide and centered by the outer column's horizontal
                    // alignment.
                    val modifier9: Modifier = SizeKt.width_3ABfNKs(
                        companion,
                        _Bitmaps.getAppDimens(impl3).value292dp
                    )
                    val stringResource: String =
                        Selector.stringResource(R.string.stb_custom_dialog_ok, impl3)
                    val j = _Bitmaps.getStbAppColors(impl3).material.onSurface
                    impl3.startReplaceableGroup(1221639936)
                    // The click handler is rebuilt on first composition or when the caller's
                    // callback changes, so a new callback is not missed.
                    val changed2 = impl3.changed(function0)
                    var rememberedValue5 = impl3.rememberedValue()
                    if (changed2 || rememberedValue5 === companion1) {
                        rememberedValue5 = `Modifier$_CC`.m(19, function0, impl3)
                    }
                    impl3.end(false)
                    // Gradient OK button drawn in the onSurface color; it receives the remembered
                    // handler as its click action.
                    StbComponentsKt.CustomGradientButton_tsW3MdY(
                        null,
                        modifier9,
                        null,
                        stringResource,
                        rememberedValue5 as Function0<Unit>?,
                        Color(j),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        true,
                        null,
                        impl3,
                        0,
                        384,
                        12229
                    )
                    `Animation$_CC`.m(impl3, false, true, false, false)
                }
            }
            else -> {
                // Branch for variant 1 and any other value than 0. The flag handling matches
                // variant 0, and then a row with a text column and a QR box is drawn.
                var i4 = i
                // Compose change flags for the receiver: 4 when changed, 2 when unchanged
                if ((i and 14) == 0) i4 =
                        i or if ((composer as ComposerImpl).changed(impl)) i2 else 2

                // Same skip test as variant 0: 18 after masking with 91 means the receiver is
                // unchanged.
                if ((i4 and 91) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // QR side computed the same way as in variant 0: maxHeight minus twice
                    // value72dp, converted to pixels.
                    val pxByDp = _Bitmaps.getAppDimens(composer)
                        .getPxByDp_0680j_4(impl.maxHeight_D9Ej5fM - _Bitmaps.getAppDimens(composer).value72dp * 2)
                    val impl4 = composer as ComposerImpl
                    impl4.startReplaceableGroup(1542852988)
                    var rememberedValue6 = impl4.rememberedValue()
                    if (rememberedValue6 === companion1) {
                        // One writer is remembered for this branch and shared with its re-encoding
                        // effect.
                        rememberedValue6 = QRCodeWriter()
                        impl4.updateRememberedValue(rememberedValue6)
                    }
                    val qRCodeWriter2: QRCodeWriter = rememberedValue6 as QRCodeWriter
                    impl4.end(false)
                    impl4.startReplaceableGroup(1542855629)
                    val state3 = linkTokenDelegate as MutableState<String>
                    var rememberedValue7 = impl4.rememberedValue()
                    // Unlike variant 0, the first bitmap encodes the current link-token value
                    // instead of url. It is computed only on first composition.
                    if (rememberedValue7 === companion1) {
                        var bitmap2: Bitmap?
                        try {
                            val value2 = state3.value
                            val encode2: BitMatrix =
                                qRCodeWriter2.encode(
                                    value2,
                                    BarcodeFormat.QR_CODE,
                                    pxByDp.toInt(),
                                    pxByDp.toInt()
                                )
                            bitmap2 = _Logs.toBitmap(encode2)
                        } catch (e2: Exception) {
                            val sPlog2 = SPlog.INSTANCE
                            // An encoding failure is logged and leaves the bitmap null, so no
                            // image is drawn until the effect produces one.
                            sPlog2.v("QR CODE", e2.toString())
                            bitmap2 = null
                        }
                        rememberedValue7 = JobSupportKt.`mutableStateOf$default`(bitmap2)
                        impl4.updateRememberedValue(rememberedValue7)
                    }
                    val mutableState2 = rememberedValue7 as MutableState<Bitmap?>
                    impl4.end(false)
                    // Outer row takes 80% of the width and 41% of the height. SpaceBetween pushes
                    // the text column and the QR box to opposite ends.
                    val modifier10: Modifier = SizeKt.fillMaxHeight(
                        SizeKt.fillMaxWidth(
                            companion,
                            0.8f
                        ), 0.41f
                    )
                    val spaceBetween = Arrangement.SpaceBetween
                    val s2 = url
                    // Fields are cast to their variant 1 types: the KFunction for the click, the
                    // FocusRequester, and the count, link and timer states.
                    val function5 = dtoResult as KFunction<Unit>
                    val requester = updatePaidPopup as FocusRequester
                    val tokenRequestCountState = tokenRequestCountDelegate as MutableIntState
                    val linkState = linkDelegate as MutableState<String>
                    val state4 = countDownTimerDelegate as MutableState<String>
                    impl4.startReplaceableGroup(693286680)
                    val rowMeasurePolicy2 =
                        RowKt.rowMeasurePolicy(spaceBetween, vertical, impl4)
                    impl4.startReplaceableGroup(-1323940314)
                    val hash6 = impl4.compoundKeyHash
                    val map4 = impl4.currentCompositionLocalScope()
                    val function03 = ComposeUiNode.Companion.Constructor_2
                    val imageBitmap4: ComposableLambdaImpl =
                        LayoutKt.modifierMaterializerOf(modifier10)
                    val z3 = impl4.applier is Applier<*>
                    if (!z3) {
                        Jsoup.invalidApplier()
                        throw NullPointerException()
                    }
                    impl4.startReusableNode()
                    if (impl4.inserting) {
                        impl4.createNode(function03)
                    } else {
                        impl4.useNode()
                    }
                    val function17 = ComposeUiNode.Companion.SetMeasurePolicy
                    Updater.set_impl(impl4, rowMeasurePolicy2, function17)
                    val function18 = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(impl4, map4, function18)
                    val function19 = ComposeUiNode.Companion.SetCompositeKeyHash
                    if (impl4.inserting ||
                        impl4.rememberedValue() != Integer.valueOf(
                            hash6
                        )
                    ) {
                        `Config$_CC`.m(hash6, impl4, hash6, function19)
                    }
                    `Animation$_CC`.m(
                        impl4,
                        imageBitmap4,
                        impl4,
                        integer,
                        2058660585
                    )
                    // Left column: full height and 40% of the row width, with its children
                    // centered vertically and aligned to the start.
                    val modifier11: Modifier =
                        SizeKt.fillMaxWidth(
                            SizeKt.fillMaxHeight(companion, 1.0f),
                            0.4f
                        )
                    val center = Arrangement.Center
                    impl4.startReplaceableGroup(-483455358)
                    val columnMeasurePolicy3 =
                        ColumnKt.columnMeasurePolicy(center, horizontal, impl4)
                    impl4.startReplaceableGroup(-1323940314)
                    val hash8 = impl4.compoundKeyHash
                    val map5 = impl4.currentCompositionLocalScope()
                    val imageBitmap5: ComposableLambdaImpl =
                        LayoutKt.modifierMaterializerOf(modifier11)
                    if (!z3) {
                        Jsoup.invalidApplier()
                        throw NullPointerException()
                    }
                    impl4.startReusableNode()
                    if (impl4.inserting) {
                        impl4.createNode(function03)
                    } else {
                        impl4.useNode()
                    }
                    Updater.set_impl(impl4, columnMeasurePolicy3, function17)
                    Updater.set_impl(impl4, map5, function18)
                    if (impl4.inserting ||
                        impl4.rememberedValue() != Integer.valueOf(
                            hash8
                        )
                    ) {
                        `Config$_CC`.m(hash8, impl4, hash8, function19)
                    }
                    `Animation$_CC`.m(
                        impl4,
                        imageBitmap5,
                        impl4,
                        integer,
                        2058660585
                    )

                    // Scan-prompt title read from string resources.
                    Selector.StbTextTitle0_1Bold_ETMM_hk(
                        0,
                        0,
                        0,
                        62,
                        0,
                        impl4,
                        null,
                        null,
                        Selector.stringResource(R.string.sing_up_qr_code_web_redirect_scan_qr_code, impl4)
                    )
                    // Hint text padded by value24dp above and below, with no start or end padding.
                    val modifier13: Modifier = OffsetKt.`padding_qDBjuR0$default`(
                        companion,
                        0.0f,
                        _Bitmaps.getAppDimens(impl4).value24dp,
                        0.0f,
                        _Bitmaps.getAppDimens(impl4).value24dp,
                        5
                    )
                    val onSurfaceVariant2: Long =
                        _Bitmaps.getStbAppColors(impl4).material.onSurfaceVariant
                    Selector.StbTextBody1Bold_LMWNAf0(
                        Selector.stringResource(R.string.stb_v3_settings_account_settings_hint1, impl4),
                        onSurfaceVariant2,
                        0,
                        0,
                        modifier13,
                        null,
                        0,
                        null,
                        impl4,
                        0,
                        236
                    )
                    // The value72dp returned here becomes the Dp given as the button's first
                    // argument.
                    val value72dp = `Modifier$_CC`.m(
                        companion,
                        _Bitmaps.getAppDimens(impl4).value52dp, impl4, impl4
                    ).value72dp
                    // OK button takes half the column's width.
                    val modifier14: Modifier = SizeKt.fillMaxWidth(companion, 0.5f)
                    val stringResource2: String =
                        Selector.stringResource(R.string.stb_custom_dialog_ok, impl4)

                    val dp = Dp(value72dp)
                    impl4.startReplaceableGroup(-935434753)
                    // The click handler is rebuilt on first composition or when the KFunction
                    // changes; the 14 is passed as given.
                    val changed3 = impl4.changed(function5)
                    var rememberedValue8 = impl4.rememberedValue()
                    if (changed3 || rememberedValue8 === companion1) {
                        rememberedValue8 = `StbLogOutScreenKt$StbLogOutScreen$1$1`(function5, 14)
                        impl4.updateRememberedValue(rememberedValue8)
                    }
                    impl4.end(false)
                    // OK button that is given the FocusRequester, so callers holding it can move
                    // focus to this button.
                    StbComponentsKt.CustomGradientButton_tsW3MdY(
                        dp,
                        modifier14,
                        null,
                        stringResource2,
                        rememberedValue8 as Function0<Unit>?,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        requester,
                        false,
                        null,
                        impl4,
                        48,
                        48,
                        14308
                    )
                    `Animation$_CC`.m(impl4, false, true, false, false)
                    // The count read here keys the effect below; any holder of the state that
                    // writes a new count restarts it.
                    val integer2 = tokenRequestCountState.intValue
                    impl4.startReplaceableGroup(-316726393)
                    // The effect block is rebuilt only when url changes. It receives url and the
                    // count, link, link-token and timer states.
                    val changed4 = impl4.changed(s2)
                    var rememberedValue9 = impl4.rememberedValue()
                    if (changed4 || rememberedValue9 === companion1) {
                        rememberedValue9 =
                            `StbSettingsAccountSettingsScreenKt$StbSettingsAccountSettingsScreen$3$1$2$1`(
                                s2,
                                tokenRequestCountState,
                                linkState,
                                state3,
                                state4,
                                null
                            )
                                .also { impl4.updateRememberedValue(it) }
                    }
                    impl4.end(false)
                    // Restarts the block each time the count changes; a rebuilt block alone does
                    // not restart it.
                    Updater.LaunchedEffect(integer2, rememberedValue9 as Function2<*, *, *>, impl4)
                    // Keyed on the link-token value, so each change cancels the previous run and
                    // starts one with the writer, the pixel size, that state and the bitmap state.
                    Updater.LaunchedEffect(
                        state3.value,
                        `StbSettingsAccountSettingsScreenKt$StbSettingsAccountSettingsScreen$3$1$3`(
                            qRCodeWriter2,
                            pxByDp,
                            state3,
                            mutableState2,
                            null
                        ),
                        impl4
                    )
                    val unit2 = Unit

                    impl4.startReplaceableGroup(-316693822)
                    var rememberedValue10 = impl4.rememberedValue()
                    if (rememberedValue10 === companion1) {
                        // Remembered once with the timer and count states and the integer 6, where
                        // variant 0 passes 3 to the same class.
                        rememberedValue10 = `StbErrorScreenKt$StbRedirectToPortalScreen$1$1$2$2$1`(
                            state4,
                            tokenRequestCountState,
                            6
                        ).also {
                            impl4.updateRememberedValue(
                                it
                            )
                        }
                    }
                    impl4.end(false)

                    // Starts once when this content enters composition and is disposed only when
                    // it leaves.
                    Updater.DisposableEffect(unit2, rememberedValue10 as Function1<*, *>, impl4)

                    // Hide the QR code while the link token still ends with "?"
                    val animateFloatAsState2: State<Float> = AnimateAsStateKt.animateFloatAsState(
                        if (state3.value.length > 0 && state3.value.last()
                                .toString() == "?"
                        ) 0.0f else 1.0f as Float,
                        Motion.`tween$default`(150, 0, EasingKt.LinearEasing, 2),
                        "",
                        null,
                        impl4,
                        3072,
                        20
                    )
                    // QR box fills the row height and takes its width from its content. Its alpha
                    // fades with the link token's trailing "?" in the same way as variant 0.
                    val modifier15 = ClipKt.alpha(
                        SizeKt.fillMaxHeight(companion, 1.0f),
                        animateFloatAsState2.value.toFloat()
                    )
                    impl4.startReplaceableGroup(733328855)
                    val boxMeasurePolicy2 =
                        BoxKt.rememberBoxMeasurePolicy(alignment, false, impl4)
                    impl4.startReplaceableGroup(-1323940314)
                    val hash10 = impl4.compoundKeyHash
                    val map6 = impl4.currentCompositionLocalScope()
                    val imageBitmap6: ComposableLambdaImpl = LayoutKt.modifierMaterializerOf(
                        modifier15
                    )
                    if (!z3) {
                        Jsoup.invalidApplier()
                        throw NullPointerException()
                    }
                    impl4.startReusableNode()
                    if (impl4.inserting) {
                        impl4.createNode(function03)
                    } else {
                        impl4.useNode()
                    }
                    Updater.set_impl(impl4, boxMeasurePolicy2, function17)
                    Updater.set_impl(impl4, map6, function18)
                    if (impl4.inserting ||
                        impl4.rememberedValue() != Integer.valueOf(
                            hash10
                        )
                    ) {
                        `Config$_CC`.m(hash10, impl4, hash10, function19)
                    }
                    `Animation$_CC`.m(
                        impl4,
                        imageBitmap6,
                        impl4,
                        integer,
                        2058660585
                    )
                    impl4.startReplaceableGroup(-935376333)
                    // The image is composed only while the bitmap state is non-null.
                    if (mutableState2.value != null) {
                        val value3 = mutableState2.value!!
                        // Drawn without a content description and clipped to rounded corners of
                        // value20dp.
                        ImageKt.Image_5h_nEew(
                            AndroidImageBitmap(
                                value3
                            ),
                            null,
                            ClipKt.clip(
                                companion,
                                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(_Bitmaps.getAppDimens(impl4).value20dp)
                            ),
                            null,
                            impl4,
                            56,
                            248
                        )
                    }
                    `Animation$_CC`.m(impl4, false, false, true, false)
                    `Animation$_CC`.m(impl4, false, false, true, false)
                    impl4.end(false)
                }
            }
        }
    }

    /**
     * Generic entry point used through Function3. Variants 0 and 1 unpack the scope, the composer
     * and the flags (any Number, converted to Int) and call the typed invoke. Variant 2 expects an
     * AnimatedVisibilityScope as p1 instead.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (variant) {
            0 -> {
                invoke(
                    p1 as BoxWithConstraintsScopeImpl,
                    p2 as Composer,
                    (p3 as Number).toInt()
                )
                Unit
            }
            // Variant 1 reaches the typed invoke's else branch, because that method handles only 0
            // separately.
            1 -> {
                invoke(
                    p1 as BoxWithConstraintsScopeImpl,
                    p2 as Composer,
                    (p3 as Number).toInt()
                )
                Unit
            }
            else -> {
                // The scope is cast, which fails fast on a wrong receiver type, but it is not
                // passed on.
                val animatedVisibilityScope = p1 as AnimatedVisibilityScope
                val composer2 = p2 as Composer
                val intValue = (p3 as Number).toInt()
                // Arguments come from the fields in constructor order, each cast back to the type
                // the variant 2 constructor stored. 3072 is passed as the flags.
                StbMoviesDetailsExpandedDescriptionScreenKt.StbVodDetailsExpandedDescriptionTextFull(
                    url,
                    dtoResult as String,
                    tokenRequestCountDelegate as String,
                    updatePaidPopup as Function1<String, Unit>,
                    linkTokenDelegate as FocusRequester,
                    linkDelegate as String,
                    countDownTimerDelegate as String,
                    composer2,
                    3072
                )
                Unit
            }
        }
    }
}
