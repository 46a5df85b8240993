/*
 * Zero-argument callback bound to one StbFakeFocusEngine; its id decides between starting the
 * engine's click work and reporting the engine's lock flag.
 */
package com.tordanor.android.base_ui.compose.stb.base_details_screen;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jsoup.Jsoup;

// Merged lambdas: id 0 starts the click handling of the engine, any other id reports the item lock state.
public final class StbBaseDetailsGridComponentKt$StbBaseDetailsGrid$3$1 extends Lambda implements Function0 {
    public final int $r8$classId;
    public final StbFakeFocusEngine $fakeFocusState;

    public StbBaseDetailsGridComponentKt$StbBaseDetailsGrid$3$1(StbFakeFocusEngine fakeFocusState, int classId) {
        super(0);
        this.$r8$classId = classId;
        this.$fakeFocusState = fakeFocusState;
    }

    @Override
    public final Object invoke() {
        int classId = $r8$classId;
        StbFakeFocusEngine engine = $fakeFocusState;
        switch (classId) {
            case 0:
                {
                    // Starts StbFakeFocusEngine$onClick$1 on the engine's scope through
                    // Jsoup.launch$default and returns Unit at once, without waiting for that work
                    // to finish.
                    Jsoup.launch$default(engine.scope, null, 0, new StbFakeFocusEngine$onClick$1(engine, null), 3);
                    return Unit.INSTANCE;
                }
            default:
                // Reads isItemLocked each time the lambda is invoked, not when it is built, so
                // later changes to the engine are seen.
                return engine.isItemLocked;
        }
    }
}
