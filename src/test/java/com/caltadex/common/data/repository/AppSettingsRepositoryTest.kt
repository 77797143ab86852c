/*
 * Drives AppSettingsRepository.syncAppSettings against a MockWebServer at the root of the
 * service's base URL. A sync fetches /config.json and, when instance settings are asked for,
 * /shared-data-resource/market-settings. It stores the results and the last fetch time in
 * BasePreferencesManager and publishes the outcome in repository.state and currentRegionRemoved.
 * Responses are enqueued in the order the repository requests them, and requestCount shows whether
 * a sync reached the network at all.
 */
package com.caltadex.common.data.repository

import android.os.Looper
import com.caltadex.BaseApp
import com.caltadex.TestBaseApp
import com.caltadex.common.data.network.CommonApiService
import com.caltadex.common.di.moshi
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.Success
import com.caltadex.common.utils.managers.BasePreferencesManager
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppSettingsRepositoryTest {
    private val server = MockWebServer()
    /**
     * The Robolectric application must be a TestBaseApp. Its serverUrl is set before the
     * repository is built, so CommonApiService is created with the mock server's address.
     */
    private val app by lazy { BaseApp.sharedInstance as TestBaseApp }
    private val prefs by lazy { BasePreferencesManager(app) }
    private lateinit var repository: AppSettingsRepository

    /**
     * Builds a config body with the given name and one active instance per uid, each with a
     * backend URL formed from its uid. For sk-1 and cz-1 the instances list has two entries in
     * that order, so index 1 is cz-1.
     */
    private fun config(name: String, vararg uids: String) = MockResponse().setBody(
        """{"id":7,"uid":"wl-7","name":"$name","active":true,"instances":[""" +
            uids.joinToString(",") { """{"uid":"$it","active":true,"backendUrl":"https://$it.example/api/"}""" } + "]}")

    private val market = MockResponse().setBody(
        """{"iataConversionRate":1.5,"staticDataDto":{"currency":"CZK","decimalPlaces":2,"webUrl":"https://cz.example/"}}""")

    /**
     * Runs the suspend sync to completion and then idles the main looper, so work posted there has
     * run before the assertions read state or preferences.
     */
    private fun sync(force: Boolean, withInstanceSettings: Boolean = true) = runBlocking {
        repository.syncAppSettings(force, withInstanceSettings)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Before
    fun start() {
        app.serverUrl = server.url("/").toString()
        repository = AppSettingsRepository(CommonApiService(OkHttpClient(), moshi(), app.serverUrl), prefs)
    }

    @After
    fun stop() = server.shutdown()

    @Test
    fun `first start stores the config and the market settings, then keeps them for the fetch gap`() {
        server.enqueue(config("Peli", "sk-1", "cz-1"))
        server.enqueue(market)
        sync(force = false)
        assertEquals("/config.json", server.takeRequest().path)
        assertEquals("/shared-data-resource/market-settings", server.takeRequest().path)
        assertEquals(Success, repository.state.value)
        assertEquals("wl-7", prefs.appSettings!!.uid)
        assertEquals(listOf("sk-1", "cz-1"), prefs.appSettings!!.getInstanceUids())
        assertEquals("https://cz-1.example/api/", prefs.appSettings!!.instances!![1].backendUrl)
        assertEquals("CZK", prefs.instanceSettings!!.staticDataDto!!.currency)
        assertEquals(2, prefs.instanceSettings!!.staticDataDto!!.decimalPlaces)
        assertTrue(prefs.appSettingsLastFetchTime > 0)
        assertNull(repository.currentRegionRemoved.value)

        // A second unforced sync right after a successful one sends nothing: the count stays at
        // the two requests of the first sync.
        sync(force = false)
        assertEquals(2, server.requestCount)

        // Only a config response is enqueued, because a forced sync without instance settings
        // fetches just the config. It replaces the name and instances but leaves the stored market
        // settings as they were.
        server.enqueue(config("Peli 2", "sk-1"))
        sync(force = true, withInstanceSettings = false)
        assertEquals(3, server.requestCount)
        assertEquals("Peli 2", prefs.appSettings!!.name)
        assertEquals("CZK", prefs.instanceSettings!!.staticDataDto!!.currency)
    }

    @Test
    fun `a selected region that the config no longer lists is flagged, failed downloads keep what is stored`() {
        prefs.selectedAppInstanceUUID = "cz-1"
        server.enqueue(config("Peli", "sk-1", "cz-1"))
        sync(force = true, withInstanceSettings = false)
        assertNull(repository.currentRegionRemoved.value)

        // cz-1 is still selected but this config lists only sk-1, so currentRegionRemoved turns
        // true and the stored instances shrink to sk-1.
        server.enqueue(config("Peli", "sk-1"))
        sync(force = true, withInstanceSettings = false)
        assertEquals(true, repository.currentRegionRemoved.value)
        assertEquals(listOf("sk-1"), prefs.appSettings!!.getInstanceUids())

        // A failing config download sets FailedWithError and leaves the stored app settings
        // untouched.
        server.enqueue(MockResponse().setResponseCode(500))
        sync(force = true)
        assertTrue(repository.state.value is FailedWithError)
        assertEquals(listOf("sk-1"), prefs.appSettings!!.getInstanceUids())

        // The config succeeds but the market settings fail, so the sync still reports failure and
        // no instance settings are stored. None of this test's syncs finished both downloads, so
        // the last fetch time is still 0.
        server.enqueue(config("Peli", "sk-1"))
        server.enqueue(MockResponse().setResponseCode(500))
        sync(force = false)
        assertTrue(repository.state.value is FailedWithError)
        assertNull(prefs.instanceSettings)
        assertEquals(0L, prefs.appSettingsLastFetchTime)
    }
}
