package com.tordanor.android.base_core.domain.login.entity

/** A terms/announcement text the operator shows before or after sign-in. */
data class LoginAnnouncement(val subject: String? = null, val message: String? = null)
