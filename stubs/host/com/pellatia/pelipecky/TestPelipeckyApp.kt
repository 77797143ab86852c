/*
 * The host's setting for the app under Robolectric: the app's own application, PelipeckyApp, as it is, with its
 * white-label config URL pointed at the stand-in server on this machine (stubs/server), which the host starts afresh
 * (no data changed, no sessions) with each start of the app.
 */
package com.pellatia.pelipecky

import android.content.ContentProvider
import android.content.pm.PackageManager
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import standin.StandInServer

class TestPelipeckyApp : PelipeckyApp() {
    val server get() = StandInServer.instance

    override val configUrl: String
        get() = super.configUrl.replace(Regex("^https?://[^/]+/"), server.baseUrl)

    override fun onCreate() {
        server.reset()
        // One Koin per process, as on a device: the previous start's is gone with its process.
        stopKoin()
        // As a device does before the application's onCreate, and Robolectric doesn't by default: the manifest's content
        // providers start (androidx.startup's, which sets up WorkManager; Firebase's; the FileProvider).
        @Suppress("UNCHECKED_CAST")
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        super.onCreate()
    }
}
