package com.tordanor.android.base_ui.stb.net_diagnostic

/** A listener NetworkDiagnosticLayout takes and gives back; the layout calls nothing on it. */
interface NetworkDiagnosticEventListener
