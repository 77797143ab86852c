/*
 * The host's setting for the app under Robolectric: the app's own application, PelipeckyApp, as it is, with its
 * white-label config URL pointed at the stand-in server on this machine (stubs/server), which the host starts afresh
 * (no data changed, no sessions) with each start of the app.
 */
package com.pellatia.pelipecky

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.StandInServer

class TestPelipeckyApp : PelipeckyApp() {
    val server get() = StandInServer.instance

    override val configUrl: String
        get() = super.configUrl.replace(Regex("^https?://[^/]+/"), server.baseUrl)

    override fun onCreate() {
        server.reset()
        // One Koin per process, as on a device: the previous start's is gone with its process.
        stopKoin()
        // A device runs the app in the process named after its package, and its ApplicationInfo.processName says so;
        // WorkManager runs work only in that process. Robolectric leaves the info's name unset.
        applicationInfo.processName = packageName
        ShadowApplication.setProcessName(packageName)
        // As on a device online: the active network is validated (it reaches the internet); Robolectric's isn't
        // validated, and WorkManager then holds back all work that needs a connection.
        val connectivity = getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // As a device does before the application's onCreate, and Robolectric doesn't by default: the manifest's content
        // providers start (androidx.startup's, which sets up WorkManager; Firebase's; the FileProvider).
        @Suppress("UNCHECKED_CAST")
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        super.onCreate()
    }
}
