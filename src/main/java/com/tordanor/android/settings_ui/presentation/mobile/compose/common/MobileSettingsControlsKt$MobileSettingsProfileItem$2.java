/*
 * Stores the arguments of one MobileSettingsProfileItem call and repeats that call each time it is
 * invoked with a composer. This way the item can be drawn again with the same profile, index, edit
 * and activate callbacks, and active flag.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose.common;

import androidx.compose.runtime.Composer;
import com.tordanor.android.base_core.domain.Profile;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import com.tordanor.android.settings_ui.presentation.mobile.compose.MobileSettingsAccountPagesKt;

public final class MobileSettingsControlsKt$MobileSettingsProfileItem$2 extends Lambda implements Function2 {
    public final Profile $profile;
    public final int $index;
    public final Function0 $clickEdit;
    public final Function0 $clickActivate;
    public final boolean $active;
    public final int $$changed;
    public final int $$default;

    public MobileSettingsControlsKt$MobileSettingsProfileItem$2(Profile profile, int index, Function0 clickEdit, Function0 clickActivate, boolean active, int changed, int defaultFlags) {
        super(2);
        this.$profile = profile;
        this.$index = index;
        this.$clickEdit = clickEdit;
        this.$clickActivate = clickActivate;
        this.$active = active;
        this.$$changed = changed;
        this.$$default = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // ORing 1 into the stored changed flags sets the lowest bit on each call, so flags 6
        // become 7 and flags 7 stay 7. All other bits pass through unchanged.
        MobileSettingsAccountPagesKt.MobileSettingsProfileItem(this.$profile, this.$index, this.$clickEdit, this.$clickActivate, this.$active, composer, this.$$changed | 1);
        return Unit.INSTANCE;
    }
}
