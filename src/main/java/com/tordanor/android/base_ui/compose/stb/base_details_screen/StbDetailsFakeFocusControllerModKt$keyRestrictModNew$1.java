/*
 * Modifier factory that gives each composed use its own KeyRestrictController, kept across
 * recompositions, and attaches the matching filter
 * StbDetailsFakeFocusControllerModKt$keyRestrictModNew$1$1. Id 0 hooks onKeyEvent with filter id
 * 0, id 1 hooks onPreInterceptKeyBeforeSoftKeyboard with filter id 1, and any other id hooks the
 * same pre-intercept with filter id 2. The filter is rebuilt on each composition, but it reads and
 * writes the remembered controller, so the last press time survives recomposition.
 */
package com.tordanor.android.base_ui.compose.stb.base_details_screen;

import androidx.camera.core.impl.Config$_CC;
import androidx.compose.material3.Strings$Companion;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.input.key.Key_androidKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

// Composed modifier that remembers a KeyRestrictController and attaches the throttled key handler:
// id 0 as a key event listener, other ids as a pre-soft-keyboard interceptor.
public final class StbDetailsFakeFocusControllerModKt$keyRestrictModNew$1 extends Lambda implements Function3 {
    public final int $r8$classId;
    /**
     * Throttle window in milliseconds, passed unchanged to the filter.
     */
    public final long $time;
    /**
     * Passed to the filter, which returns its Boolean result through Modifier$_CC.m when an event
     * gets through.
     */
    public final Function1 $keyHandle;

    public StbDetailsFakeFocusControllerModKt$keyRestrictModNew$1(int classId, long time, Function1 keyHandle) {
        super(3);
        this.$r8$classId = classId;
        this.$time = time;
        this.$keyHandle = keyHandle;
    }

    public final Modifier invoke(Modifier modifier, Composer composer) {
        Strings$Companion companion = Composer$Companion.Empty;
        switch ($r8$classId) {
            case 0:
                {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    Object remembered = Config$_CC.m(composerImpl, -874558815, 317662323);
                    // A match with the Composer$Companion.Empty sentinel marks the first
                    // composition; the controller is created and stored only then, so later
                    // recompositions get the same instance and its lastKeyTimePressed.
                    if (remembered == companion) {
                        remembered = new KeyRestrictController();
                        composerImpl.updateRememberedValue(remembered);
                    }
                    KeyRestrictController controller = (KeyRestrictController) remembered;
                    composerImpl.end(false);
                    // onKeyEvent runs the filter only after focused children had their turn, so a
                    // child that consumes the key keeps it from reaching the filter.
                    Modifier result = Key_androidKt.onKeyEvent(modifier,
                            new StbDetailsFakeFocusControllerModKt$keyRestrictModNew$1$1(controller, $time, $keyHandle,
                            0));
                    composerImpl.end(false);
                    return result;
                }
            case 1:
                {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    Object remembered = Config$_CC.m(composerImpl, 678479650, -1233707046);
                    if (remembered == companion) {
                        remembered = new KeyRestrictController();
                        composerImpl.updateRememberedValue(remembered);
                    }
                    KeyRestrictController controller = (KeyRestrictController) remembered;
                    composerImpl.end(false);
                    // The pre-intercept hook sees key events before the soft keyboard does, so a
                    // true result from the filter keeps the key from the keyboard.
                    Modifier result = Key_androidKt.onPreInterceptKeyBeforeSoftKeyboard(modifier,
                            new StbDetailsFakeFocusControllerModKt$keyRestrictModNew$1$1(controller, $time, $keyHandle,
                            1));
                    composerImpl.end(false);
                    return result;
                }
            default:
                {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    Object remembered = Config$_CC.m(composerImpl, -1615402176, 742362644);
                    if (remembered == companion) {
                        remembered = new KeyRestrictController();
                        composerImpl.updateRememberedValue(remembered);
                    }
                    KeyRestrictController controller = (KeyRestrictController) remembered;
                    composerImpl.end(false);
                    // Any id other than 0 and 1 maps to filter id 2, so for example id 7 throttles
                    // left and right keys.
                    Modifier result = Key_androidKt.onPreInterceptKeyBeforeSoftKeyboard(modifier,
                            new StbDetailsFakeFocusControllerModKt$keyRestrictModNew$1$1(controller, $time, $keyHandle,
                            2));
                    composerImpl.end(false);
                    return result;
                }
        }
    }

    @Override
    public final Object invoke(Object modifierArg, Object composerArg, Object changed) {
        switch ($r8$classId) {
            case 0:
                {
                    Modifier modifier = (Modifier) modifierArg;
                    Composer composer = (Composer) composerArg;
                    return invoke(modifier, composer);
                }
            case 1:
                {
                    Modifier modifier = (Modifier) modifierArg;
                    Composer composer = (Composer) composerArg;
                    return invoke(modifier, composer);
                }
            default:
                {
                    Modifier modifier = (Modifier) modifierArg;
                    Composer composer = (Composer) composerArg;
                    return invoke(modifier, composer);
                }
        }
    }
}
