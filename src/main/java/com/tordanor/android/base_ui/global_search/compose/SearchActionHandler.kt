/*
 * Callable reference bound to one StbGlobalSearchViewModel. The base class records the receiver,
 * the owner class, the method name and its JVM signature. invoke forwards each Action to onAction
 * on that receiver.
 */
package com.tordanor.android.base_ui.global_search.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_ui.global_search.stb.StbGlobalSearchViewModel

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to StbGlobalSearchViewModel.onAction.
class SearchActionHandler(viewModel: Any) :
    FunctionReferenceImpl(
        1,
        viewModel,
        StbGlobalSearchViewModel::class.java,
        "onAction",
        "onAction(Lcom/tordanor/android/base_core/domain/Action;)V",
        0
    ),
    Function1<Action, Any?> {

    /**
     * The receiver is cast back from Any, so constructing this with anything but a
     * StbGlobalSearchViewModel fails on the first call.
     */
    override operator fun invoke(action: Action) {
        (receiver as StbGlobalSearchViewModel).onAction(action)
    }
}
