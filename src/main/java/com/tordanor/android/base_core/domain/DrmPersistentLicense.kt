package com.tordanor.android.base_core.domain

/** A DRM licence kept on the device for one stream, so it plays again without a new request. */
data class DrmPersistentLicense(
    val streamId: String,
    val keySetId: ByteArray?,
)
