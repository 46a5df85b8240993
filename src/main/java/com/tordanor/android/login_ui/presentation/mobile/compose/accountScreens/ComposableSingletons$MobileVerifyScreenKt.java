/*
 * Holds two shared content lambdas, created once when the class loads. lambda_1 wraps selector 0
 * and lambda_2 wraps selector 7, and both draw the code label.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose.accountScreens;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$MobileVerifyScreenKt {

    public static final ComposableLambdaImpl lambda_1 = new ComposableLambdaImpl(-1143997721, new MobileVerifyScreenLambdaContent(0), false);

    public static final ComposableLambdaImpl lambda_2 = new ComposableLambdaImpl(-273214338, new MobileVerifyScreenLambdaContent(7), false);

    /**
     * Each getter returns the same static instance on every call.
     */
    public static ComposableLambdaImpl getLambda_1$login_ui_release() {
        return lambda_1;
    }

    public static ComposableLambdaImpl getLambda_2$login_ui_release() {
        return lambda_2;
    }
}
