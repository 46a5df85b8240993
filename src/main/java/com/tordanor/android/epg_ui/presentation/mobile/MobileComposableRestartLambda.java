/*
 * Holds the arguments of one of four mobile composables so the Compose runtime can restart that
 * composable when its scope recomposes. Each constructor puts its arguments into the same five
 * Object slots and three int fields, and invoke(Composer, int) casts them back according to
 * variant before calling the matching composable. The Function2 entry point unboxes the flags,
 * delegates to the typed overload and returns Unit.
 */
package com.tordanor.android.epg_ui.presentation.mobile;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import coil.size.Dimension;

import com.tordanor.android.base_core.domain.Action;
import com.tordanor.android.base_core.domain.NavigationItems;
import com.tordanor.android.base_ui.compose.common.entity.ListDto;
import com.tordanor.android.settings_core.SettingsDomainState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KFunction;

import org.jsoup.Jsoup;

/**
 * Recomposition callback shared by several mobile composables; {@code variant} selects
 * which composable is restarted with the captured arguments.
 */
public final class MobileComposableRestartLambda extends Lambda implements Function2 {
    public final int variant;
    /**
     * These slots change meaning with variant. For example, modifier holds a Modifier for variant
     * 0, NavigationItems for 1, an Action for 2 and a SettingsDomainState for any other value, so
     * a constructor and its switch branch must agree on every slot.
     */
    public final Object modifier;
    public final Object xGetter;
    public final Object timeFlow;
    public final Object crutchLambdaForTimeXValueForMina;
    public final int currentTimeTopPartWidthPx;
    public final int changed;
    public final int defaultMask;

    /**
     * This constructor always sets variant 0, the current-time line, and stores each argument in
     * the slot whose name matches it.
     */
    public MobileComposableRestartLambda(Modifier modifier, Function1 xGetter, KFunction timeFlow,
            Function0 crutchLambdaForTimeXValueForMina, int currentTimeTopPartWidthPx, int changed, int defaultMask) {
        super(2);
        this.variant = 0;
        this.modifier = modifier;
        this.xGetter = xGetter;
        this.timeFlow = timeFlow;
        this.crutchLambdaForTimeXValueForMina = crutchLambdaForTimeXValueForMina;
        this.currentTimeTopPartWidthPx = currentTimeTopPartWidthPx;
        this.changed = changed;
        this.defaultMask = defaultMask;
    }

    /**
     * Serves variant 2 and the default branch. The caller's variant decides whether item is read
     * back as an Action (2) or as a SettingsDomainState (any value other than 0, 1 or 2).
     */
    public MobileComposableRestartLambda(Function1 onClick, Object item, String title, String subtitle, int intArg,
            int changed, int defaultMask, int variant) {
        super(2);
        this.variant = variant;
        this.xGetter = onClick;
        this.modifier = item;
        this.timeFlow = title;
        this.crutchLambdaForTimeXValueForMina = subtitle;
        this.currentTimeTopPartWidthPx = intArg;
        this.changed = changed;
        this.defaultMask = defaultMask;
    }

    /**
     * This constructor fixes variant 1. The parameter named changed is stored in defaultMask and
     * intArg1 in changed, because that branch passes changed on as a plain int and builds its
     * recomposition flags from defaultMask.
     */
    public MobileComposableRestartLambda(KFunction function, NavigationItems items, LazyListState state, int intArg,
            int intArg1, ListDto dto, int changed) {
        super(2);
        this.variant = 1;
        this.timeFlow = function;
        this.modifier = items;
        this.xGetter = state;
        this.currentTimeTopPartWidthPx = intArg;
        this.changed = intArg1;
        this.crutchLambdaForTimeXValueForMina = dto;
        this.defaultMask = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        invoke((Composer) composer, ((Number) changedFlags).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changedFlags) {
        switch (variant) {
            case 0:
                // ORing 1 into the stored flags sets the lowest bit, which the Compose runtime
                // reads as a forced recomposition, before updateChangedFlags adjusts them for the
                // restarted call. defaultMask is passed through unchanged.
                MobileEpgGridItemsKt.MobileCurrentTimeLine((Modifier) modifier, (Function1) xGetter,
                        (KFunction) timeFlow, (Function0) crutchLambdaForTimeXValueForMina,
                        currentTimeTopPartWidthPx, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1),
                        defaultMask);
                return;
            case 1:
                Dimension.MobileMyListMainScreenContent((KFunction) timeFlow, (NavigationItems) modifier,
                        (LazyListState) xGetter, currentTimeTopPartWidthPx, changed,
                        (ListDto) crutchLambdaForTimeXValueForMina, composer,
                        RecomposeScopeImplKt.updateChangedFlags(defaultMask | 1));
                return;
            case 2:
                Jsoup.MobileSettingsClickItemActionClick((Function1) xGetter, (Action) modifier, (String) timeFlow,
                        (String) crutchLambdaForTimeXValueForMina, currentTimeTopPartWidthPx, composer,
                        RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaultMask);
                return;
            default:
                Jsoup.MobileSettingsClickItemState((Function1) xGetter, (SettingsDomainState) modifier,
                        (String) timeFlow, (String) crutchLambdaForTimeXValueForMina, currentTimeTopPartWidthPx,
                        composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaultMask);
                return;
        }
    }
}
