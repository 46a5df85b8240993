/*
 * Key and effect callbacks that move focus to the grid through one shared FocusRequester. The
 * untyped invoke picks the branch by id: id 0 focuses and returns a dispose handle, ids 1 to 6
 * cast the argument to KeyboardActionScope and go through the typed invoke, and any other id
 * focuses while swallowing exceptions.
 */
package com.tordanor.android.base_ui.compose.stb.base_details_screen;

import androidx.compose.foundation.text.KeyboardActionScope;
import androidx.compose.material3.SwitchKt$Switch$3$1$invoke$$inlined$onDispose$1;
import androidx.compose.ui.focus.FocusRequester;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Merged lambdas that all move focus to the grid: id 0 as a disposable effect, ids 1-6 as keyboard actions,
// any other id as a callback that ignores focus failures.
public final class StbBaseDetailsGridComponentKt$StbBaseDetailsGrid$5$1$1 extends Lambda implements Function1 {
    public final int $r8$classId;
    public final FocusRequester $gridFocusRequester;

    public StbBaseDetailsGridComponentKt$StbBaseDetailsGrid$5$1$1(FocusRequester gridFocusRequester, int classId) {
        super(1);
        this.$r8$classId = classId;
        this.$gridFocusRequester = gridFocusRequester;
    }

    /**
     * Every branch makes the same focus call, so id 6, which has no case of its own, lands in
     * default with the same effect; the scope argument is never used.
     */
    public final void invoke(KeyboardActionScope scope) {
        int classId = $r8$classId;
        FocusRequester requester = $gridFocusRequester;
        switch (classId) {
            case 1:
                {
                    requester.focus$ui_release();
                    return;
                }
            case 2:
                {
                    requester.focus$ui_release();
                    return;
                }
            case 3:
                {
                    requester.focus$ui_release();
                    return;
                }
            case 4:
                {
                    requester.focus$ui_release();
                    return;
                }
            case 5:
                {
                    requester.focus$ui_release();
                    return;
                }
            default:
                {
                    requester.focus$ui_release();
                    return;
                }
        }
    }

    @Override
    public final Object invoke(Object argument) {
        int classId = $r8$classId;
        FocusRequester requester = $gridFocusRequester;
        switch (classId) {
            case 0:
                {
                    requester.focus$ui_release();
                    // Focus is requested while the effect body runs; the returned object is only
                    // the handle the effect keeps for disposal.
                    return new SwitchKt$Switch$3$1$invoke$$inlined$onDispose$1();
                }
            case 1:
                // An argument that is not a KeyboardActionScope makes this cast throw
                // ClassCastException, for each of ids 1 to 6.
                invoke((KeyboardActionScope) argument);
                return Unit.INSTANCE;
            case 2:
                invoke((KeyboardActionScope) argument);
                return Unit.INSTANCE;
            case 3:
                invoke((KeyboardActionScope) argument);
                return Unit.INSTANCE;
            case 4:
                invoke((KeyboardActionScope) argument);
                return Unit.INSTANCE;
            case 5:
                invoke((KeyboardActionScope) argument);
                return Unit.INSTANCE;
            case 6:
                invoke((KeyboardActionScope) argument);
                return Unit.INSTANCE;
            default:
                {
                    // Only this path catches failures of the focus call; for ids 0 to 6 any
                    // exception from focus$ui_release reaches the caller.
                    try {
                        requester.focus$ui_release();
                    } catch (Exception e) {}
                    return Unit.INSTANCE;
                }
        }
    }
}
