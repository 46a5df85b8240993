package com.tordanor.android.base_ui.compose.stb

import com.tordanor.android.base_ui.compose.common.getAppDimens
import androidx.camera.core.impl.`Config$_CC`
import androidx.compose.animation.core.`Animation$_CC`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.text.`BasicTextKt$BasicText$4$1`
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.`Modifier$_CC`
import androidx.compose.ui.graphics.BrushKt
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.text.style.TextAlign
import coil.util._Contexts
import com.tordanor.media_ui.compose.stb.`StbLockedComponentKt$StbPlayerLockedScreen$1$updatePinValue$1$1`
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.JobSupportKt
import org.jsoup.Jsoup
import org.jsoup.select.Selector

/**
 * Composable body of the locked screen. itemId and onSuccessLockedAction are keys of the pin
 * effect, so a new value for either rebuilds it.
 */
class StbBaseLockedScreenContent(
    val itemId: Int,
    val onSuccessLockedAction: ((Int) -> Unit),
    val header: String,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // When the changed bits report no new parameters and the composer may skip, the whole body
        // is skipped and nothing below runs.
        if ((changed and 0xb) == 2) {
            val composerImpl = composer as ComposerImpl
            if (composerImpl.skipping) {
                composerImpl.skipToGroupEnd()
                return
            }
        }
        val companion = `Modifier$Companion`.`$$INSTANCE`
        val modifier = ImageKt.background_bw27NRU(
            SizeKt.fillMaxSize(companion, 1.0f),
            getStbAppColors().material.background,
            BrushKt.RectangleShape,
        )
        val verticalArrangement = Arrangement.Center
        val horizontalAlignment = `Alignment$Companion`.CenterHorizontally
        val composerImpl = composer as ComposerImpl

        // Centered column holding the header, the prompt, the pin indicator and the keyboard
        composerImpl.startReplaceableGroup(-483455358)
        val measurePolicy = ColumnKt.columnMeasurePolicy(verticalArrangement, horizontalAlignment, composerImpl)
        composerImpl.startReplaceableGroup(-1323940314)
        val compoundKeyHash = composerImpl.compoundKeyHash
        val localMap = composerImpl.currentCompositionLocalScope()
        val constructor = `ComposeUiNode$Companion`.Constructor_2
        val materializer = LayoutKt.modifierMaterializerOf(modifier)
        // Creating the column node needs an Applier. Without one this fails before any node is
        // started.
        if (composerImpl.applier !is Applier<*>) {
            Jsoup.invalidApplier()
            throw NullPointerException()
        }
        composerImpl.startReusableNode()
        // A new node is created only while inserting. On recomposition the existing node is
        // reused.
        if (composerImpl.inserting) {
            composerImpl.createNode(constructor)
        } else {
            composerImpl.useNode()
        }
        Updater.set_impl(composerImpl, measurePolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
        Updater.set_impl(composerImpl, localMap, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
        val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
        // The composite key hash is written only on insertion or when the stored hash differs,
        // which avoids a redundant node update.
        if (composerImpl.inserting || composerImpl.rememberedValue() != compoundKeyHash) {
            `Config$_CC`.m(compoundKeyHash, composerImpl, compoundKeyHash, setCompositeKeyHash)
        }
        `Config$_CC`.m(0, materializer, SkippableUpdater(composerImpl), composerImpl, 2058660585)

        // Remembered pin input, the value derived from it and the error flag
        composerImpl.startReplaceableGroup(657042307)
        // The pin input starts as an empty string. It is remembered once, so it survives
        // recompositions.
        var rememberedInput: Any? = composerImpl.rememberedValue()
        val empty = `Composer$Companion`.Empty
        if (rememberedInput === empty) {
            rememberedInput = JobSupportKt.`mutableStateOf$default`("")
            composerImpl.updateRememberedValue(rememberedInput)
        }
        val pinInputState = rememberedInput as MutableState<*>
        var rememberedPinValue: Any? = `Animation$_CC`.m(composerImpl, false, 657045392)
        if (rememberedPinValue === empty) {
            // The pin value is derived from the input state, so its readers recompute only when
            // the input actually changes.
            rememberedPinValue = JobSupportKt.derivedStateOf(`BasicTextKt$BasicText$4$1`(pinInputState, 7))
            composerImpl.updateRememberedValue(rememberedPinValue)
        }
        val pinValueState = rememberedPinValue as State<*>
        var rememberedError: Any? = `Animation$_CC`.m(composerImpl, false, 657049734)
        if (rememberedError === empty) {
            rememberedError = JobSupportKt.`mutableStateOf$default`(false)
            composerImpl.updateRememberedValue(rememberedError)
        }
        val pinErrorState = rememberedError as MutableState<*>
        composerImpl.end(false)

        // Reacts to every change of the entered pin value
        val pinValue = pinValueState.value as String?
        composerImpl.startReplaceableGroup(657054054)
        // The effect lambda is rebuilt when itemId or the success callback changes, so it never
        // calls a stale callback.
        val invalid = composerImpl.changed(itemId) or composerImpl.changed(onSuccessLockedAction)
        var rememberedEffect: Any? = composerImpl.rememberedValue()
        if (invalid || rememberedEffect === empty) {
            rememberedEffect = `StbBaseLockedComponentKt$StbBaseLockedScreen$1$1$1$1`(
                itemId,
                onSuccessLockedAction,
                pinValueState,
                pinInputState,
                pinErrorState,
                null,
            )
            composerImpl.updateRememberedValue(rememberedEffect)
        }
        val pinEffect = rememberedEffect as Function2<*, *, *>
        composerImpl.end(false)
        // Keyed on the pin value. Each new value cancels the running effect and starts it again,
        // while an unchanged value keeps the current one.
        Updater.LaunchedEffect(pinValue, pinEffect, composerImpl)

        composerImpl.startReplaceableGroup(657070641)
        var rememberedUpdate: Any? = composerImpl.rememberedValue()
        // The update lambda is created once and never rebuilt, because it captures only remembered
        // states.
        if (rememberedUpdate === empty) {
            rememberedUpdate = `StbLockedComponentKt$StbPlayerLockedScreen$1$updatePinValue$1$1`(
                pinErrorState,
                pinValueState,
                pinInputState,
                1,
            )
            composerImpl.updateRememberedValue(rememberedUpdate)
        }
        val updatePinValue = rememberedUpdate as Function1<*, *>
        composerImpl.end(false)

        Selector.StbTextTitle0_1Bold_ETMM_hk(
            3, 0, 384, 10, 0L, composerImpl,
            OffsetKt.`padding_VpY3zN4$default`(companion, getAppDimens().value450dp, 0.0f, 2),
            TextAlign(3),
            header,
        )
        val promptText = `Modifier$_CC`.m(
            companion,
            getAppDimens().value24dp,
            composerImpl,
            com.tvalb.android.R.string.mobile_player_lock_view_enter_pin_code_to_watch_this_content,
            composerImpl,
        )
        val promptModifier = SizeKt.fillMaxWidth(
            OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 0.0f, 0.0f, getAppDimens().value56dp, 7),
            1.0f,
        )
        Selector.StbTextTitle2Bold_ETMM_hk(
            0, 0, 0, 12,
            getStbAppColors().material.onSurfaceVariant,
            composerImpl,
            promptModifier,
            TextAlign(3),
            promptText,
        )
        // The states are read here so that the indicator recomposes on every pin or error change.
        _Contexts.StbLockedPinValueComponent(
            pinValueState.value as String?,
            pinErrorState.value as Boolean?,
            composerImpl,
            0,
        )
        _Contexts.`_access$StbPinValueKeyboard`(updatePinValue, composerImpl, 6)
        // These calls close the groups opened above, innermost first: the materializer group, the
        // node, then the two outer groups. Adding or removing a group needs a matching change
        // here.
        composerImpl.end(false)
        composerImpl.end(true)
        composerImpl.end(false)
        composerImpl.end(false)
    }
}
