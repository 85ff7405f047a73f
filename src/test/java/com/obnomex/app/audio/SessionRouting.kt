/*
 * Shadows MediaSession and MediaController.TransportControls so that commands sent by a controller
 * in this process reach the matching session's callback. Every session is recorded when its token
 * is first requested. A transport call then finds the most recently recorded session with an equal
 * token. It invokes the named method on that session's callback stub by reflection, passing this
 * process's package, pid and uid as the caller. Only playFromMediaId, play and pause are routed.
 */
package com.obnomex.app.audio

import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Process
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Stand-in for the system's media session service, which Robolectric does not run: the transport
 * commands of a controller reach the session of its token in this process, as the system passes
 * them on.
 */
@Implements(MediaSession::class)
class SessionRouting : ShadowMediaSession() {

    @RealObject
    private lateinit var session: MediaSession

    // every session hands out its token (the compat session does so at once): known from then on
    @Implementation
    fun getSessionToken(): MediaSession.Token {
        // Recorded on every token request. The LinkedHashSet ignores repeats and keeps the order
        // in which sessions were first added.
        sessions.add(session)
        // The token is read from the session's field, because this shadow replaces the getter
        // itself.
        return ReflectionHelpers.getField(session, "mSessionToken")
    }

    @Implements(MediaController.TransportControls::class)
    class Controls {

        @RealObject
        private lateinit var controls: MediaController.TransportControls

        private fun send(command: String, vararg args: ClassParameter<*>) {
            // this$0 is the outer MediaController of this inner TransportControls instance, and it
            // holds the token to match.
            val controller = ReflectionHelpers.getField<MediaController>(controls, "this$0")
            // last picks the latest-recorded session with an equal token, and it throws
            // NoSuchElementException if no such session has been recorded.
            val session = sessions.last { it.sessionToken == controller.sessionToken }
            // The stub method takes the caller's package, pid and uid before the command's own
            // arguments, and the vararg args are appended after them.
            ReflectionHelpers.callInstanceMethod<Any>(ReflectionHelpers.getField(session, "mCbStub"), command,
                ClassParameter.from(String::class.java, controller.packageName),
                ClassParameter.from(Int::class.java, Process.myPid()),
                ClassParameter.from(Int::class.java, Process.myUid()), *args)
        }

        /**
         * extras may be null, so its parameter type is given explicitly as Bundle for the
         * reflective lookup to find the method.
         */
        @Implementation
        fun playFromMediaId(mediaId: String, extras: Bundle?) = send("onPlayFromMediaId",
            ClassParameter.from(String::class.java, mediaId), ClassParameter.from(Bundle::class.java, extras))

        @Implementation
        fun play() = send("onPlay")

        @Implementation
        fun pause() = send("onPause")
    }

    companion object {
        /**
         * Shared by all shadow instances for the life of the JVM; the shown code never removes an
         * entry.
         */
        private val sessions = LinkedHashSet<MediaSession>()
    }
}
