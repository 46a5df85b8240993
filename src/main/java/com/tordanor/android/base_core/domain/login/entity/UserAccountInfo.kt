package com.tordanor.android.base_core.domain.login.entity

/** The signed-in account's details, as the settings and analytics show them. */
data class UserAccountInfo(
    val username: String? = null,
    val email: String? = null,
    val firstName: String? = null,
    val phoneNumber: String? = null,
    val registrationDate: String? = null,
    val foreignPlatformSubscriberId: String? = null,
)
