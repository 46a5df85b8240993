/*
 * Draws the set-top-box log-out confirmation screen. The left half holds a title and a row with
 * Yes and No buttons; the right half shows a slightly transparent illustration. Yes sends
 * LogOutAction, and No sends OnBackAction, the same action given to remoteInputHandler. Nothing
 * but those callbacks leaves the screen, and there is no state beyond the remembered focus
 * requester.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text
import com.tordanor.android.base_ui.compose.stb.keyboard.remoteInputHandler
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_ui.R
import kotlin.reflect.KFunction1

@Composable
fun StbLogOutScreen(onActionFunc: KFunction1<SettingsAction, Unit>) {
    // The remote starts on the first button; Back goes back as No does.
    val requester = remember { FocusRequester() }
    // Runs once when the screen enters composition. runCatching stops a failed request from
    // crashing the screen, because requestFocus throws if the requester is not yet attached to a
    // focusable node.
    LaunchedEffect(Unit) { runCatching { requester.requestFocus() } }
    // The two weighted children below split the width equally after the 60dp start padding.
    Row(modifier = Modifier
        .fillMaxSize()
        .remoteInputHandler({ onActionFunc(SettingsAction.OnBackAction) })
        .background(Color(0xFF16426F))
        .padding(top = 48.dp, start = 60.dp)) {
        // The 38dp end padding keeps the text and buttons clear of the illustration on the right.
        Box(modifier = Modifier
            .weight(1f)
            .padding(end = 38.dp)) {
            Column(modifier = Modifier,
                   verticalArrangement = Arrangement.spacedBy(38.dp)) {
                // The title is limited to one line and ends in an ellipsis if it does not fit.
                Text(modifier = Modifier,
                     text = SStringProxy.getString(SUiKitStringsId.LOG_OUT),
                     fontFamily = ProximaNovaCondensed_Bold,
                     color = Color(0xFFFFFFFF), fontSize = 34.sp,
                     maxLines = 1,
                     overflow = TextOverflow.Ellipsis)
                // IntrinsicSize.Min gives the row the minimum height its children need, not the
                // full height of the column.
                Row(modifier = Modifier.height(IntrinsicSize.Min)) {
                    // Only this button has the focus requester, so Yes is focused on entry. All
                    // three container and content color states are the same, so focus does not
                    // change its colors.
                    Button(modifier = Modifier
                        .padding(0.dp)
                        .focusRequester(requester)
                        .defaultMinSize(minWidth = 10.dp, minHeight = 10.dp),
                           contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                           onClick = { onActionFunc(SettingsAction.LogOutAction) },
                           shape = ButtonDefaults.shape(RoundedCornerShape(12.dp)),
                           colors = ButtonDefaults.colors(
                               containerColor = Color.White,
                               focusedContainerColor = Color.White,
                               pressedContainerColor = Color.White,
                               contentColor = Color(0xFF16426F),
                               focusedContentColor = Color(0xFF16426F),
                               pressedContentColor = Color(0xFF16426F),
                           )) {
                        // The Yes label is uppercased after lookup; the No label is shown as
                        // returned.
                        Text(text = SStringProxy.getString(SUiKitStringsId.YES, true).uppercase(),
                             fontFamily = ProximaNova_SemiBold,
                             fontSize = 14.sp)
                    }

                    // A 17dp gap separates the Yes and No buttons.
                    Spacer(modifier = Modifier.width(17.dp))
                    // No has no focus requester and is reached by moving focus from Yes. Its blue
                    // and white colors are also identical in every state.
                    Button(modifier = Modifier
                        .padding(0.dp)
                        .defaultMinSize(minWidth = 10.dp, minHeight = 10.dp),
                           contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                           onClick = { onActionFunc(SettingsAction.OnBackAction) }, shape = ButtonDefaults.shape(RoundedCornerShape(12.dp)),
                           colors = ButtonDefaults.colors(
                               containerColor = Color(0xFF2196F3),
                               focusedContainerColor = Color(0xFF2196F3),
                               pressedContainerColor = Color(0xFF2196F3),
                               contentColor = Color(0xFFFFFFFF),
                               focusedContentColor = Color(0xFFFFFFFF),
                               pressedContentColor = Color(0xFFFFFFFF),
                           )
                    ) {
                        Text(text = SStringProxy.getString(SUiKitStringsId.NO),
                             fontFamily = ProximaNova_SemiBold,
                             fontSize = 14.sp)
                    }
                }
            }
        }
        // This right half takes the other equal share of the width and holds only the
        // illustration.
        Box(modifier = Modifier.weight(1f)) {
            // The matrix keeps red, green and blue unchanged and multiplies alpha by 0.9, so an
            // opaque pixel with alpha 255 draws at about 230. scale(0.8f) draws the image at 80%
            // around its center without changing the space it occupies.
            Image(modifier = Modifier
                .fillMaxSize()
                .scale(0.8f),
                  painter = painterResource(id = R.drawable.settings_stb_log_off_back),
                  contentDescription = " ",
                  colorFilter = ColorFilter.colorMatrix(
                      ColorMatrix(
                          floatArrayOf(
                              1f, 0f, 0f, 0f, 0f,
                              0f, 1f, 0f, 0f, 0f,
                              0f, 0f, 1f, 0f, 0f,
                              0f, 0f, 0f, 0.9f, 0f
                          )
                      )
                  ))
        }
    }
}
