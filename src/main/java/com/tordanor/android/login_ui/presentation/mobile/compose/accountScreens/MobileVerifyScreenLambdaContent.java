/*
 * Draws one text label for the verify screens, chosen by the int given at construction. Selectors
 * 0 and 7 and any unknown value show the code string, 1 to 4 show the password label, and 5 and 6
 * show the e-mail hint. Every case makes the same text call with the same colour and normal
 * weight, and only the string resource differs. The boxed invoke unboxes its Integer and delegates
 * to the int version.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose.accountScreens;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.font.FontWeight;
import androidx.tracing.Trace;
import coil.util._Contexts;
import com.tvalb.android.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import org.jsoup.select.Selector;

public final class MobileVerifyScreenLambdaContent extends Lambda implements Function2<Composer, Integer, Unit> {
    // Selects which field label this lambda renders
    private final int classId;

    public MobileVerifyScreenLambdaContent(int i) {
        // An arity of 2 matches the two arguments of Function2.
        super(2);
        this.classId = i;
    }

    @Override
    public Unit invoke(Composer composer, Integer num) {
        invoke(composer, num.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // The label is drawn unless the bit test on i gives 2 and the composer also reports that
        // it may skip.
        if (((i & 11) != 2) || !composer.getSkipping()) {
            switch (this.classId) {
                case 0:
                    // lambda_1 passes 0 and lambda_2 passes 7, so both render R.string.code.
                    Trace.TextBodyB1Size16_VE2p6Qo(null, Selector.stringResource(R.string.code, composer), _Contexts.getMobileAppColors(composer).dynamicColors.onDynamicColors.color2, 0, 0, null, FontWeight.Normal, 0, null, composer, 1572864, 441);
                    return;

                case 1:
                case 2:
                case 3:
                case 4:
                    Trace.TextBodyB1Size16_VE2p6Qo(null, Selector.stringResource(R.string.stb_v3_password_label_text, composer), _Contexts.getMobileAppColors(composer).dynamicColors.onDynamicColors.color2, 0, 0, null, FontWeight.Normal, 0, null, composer, 1572864, 441);
                    return;

                case 5:
                case 6:
                    Trace.TextBodyB1Size16_VE2p6Qo(null, Selector.stringResource(R.string.stb_v3_email_hint_text, composer), _Contexts.getMobileAppColors(composer).dynamicColors.onDynamicColors.color2, 0, 0, null, FontWeight.Normal, 0, null, composer, 1572864, 441);
                    return;

                case 7:
                    Trace.TextBodyB1Size16_VE2p6Qo(null, Selector.stringResource(R.string.code, composer), _Contexts.getMobileAppColors(composer).dynamicColors.onDynamicColors.color2, 0, 0, null, FontWeight.Normal, 0, null, composer, 1572864, 441);
                    return;

                // Values outside 0 to 7, such as 8 or -1, still get the code label, so no selector
                // leaves the label empty.
                default:
                    Trace.TextBodyB1Size16_VE2p6Qo(null, Selector.stringResource(R.string.code, composer), _Contexts.getMobileAppColors(composer).dynamicColors.onDynamicColors.color2, 0, 0, null, FontWeight.Normal, 0, null, composer, 1572864, 441);
                    return;
            }
        } else {
            // Skipping keeps the label from the previous composition in place.
            composer.skipToGroupEnd();
        }
    }
}
