package com.tordanor.android.base_core.domain.account

/** A password change: the current password, the new one, and whether to sign out after it. */
data class ChangePasswordDto(val oldPassword: String, val newPassword: String, val isNeedLogout: Boolean)
