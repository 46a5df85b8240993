package com.tordanor.android.base_ui.compose.stb.popups

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** A plain message dialog: its text. */
data class StbDefaultDialogDto(val textResId: Int)

/**
 * The dialog the screens ask for: the screen's dialog host shows [dialogDto] (a PopupDto, a paid or
 * locked content dialog...), the default message dialog and the PIN unlock dialog for an item.
 * Setting null closes it.
 */
class DialogManager {
    val dialogDto: MutableState<Any?> = mutableStateOf(null)
    val defaultDialogDto: MutableState<StbDefaultDialogDto?> = mutableStateOf(null)
    val unlockDialogItem: MutableState<Any?> = mutableStateOf(null)

    fun updateDialogDto(dto: Any?) {
        dialogDto.value = dto
    }

    fun updateDefaultDialogDto(dto: StbDefaultDialogDto?) {
        defaultDialogDto.value = dto
    }

    fun showUnlockDialog(item: Any?) {
        unlockDialogItem.value = item
    }
}

fun localDialogManagerDefault(): DialogManager = DialogManager()
