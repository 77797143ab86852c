package com.pellatia.pelipecky

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test helpers that drive the app as a user on a device would, against the stand-in server. */
object AppRun {
    val app get() = RuntimeEnvironment.getApplication() as TestPelipeckyApp

    /** Runs the main looper until [done] holds, while the app's background work (network, Room, workers) goes on. */
    fun waitUntil(timeoutMillis: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "Timed out; server saw: ${app.server.requests}" }
            Thread.sleep(20)
        }
    }

    /** The activity that the app started last, as the system would create and show it. */
    fun <T : Activity> started(type: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
