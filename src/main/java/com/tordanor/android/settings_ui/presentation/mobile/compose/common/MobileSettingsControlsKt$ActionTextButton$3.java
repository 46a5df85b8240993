package com.tordanor.android.settings_ui.presentation.mobile.compose.common;

import androidx.compose.runtime.Composer;
import com.tordanor.android.settings_ui.presentation.mobile.compose.MobileSettingsScreenKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * The caption body of ActionTextButton: $caption as the button text. (R8 merged in a second body,
 * an STB trailer background that stands nowhere; $r8$classId picked it. It is left out.)
 */
public final class MobileSettingsControlsKt$ActionTextButton$3 extends Lambda implements Function3 {
    public final int $r8$classId;
    public final String $caption;

    public MobileSettingsControlsKt$ActionTextButton$3(String str, int i) {
        super(3);
        this.$r8$classId = i;
        this.$caption = str;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.$r8$classId) {
            default:
                // Caption text of the button
                Composer composer = (Composer) obj2;
                int intValue = ((Number) obj3).intValue();
                // On this flag pattern, a skipping composer can reuse the last output.
                // skipToGroupEnd must then be called so the open group is closed before returning.
                if ((intValue & 81) == 16) {
                    Composer composerImpl = composer;
                    if (composerImpl.getSkipping()) {
                        composerImpl.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // The text colour is read on every composition, so a change in the mobile theme
                // colours reaches the caption.
                MobileSettingsScreenKt.ActionTextButtonCaption(this.$caption, composer, 0);
                return Unit.INSTANCE;
        }
    }
}
