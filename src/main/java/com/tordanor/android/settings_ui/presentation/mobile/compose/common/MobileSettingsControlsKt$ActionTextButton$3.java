/*
 * Wraps two composable bodies in one three-argument lambda, and the int given to the constructor
 * picks which one runs. Case 0 draws the captured string as bold caption text in the mobile
 * dynamic foreground color. Any other value builds a full-size Box that stacks a trailer
 * background image for the string, a 60% tinted layer and a centered play icon. Both bodies first
 * read the changed flags from the third argument and return early when the composer may skip.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose.common;

import androidx.camera.core.impl.Config$_CC;
import androidx.compose.animation.core.Animation$_CC;
import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.PersistentCompositionLocalMap;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.BiasAlignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.graphics.BrushKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.ComposeUiNode$Companion$SetDensity$1;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.details.StbMoviesDetailsExpandedDescriptionScreenKt;
import com.tvalb.android.R;
import coil.util._Bitmaps;
import coil.util._Contexts;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.flow.FlowKt;
import org.jsoup.Jsoup;

public final class MobileSettingsControlsKt$ActionTextButton$3 extends Lambda implements Function3 {
    /**
     * Picks the body that invoke runs: 0 selects the caption text, and every other value selects
     * the trailer background.
     */
    public final int $r8$classId;
    /**
     * Shown as the caption text in case 0, and passed as the last argument to StbVodBgImageTrailer
     * in the other case.
     */
    public final String $caption;

    public MobileSettingsControlsKt$ActionTextButton$3(String str, int i) {
        super(3);
        this.$r8$classId = i;
        this.$caption = str;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.$r8$classId) {
            case 0:
                // Caption text of the button
                Composer composer = (Composer) obj2;
                int intValue = ((Number) obj3).intValue();
                // Masking with 81 keeps three flag bits, and the body returns without emitting
                // anything only when the result equals 16 and the composer is skipping. For
                // example, flags 18 give 16 and may skip, while flags 32 give 0 and always redraw.
                if ((intValue & 81) == 16) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.getSkipping()) {
                        composerImpl.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // The color is read as a raw long from the mobile theme's dynamic palette and
                // wrapped in Color for the label call below.
                long color = _Contexts.getMobileAppColors(composer).dynamicColors.onDynamicColors.color;
                _Bitmaps.TextLabel1B16Bold_3rv9AHE(0, 0, 0, 57, composer, null, new Color(color), null, this.$caption);
                return Unit.INSTANCE;
            default:
                // Trailer background with a dimmed layer and a centered play icon
                Composer composer2 = (Composer) obj2;
                int intValue2 = ((Number) obj3).intValue();
                // Same skip test as case 0: flags whose masked value is 16 let a skipping composer
                // jump to the group end.
                if ((intValue2 & 81) == 16) {
                    ComposerImpl composerImpl2 = (ComposerImpl) composer2;
                    if (composerImpl2.getSkipping()) {
                        composerImpl2.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
                Modifier fillMaxSize = SizeKt.fillMaxSize(companion, 1.0f);
                ComposerImpl composerImpl3 = (ComposerImpl) composer2;
                composerImpl3.startReplaceableGroup(733328855);
                // Children without their own alignment go to the top start, and false means the
                // box does not pass its own minimum size constraints down to its children.
                MeasurePolicy rememberBoxMeasurePolicy = BoxKt.rememberBoxMeasurePolicy(Alignment$Companion.TopStart, false, composerImpl3);
                composerImpl3.startReplaceableGroup(-1323940314);
                // The key hash and the current composition locals are captured before the node
                // exists so that they can be written into it below.
                int compoundKeyHash = composerImpl3.compoundKeyHash;
                PersistentCompositionLocalMap currentCompositionLocalMap = composerImpl3.currentCompositionLocalScope();
                LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor_2;
                ComposableLambdaImpl modifierMaterializerOf = LayoutKt.modifierMaterializerOf(fillMaxSize);
                // Creating a layout node needs the composer's applier to be an Applier; otherwise
                // invalidApplier is called, and if that call returns, throw null ends invoke with
                // a NullPointerException.
                if (!(composerImpl3.applier instanceof Applier)) {
                    Jsoup.invalidApplier();
                    throw null;
                }
                composerImpl3.startReusableNode();
                // On first composition a new node is built with the constructor, and on
                // recomposition the existing node is reused and only the updates below run.
                if (composerImpl3.inserting) {
                    composerImpl3.createNode(constructor);
                } else {
                    composerImpl3.useNode();
                }
                // Updater.set_impl writes the measure policy and the locals to the node only while
                // inserting or when the value differs from the last one written.
                Updater.set_impl(composerImpl3, rememberBoxMeasurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
                Updater.set_impl(composerImpl3, currentCompositionLocalMap, ComposeUiNode$Companion.SetResolvedCompositionLocals);
                ComposeUiNode$Companion$SetDensity$1 setCompositeKeyHash = ComposeUiNode$Companion.SetCompositeKeyHash;
                // The key hash is written only while inserting or when the remembered hash differs
                // from the current one, so recompositions at the same position skip the write.
                if (composerImpl3.inserting || !Intrinsics.areEqual(composerImpl3.rememberedValue(), Integer.valueOf(compoundKeyHash))) {
                    Config$_CC.m(compoundKeyHash, composerImpl3, compoundKeyHash, setCompositeKeyHash);
                }
                Config$_CC.m(0, modifierMaterializerOf, new SkippableUpdater(composerImpl3), composerImpl3, 2058660585);
                BoxScopeInstance boxScopeInstance = BoxScopeInstance.INSTANCE;
                // Box draws its children in order, so the trailer image, clipped to the box
                // bounds, goes first and the dim layer and icon paint over it.
                StbMoviesDetailsExpandedDescriptionScreenKt.StbVodBgImageTrailer(48, composerImpl3, ClipKt.clipToBounds(SizeKt.fillMaxSize(companion, 1.0f)), this.$caption);
                // The dim layer uses surfaceVariant2 at alpha 0.6 with square corners, so 60% of
                // that color covers the image and 40% of the image shows through.
                Modifier background = ImageKt.background_bw27NRU(companion, Color.copy_wmQWz5c$default(_Bitmaps.getStbAppColors(composerImpl3).surfaceVariant2, 0.6f), BrushKt.RectangleShape);
                BiasAlignment biasAlignment = Alignment$Companion.Center;
                // This Box has no content and only paints its background over the whole area.
                BoxKt.Box(SizeKt.fillMaxSize(boxScopeInstance.align(background, biasAlignment), 1.0f), composerImpl3, 0);
                // The play icon is sized from app dimensions, value32dp high by value28dp wide. It
                // is centered and tinted with the theme's onSurface color, and the null content
                // description leaves it without spoken text.
                IconKt.Icon_ww6aTOc_2(FlowKt.painterResource(R.drawable.stb_redesign_play_ic, composerImpl3), null, SizeKt.width_3ABfNKs(SizeKt.height_3ABfNKs(boxScopeInstance.align(companion, biasAlignment), _Bitmaps.getAppDimens(composerImpl3).value32dp), _Bitmaps.getAppDimens(composerImpl3).value28dp), _Bitmaps.getStbAppColors(composerImpl3).material.onSurface, composerImpl3, 56, 0);
                Animation$_CC.m(composerImpl3, false, true, false, false);
                return Unit.INSTANCE;
        }
    }
}
