/*
 * Holds the Cast context, session manager and current session as process-wide state. initCast
 * fills them once, and sessionListener keeps castSession in step as sessions start, resume and
 * end. CastOptionsProvider gives the Cast framework the receiver application to use.
 */
package com.tordanor.media_ui.cast

import android.content.Context
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.SessionProvider
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.qa.SPlog

/** The app's Cast session: set up once the main activity starts, when casting is on. */
object CastManager {
    /**
     * The setter is private, so only initCast sets the context and session manager. castSession
     * can also be written from outside.
     */
    var castContext: CastContext? = null
        private set
    var mSessionManager: SessionManager? = null
        private set
    var castSession: CastSession? = null

    /**
     * Only the started, resumed and ended callbacks change castSession. The remaining callbacks do
     * nothing.
     */
    val sessionListener: SessionManagerListener<CastSession> = object : SessionManagerListener<CastSession> {
        override fun onSessionStarted(session: CastSession, sessionId: String) {
            castSession = session
        }

        override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
            castSession = session
        }

        override fun onSessionEnded(session: CastSession, error: Int) {
            // The identity check keeps the end of an older session from clearing a newer one.
            if (castSession === session) castSession = null
        }

        override fun onSessionStarting(session: CastSession) = Unit
        override fun onSessionStartFailed(session: CastSession, error: Int) = Unit
        override fun onSessionEnding(session: CastSession) = Unit
        override fun onSessionResuming(session: CastSession, sessionId: String) = Unit
        override fun onSessionResumeFailed(session: CastSession, error: Int) = Unit
        override fun onSessionSuspended(session: CastSession, reason: Int) = Unit
    }

    /** Reaches the Cast framework when casting is on; without Google Play services casting stays off. */
    fun initCast(context: Context, systemProvider: SystemProvider) {
        // When Chromecast is off, or the context is already set, the call does nothing. A failed
        // attempt leaves castContext null, so a later call tries again.
        if (!systemProvider.isChromeCastOn || castContext != null) return
        try {
            val cast = CastContext.getSharedInstance(context)
            castContext = cast
            mSessionManager = cast.sessionManager
            // Picks up a session that was already running before initialisation.
            castSession = cast.sessionManager.currentCastSession
        } catch (e: Exception) {
            SPlog.d("CastManager", "cast unavailable: ${e.message}")
        }
    }
}

/**
 * The Cast framework's options: the default media receiver. Named in the manifest's
 * com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME meta-data.
 */
class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions =
        CastOptions.Builder()
            .setReceiverApplicationId(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)
            .build()

    /**
     * Null means the framework uses no extra session providers.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
