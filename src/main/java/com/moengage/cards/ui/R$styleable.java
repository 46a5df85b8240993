/*
 * Publishes one fixed single-element int array as a static constant.
 */
package com.moengage.cards.ui;

public abstract class R$styleable {
    public static final int[] MoEUnClickedIndicator = {2130969417};
}
