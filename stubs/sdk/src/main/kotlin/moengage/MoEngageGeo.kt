// Stand-in for the MoEngage SDK's location model (com.moengage.core.model), which no registry
// serves: only the members the app calls.
package com.moengage.core.model

data class GeoLocation(val latitude: Double, val longitude: Double)
