package com.tordanor.android.repository.bundle

import com.tordanor.android.data_net.bundle.BundleApiImpl

/** Where the bundle repository reads the server. */
class BundleNetSource(val api: BundleApiImpl)
