/*
 * Key filters that limit how often the handler runs, using lastKeyTimePressed on a
 * KeyRestrictController shared with the caller. Each variant compares the current time with the
 * stored time plus $time, stores a new time when the handler runs, and returns either the
 * handler's result or a fixed value. When the config's optimize flag is off, ids 0 and 2 drop the
 * time window, but id 1 still applies it.
 */
package com.tordanor.android.base_ui.compose.stb.base_details_screen;

import androidx.compose.animation.core.Animation$_CC;
import androidx.compose.ui.Modifier$_CC;
import androidx.compose.ui.input.key.Key;
import androidx.compose.ui.input.key.KeyEvent;
import androidx.compose.ui.input.key.KeyEventType;
import androidx.compose.ui.input.key.Key_androidKt;

import com.tordanor.android.base_core.domain.AppConfigProvider;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Throttles key handling: id 0 all keys, id 1 up/down keys, any other id left/right keys.
public final class StbDetailsFakeFocusControllerModKt$keyRestrictModNew$1$1 extends Lambda implements Function1 {
    public final int $r8$classId;
    public final KeyRestrictController $keyRestrictController;
    /**
     * Throttle window in milliseconds, compared against System.currentTimeMillis.
     */
    public final long $time;
    public final Function1 $keyHandle;

    public StbDetailsFakeFocusControllerModKt$keyRestrictModNew$1$1(KeyRestrictController keyRestrictController,
            long time, Function1 keyHandle, int classId) {
        super(1);
        this.$r8$classId = classId;
        this.$keyRestrictController = keyRestrictController;
        this.$time = time;
        this.$keyHandle = keyHandle;
    }

    @Override
    public final Object invoke(Object keyEvent) {
        switch ($r8$classId) {
            case 0:
                return invoke_ZmokQxo(((KeyEvent) keyEvent).nativeKeyEvent);
            case 1:
                return invoke_ZmokQxo(((KeyEvent) keyEvent).nativeKeyEvent);
            default:
                return invoke_ZmokQxo(((KeyEvent) keyEvent).nativeKeyEvent);
        }
    }

    public final Boolean invoke_ZmokQxo(android.view.KeyEvent event) {
        int classId = $r8$classId;
        boolean handled = false;
        // Id 0 starts from true, so the events it rejects (key ups, or key downs inside the
        // window) are reported as consumed; ids 1 and 2 start from false.
        boolean consumed = true;
        Function1 keyHandle = $keyHandle;
        long time = $time;
        KeyRestrictController controller = $keyRestrictController;
        // Event type 2 is a key down.
        switch (classId) {
            case 0:
                // Example: with $time 300 and a last press at 1000, a key down at 1200 is rejected
                // because 1300 < 1200 is false, while one at 1301 runs the handler and stores the
                // new time.
                if ((controller.lastKeyTimePressed + time < System.currentTimeMillis()
                        || !AppConfigProvider.INSTANCE.getConfig().isOptimizeActive())
                        && KeyEventType.equals_impl0(Key_androidKt.getType_ZmokQxo(event), 2)) {
                    controller.lastKeyTimePressed = System.currentTimeMillis();
                    consumed = (Boolean) Modifier$_CC.m(event, keyHandle);
                }
                return consumed;
            case 1:
                // With optimize off this branch also admits every other key, so a key down of
                // left, right or any other key is throttled here too; with it on, only up and down
                // keys enter.
                if ((Key.equals_impl0(Animation$_CC.m(event, "it"), Key.DirectionUp)
                        || Key.equals_impl0(Key_androidKt.Key(event.getKeyCode()), Key.DirectionDown)
                        || !AppConfigProvider.INSTANCE.getConfig().isOptimizeActive())
                        && KeyEventType.equals_impl0(Key_androidKt.getType_ZmokQxo(event), 2)) {
                    if (controller.lastKeyTimePressed + time < System.currentTimeMillis()) {
                        controller.lastKeyTimePressed = System.currentTimeMillis();
                        handled = (Boolean) Modifier$_CC.m(event, keyHandle);
                    } else {
                        // A key down inside the window is reported as handled without reaching the
                        // handler, so it goes no further.
                        handled = true;
                    }
                }
                // Key ups, and keys this branch does not admit, return false and pass on
                // untouched.
                return handled;
            default:
                if (Key.equals_impl0(Animation$_CC.m(event, "it"), Key.DirectionRight)
                        || Key.equals_impl0(Key_androidKt.Key(event.getKeyCode()), Key.DirectionLeft)) {
                    // Left and right key ups are always swallowed here, unlike id 1, which lets
                    // key ups through; any other key returns false.
                    if (controller.lastKeyTimePressed + time >= System.currentTimeMillis()
                            && AppConfigProvider.INSTANCE.getConfig().isOptimizeActive()
                            || !KeyEventType.equals_impl0(Key_androidKt.getType_ZmokQxo(event), 2)) {
                        handled = true;
                    } else {
                        controller.lastKeyTimePressed = System.currentTimeMillis();
                        handled = (Boolean) Modifier$_CC.m(event, keyHandle);
                    }
                }
                return handled;
        }
    }
}
