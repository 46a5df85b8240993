package com.tordanor.android.base_core.domain.finger_print

/** The operator's on-screen fingerprint of the account (given to the STB main frame). */
class FingerPrintManager
