package com.tordanor.android.base_core.domain.login

/** Which social sign-ins the operator offers on the sign-in type screen. */
data class SocialLoginDto(val isFacebookEnable: Boolean = false)
