package com.tordanor.android.base_core.domain

/** A screen's request for the system back step (its header's back and the see-all of a details row). */
data object BackHandlerHelperRequestAction : Action
