/*
 * Composable pager page: the page index selects an entity from the observed list, $stubEvent
 * stands in for null entries, and the card is emitted inside a full-size box whose group is keyed
 * by the entity id. The caller's card lambda receives the entity, the page index and change flags
 * built from this call's flags and the parent's captured $$dirty.
 */
package com.tordanor.android.base_ui.compose.stb.base_details_screen;

import androidx.camera.core.impl.Config$_CC;
import androidx.compose.animation.core.Animation$_CC;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.PersistentCompositionLocalMap;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.State;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.ComposeUiNode$Companion$SetDensity$1;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;

import com.tordanor.android.base_core.domain.BaseIdEntity;
import com.tordanor.android.base_core.domain.BaseNameEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jsoup.Jsoup;

// Pager page: a full-size box keyed by the item id that shows the card of the item, or of the stub when missing.
public final class StbBaseDetailsGridComponentKt$StbBaseDetailsGrid$5$2 extends Lambda implements Function4 {
    public final BaseNameEntity $stubEvent;
    public final State $items$delegate;
    public final Function4 $cardContent;
    public final int $$dirty;

    @Override
    public final Object invoke(Object pagerScope, Object pageArg, Object composerArg, Object changedArg) {
        // Reading $items$delegate during composition subscribes this page to list changes;
        // get(page) throws IndexOutOfBoundsException if the list is shorter than the pager's page
        // count.
        int page = ((Number) pageArg).intValue();
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        BaseIdEntity item = (BaseNameEntity) ((List) $items$delegate.getValue()).get(page);
        // Null list entries fall back to $stubEvent, so the card lambda is never handed null here.
        if (item == null) {
            item = $stubEvent;
        }
        Integer itemId = item.getId();
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // Keying the movable group by the entity id lets this page's remembered state follow the
        // entity: if id 42 moves from page 3 to page 5, its state moves with it; every page
        // showing the stub shares the stub's id as key.
        composerImpl.startMovableGroup(-1508071990, itemId);
        Modifier modifier = SizeKt.fillMaxSize(Modifier$Companion.$$INSTANCE, 1.0F);
        composerImpl.startReplaceableGroup(733328855);
        // Children are placed at the top start, and false is passed for propagating minimum
        // constraints.
        MeasurePolicy measurePolicy = BoxKt.rememberBoxMeasurePolicy(Alignment$Companion.TopStart, false, composerImpl);
        composerImpl.startReplaceableGroup(-1323940314);
        int compoundKeyHash = composerImpl.compoundKeyHash;
        PersistentCompositionLocalMap localMap = composerImpl.currentCompositionLocalScope();
        ComposeUiNode.Companion_2.getClass();
        LayoutNode$Companion$Constructor$1 nodeConstructor = ComposeUiNode$Companion.Constructor_2;
        ComposableLambdaImpl materializer = LayoutKt.modifierMaterializerOf(modifier);
        if (!(composerImpl.applier instanceof Applier)) {
            Jsoup.invalidApplier();
            throw null;
        }
        composerImpl.startReusableNode();
        // A new layout node is created only on first insertion; on recomposition the existing node
        // is reused.
        if (composerImpl.inserting) {
            composerImpl.createNode(nodeConstructor);
        } else {
            composerImpl.useNode();
        }
        Updater.set_impl(composerImpl, measurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
        Updater.set_impl(composerImpl, localMap, ComposeUiNode$Companion.SetResolvedCompositionLocals);
        ComposeUiNode$Companion$SetDensity$1 setCompositeKeyHash = ComposeUiNode$Companion.SetCompositeKeyHash;
        // The composite key hash is written only on insertion or when it differs from the
        // remembered value, which skips a redundant node update.
        if (composerImpl.inserting || !Intrinsics.areEqual(composerImpl.rememberedValue(), Integer.valueOf(compoundKeyHash))) {
            Config$_CC.m(compoundKeyHash, composerImpl, compoundKeyHash, setCompositeKeyHash);
        }
        Config$_CC.m(0, materializer, new SkippableUpdater(composerImpl), composerImpl, 2058660585);
        Integer pageIndex = page;
        // Keeps bits 4 to 6 of this call's flags, the slot of the page argument, which is also the
        // page index slot of the card, plus bit 3 of $$dirty; for example changed 0x35 and $$dirty
        // 0x0C give 0x30 | 0x08 = 0x38.
        Integer cardChanged = changed & 0x70 | $$dirty & 8;
        $cardContent.invoke(item, pageIndex, composerImpl, cardChanged);
        Animation$_CC.m(composerImpl, false, true, false, false);
        // This end pairs with startMovableGroup, so the groups and node opened after that point
        // must be closed before it.
        composerImpl.end(false);
        return Unit.INSTANCE;
    }

    public StbBaseDetailsGridComponentKt$StbBaseDetailsGrid$5$2(BaseNameEntity stubEvent, State itemsDelegate,
            Function4 cardContent, int dirty) {
        super(4);
        this.$stubEvent = stubEvent;
        this.$items$delegate = itemsDelegate;
        this.$cardContent = cardContent;
        this.$$dirty = dirty;
    }
}
