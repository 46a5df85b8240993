// Stand-in for the MoEngage in-app module's positions (com.moengage:inapp), which no registry serves.
package com.moengage.inapp.model.enums

enum class InAppPosition { TOP, BOTTOM, BOTTOM_LEFT, BOTTOM_RIGHT, ANY }
