package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tvalb.android.R
import kotlin.reflect.KFunction

/**
 * The bundle list header's purchase button, focused through the header's requester.
 */
@Composable
fun StbBundleItemPreviewContentRealFocus(requester: FocusRequester, buttonAction: () -> Unit) {
    StbButton(
        focusable = true,
        textRes = R.string.payment_how_to_watch,
        isSelected = false,
        onClick = buttonAction,
        focusRequester = requester,
    )
}

/**
 * The login language item's card content: a mark in `labelColor` for the chosen language, then its
 * title in `titleColor`.
 */
@Composable
fun StbLoginLanguageItemContent(isSelected: Boolean, title: String, titleColor: Color, labelColor: Color) {
    Row(
        modifier = Modifier.padding(vertical = getAppDimens().value12dp, horizontal = getAppDimens().value16dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(getAppDimens().value12dp)
                .background(if (isSelected) labelColor else Color.Transparent, CircleShape)
        )
        StbTextTitle3Bold(
            text = title,
            modifier = Modifier.padding(start = getAppDimens().value16dp),
            color = titleColor,
        )
    }
}

/**
 * The login language item's key handler: the last item of the list keeps the focus on D-pad down
 * (the key is consumed); other keys go on to the default focus handling.
 */
fun handleLoginLanguageItemKeyEvent(isLastInList: Boolean, keyEvent: KeyEvent): Boolean =
    isLastInList && keyEvent.key == Key.DirectionDown

/**
 * A row's additional view: nothing for rows without one; for a bundle it shows how many items the
 * bundle holds.
 */
@Composable
fun CommonView(item: Any? = null, onActionFunc: KFunction<Unit>? = null) {
    if (item is BundleItem) {
        StbTextBody1Bold(
            text = stringResource(id = R.string.items_in_category, item.contentQuantity ?: 0),
            modifier = Modifier.padding(top = getAppDimens().value8dp),
        )
    }
}
