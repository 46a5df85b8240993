package com.tordanor.android.base_ui.compose.stb.popups

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_ui.compose.stb.PopupDto

/** A plain message dialog: its text. */
data class StbDefaultDialogDto(val textResId: Int)

/**
 * The dialog the screens ask for: the screen's dialog host shows [dialogDto] (a PopupDto, a paid or
 * locked content dialog...), the default message dialog, the PIN unlock dialog for an item and the
 * unavailable-content popup for an item (with the action that plays it). Setting null closes it.
 */
class DialogManager {
    val dialogDto: MutableState<Any?> = mutableStateOf(null)
    val defaultDialogDto: MutableState<StbDefaultDialogDto?> = mutableStateOf(null)
    val unlockDialogItem: MutableState<Any?> = mutableStateOf(null)
    val unAvailableContent: MutableState<Pair<Any?, () -> Unit>?> = mutableStateOf(null)

    fun updateDialogDto(dto: Any?) {
        dialogDto.value = dto
    }

    fun updateDefaultDialogDto(dto: StbDefaultDialogDto?) {
        defaultDialogDto.value = dto
    }

    fun showUnlockDialog(item: Any?) {
        unlockDialogItem.value = item
    }

    /**
     * A screen's answer to a payment check that found its item still not paid: the payment dialog
     * for the item. The server's purchase notice (an SSE event) closes it.
     */
    fun showPaymentDialog(event: CommonEvent.RefreshPaymentStateEvent) {
        dialogDto.value = if (event.isSseEvent) null else PopupDto(event.item?.name ?: "", null)
    }

    fun showUnAvailableContentDialog(item: Any?, successAction: () -> Unit) {
        unAvailableContent.value = item to successAction
    }
}

fun localDialogManagerDefault(): DialogManager = DialogManager()
