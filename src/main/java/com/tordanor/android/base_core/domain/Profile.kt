package com.tordanor.android.base_core.domain

/** One viewer profile of the account. */
data class Profile(val id: Int, val name: String?)

/** The account's profiles and the one that can't be deleted. */
data class ProfilesDataDTO(val profiles: List<Profile>?, val defaultProfileId: Int?)
