package com.tordanor.android.base_core.domain.login.entity

/** A code the server sent (registration or recovery): its id and how long it stays valid. */
data class RegisterData(
    val id: String = "",
    val timedValue: Long = 0,
    val timePeriod: TimePeriod = TimePeriod.MINUTE,
)

enum class TimePeriod { MINUTE, HOUR }
