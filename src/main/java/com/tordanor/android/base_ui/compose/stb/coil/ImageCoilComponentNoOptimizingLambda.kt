/*
 * Acts as a three-argument composable body whose meaning depends on classId, and the five
 * constructor fields hold different types in each branch. Branch 0 takes a Boolean argument and
 * draws either the Coil success content, filling its size, or the optional placeholder. Branch 1
 * emits two settings click rows and, in some cases, a switch row. Any other classId emits a header
 * with a back action and two settings blocks. Each branch checks the Composer's skipping state to
 * skip its group when the flags show no change, and branches 1 and 2 cache callbacks in
 * rememberedValue, rebuilding them when p2.changed reports a change.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.`ClickableTextKt$ClickableText$2$1`
import androidx.compose.foundation.text.`TextFieldCursorKt$cursor$1`
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import coil.compose.RealSubcomposeAsyncImageScope
import coil.compose.SubcomposeAsyncImageContent
import com.tordanor.android.base_ui.di.AppTordanor
import com.tordanor.android.settings_core.InternalGlobalStates
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_ui.presentation.mobile.compose.`MobileSettingsToaKt$MobileSettingsToa$1$2`
import com.tordanor.android.ui_mobile.compose.`MobileMainAppScreenKt$CrutchDialogComponent$1`
import com.tvalb.android.R
import kotlin.jvm.internal.Lambda

// classId 0: image success/placeholder content, 1: settings block items, other: subtitle tracks screen content
internal class ImageCoilComponentNoOptimizingLambda(
    private val modForSuccess: Any?,
    private val subcomposeScope: Any?,
    private val scaleType: Any?,
    private val colorFilter: Any?,
    private val externalPlaceHolder: Any?,
    private val classId: Int,
) : Lambda<Unit>(3), Function3<Any?, Composer, Int, Unit> {
override fun invoke(
p1: Any?,
p2: Composer,
p3: Int,
) {
when (classId) {
0 -> {
// In this branch the first argument must be a Boolean; any other type makes the cast fail.
val isSuccess = p1 as Boolean
var changed = p3
// When the low bits of p3 are clear, the composer is asked whether isSuccess differs from last
// time, adding 4 if it changed and 2 if it did not. For example, p3 of 0 with an unchanged value
// gives 2.
if (changed and 0xe == 0) {
changed = changed or if (p2.changed(isSuccess)) 4 else 2
}
// With p3 of 0 and no change, changed is 2, and 2 and 0x5b is 2, not 18, so the group is not
// skipped on this argument alone.
if (changed and 0x5b == 18 && p2.skipping) {
p2.skipToGroupEnd()
} else if (isSuccess) {
// Each outcome opens its own replaceable group with a distinct key, so switching between success
// content and placeholder replaces the slot contents instead of reusing them.
p2.startReplaceableGroup(2014980038)
(subcomposeScope as RealSubcomposeAsyncImageScope).SubcomposeAsyncImageContent(
modifier =
Modifier
.fillMaxSize()
.then(modForSuccess as Modifier),
contentScale = scaleType as ContentScale,
colorFilter = colorFilter as ColorFilter?,
)
p2.endReplaceableGroup()
} else {
// When no placeholder was supplied, the null-safe call leaves this group empty.
p2.startReplaceableGroup(2015279312)
(externalPlaceHolder as ((Composer, Int) -> Unit)?)?.invoke(p2, 0)
p2.endReplaceableGroup()
}
}

1 -> {
// Uses the same skip test as branch 0, but applied to p3 directly with mask 0x51, because this
// branch computes no change bits for an argument of its own.
if (p3 and 0x51 == 16 && p2.skipping) {
p2.skipToGroupEnd()
return
}
// Here the fields carry a click callback, the two row value strings, then a callback and a
// MutableState for the switch.
val onItemClick = modForSuccess as (Any?) -> Unit
// Both rows share onItemClick and differ only in the target screen state, the title resource and
// the value string.
MobileSettingsClickItemState(
onItemClick,
SettingsDomainState.GlobalScreen(InternalGlobalStates.Audio),
stringResource(R.string.stb_v3_settings_audio_lang, p2),
subcomposeScope as String,
0,
p2,
0,
16,
)
MobileSettingsClickItemState(
onItemClick,
SettingsDomainState.GlobalScreen(InternalGlobalStates.Subtitles),
stringResource(R.string.stb_v3_settings_subtitles_lang, p2),
scaleType as String,
0,
p2,
0,
16,
)
val applicationContext = p2.consume(LocalContext).applicationContext
// The cast requires the application context to be AppTordanor. The switch row appears only when the
// provider allows background play.
if ((applicationContext as AppTordanor).getSystemProvider().isPlayingInBgOptionVisible()) {
p2.startReplaceableGroup(-1511205212)
val onPlayInBgChange = colorFilter as (Any?) -> Unit
val isChanged = p2.changed(onPlayInBgChange)
val playInBgState = externalPlaceHolder as MutableState<*>
// The switch handler is rebuilt only on first composition or when onPlayInBgChange changes, so
// recompositions hand MobileSettingsSwitchItem the same instance.
var onSwitch = p2.rememberedValue()
if (isChanged || onSwitch === Composer.Empty) {
onSwitch = `ClickableTextKt$ClickableText$2$1`(onPlayInBgChange, playInBgState, 10)
p2.updateRememberedValue(onSwitch)
}
p2.endReplaceableGroup()
MobileSettingsSwitchItem(
onSwitch as (Any?) -> Unit,
stringResource(R.string.stb_v3_settings_play_background, p2),
playInBgState,
p2,
384,
)
}
}

else -> {
if (p3 and 0x51 == 16 && p2.skipping) {
p2.skipToGroupEnd()
return
}
val title = stringResource(R.string.mobile_settings_global_settings_subs_tracks_content, p2)
p2.startReplaceableGroup(239116265)
val onBack = modForSuccess as () -> Unit
val isChanged = p2.changed(onBack)
// The same remember pattern applies: a new wrapper is stored only when onBack changes or nothing
// has been stored yet.
var onBackClick = p2.rememberedValue()
if (isChanged || onBackClick === Composer.Empty) {
onBackClick = { onBack() }
p2.updateRememberedValue(onBackClick)
}
p2.endReplaceableGroup()
MobileBaseHeaderPart(
title,
onBackClick as () -> Unit,
`MobileSettingsToaKt$MobileSettingsToa$1$2`.`INSTANCE$13`,
p2,
384,
)
// In this branch the fields hold two states, an action callback and a list. Both blocks receive
// firstState, secondState and onAction, and only the second also receives the list.
val firstState = subcomposeScope as MutableState<*>
val secondState = scaleType as MutableState<*>
val onAction = colorFilter as (Any?) -> Unit
MobileSettingsBlock(
composableLambda(
p2,
-1936046028,
`MobileMainAppScreenKt$CrutchDialogComponent$1`(firstState, 8, secondState, onAction),
),
p2,
6,
)
MobileSettingsBlock(
composableLambda(
p2,
1452182941,
`TextFieldCursorKt$cursor$1`(7, externalPlaceHolder as List<*>, secondState, onAction, firstState),
),
p2,
6,
)
}
}
}
}
