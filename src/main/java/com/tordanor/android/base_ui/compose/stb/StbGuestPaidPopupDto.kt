package com.tordanor.android.base_ui.compose.stb

/** The dialog a guest gets for paid content: the content's name and what choosing its button does. */
data class StbGuestPaidPopupDto(val header: String, val onClick: () -> Unit)
