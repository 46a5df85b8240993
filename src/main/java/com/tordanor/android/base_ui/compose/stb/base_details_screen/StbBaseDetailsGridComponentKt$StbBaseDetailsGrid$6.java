/*
 * Restart callback that re-invokes a grid composable with the same captured arguments when Compose
 * recomposes this scope. The constructor taking the stub entity first sets id 0 and leads to
 * _Logs.StbBaseDetailsGrid; the one taking the paging source first sets id 1 and leads to
 * Jsoup.StbVodDetailsScreenHorizontalGridContent. Both targets get their arguments in the same
 * order, so only the id decides which composable runs.
 */
package com.tordanor.android.base_ui.compose.stb.base_details_screen;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.focus.FocusRequester;

import coil.util._Logs;

import com.tordanor.android.base_core.domain.BaseNameEntity;
import com.tordanor.android.base_core.paging.PagingSource;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

import org.jsoup.Jsoup;

// Recomposition entry: id 0 re-runs the details grid, any other id the horizontal grid content.
public final class StbBaseDetailsGridComponentKt$StbBaseDetailsGrid$6 extends Lambda implements Function2 {
    public final int $r8$classId;
    public final BaseNameEntity $stubEvent;
    /**
     * The pager state, engine and focus requester are held by reference, so a rerun works on the
     * same instances the first call received.
     */
    public final PagerState $listState;
    public final PagingSource $source;
    public final StbFakeFocusEngine $fakeFocusState;
    public final FocusRequester $gridFocusRequester;
    public final Function4 $cardContent;
    public final Function1 $additionalKeyHandler;
    /**
     * Change flags captured from the first call; the flags handed to invoke at recomposition are
     * not used.
     */
    public final int $$changed;

    public StbBaseDetailsGridComponentKt$StbBaseDetailsGrid$6(BaseNameEntity stubEvent, PagerState listState,
            PagingSource source, StbFakeFocusEngine fakeFocusState, FocusRequester gridFocusRequester,
            Function4 cardContent, Function1 additionalKeyHandler, int changed) {
        super(2);
        this.$r8$classId = 0;
        this.$stubEvent = stubEvent;
        this.$listState = listState;
        this.$source = source;
        this.$fakeFocusState = fakeFocusState;
        this.$gridFocusRequester = gridFocusRequester;
        this.$cardContent = cardContent;
        this.$additionalKeyHandler = additionalKeyHandler;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Both branches are identical: they unbox the flags and defer to the typed invoke, where
        // the id decides the target.
        switch ($r8$classId) {
            case 0:
                invoke((Composer) composer, ((Number) changed).intValue());
                return Unit.INSTANCE;
            default:
                invoke((Composer) composer, ((Number) changed).intValue());
                return Unit.INSTANCE;
        }
    }

    public StbBaseDetailsGridComponentKt$StbBaseDetailsGrid$6(PagingSource source, FocusRequester gridFocusRequester,
            BaseNameEntity stubEvent, Function4 cardContent, Function1 additionalKeyHandler, PagerState listState,
            StbFakeFocusEngine fakeFocusState, int changed) {
        super(2);
        // Callers get the horizontal grid content only through this constructor, since it alone
        // sets id 1; its parameters come in a different order from the first constructor's.
        this.$r8$classId = 1;
        this.$source = source;
        this.$gridFocusRequester = gridFocusRequester;
        this.$stubEvent = stubEvent;
        this.$cardContent = cardContent;
        this.$additionalKeyHandler = additionalKeyHandler;
        this.$listState = listState;
        this.$fakeFocusState = fakeFocusState;
        this.$$changed = changed;
    }

    /**
     * The changed argument is ignored in favour of the captured $$changed, whose lowest bit is set
     * before updateChangedFlags; for example 6 becomes 7, and 7 stays 7.
     */
    public final void invoke(Composer composer, int changed) {
        int classId = $r8$classId;
        int parentChanged = $$changed;
        switch (classId) {
            case 0:
                {
                    BaseNameEntity entity = $stubEvent;
                    PagerState state = $listState;
                    PagingSource source = $source;
                    StbFakeFocusEngine engine = $fakeFocusState;
                    FocusRequester requester = $gridFocusRequester;
                    Function4 cardContent = $cardContent;
                    Function1 additionalKeyHandler = $additionalKeyHandler;
                    // The composer used is the one passed for this recomposition, not the one from
                    // the first call.
                    _Logs.StbBaseDetailsGrid(Updater.updateChangedFlags(parentChanged | 1), state, composer, requester,
                            entity, source, engine, additionalKeyHandler, cardContent);
                    return;
                }
            default:
                {
                    PagingSource source = $source;
                    FocusRequester requester = $gridFocusRequester;
                    BaseNameEntity entity = $stubEvent;
                    Function4 cardContent = $cardContent;
                    Function1 additionalKeyHandler = $additionalKeyHandler;
                    PagerState state = $listState;
                    StbFakeFocusEngine engine = $fakeFocusState;
                    Jsoup.StbVodDetailsScreenHorizontalGridContent(Updater.updateChangedFlags(parentChanged | 1), state,
                            composer, requester, entity, source, engine, additionalKeyHandler, cardContent);
                    return;
                }
        }
    }
}
