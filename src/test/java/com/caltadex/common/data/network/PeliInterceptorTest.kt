/*
 * Checks the headers PeliInterceptor adds to a request: each call goes through a client that has
 * only that interceptor, to a MockWebServer, and the headers the server recorded are read back.
 * The app settings and selected instance UUID in the BasePreferencesManager from the Koin
 * GlobalContext decide X-WL and X-WL-INSTANCE. That is why each call to headers must come after
 * the preference change it checks.
 */
package com.caltadex.common.data.network

import com.caltadex.common.domain.models.appsetings.AppSettings
import com.caltadex.common.domain.models.appsetings.Instance
import com.caltadex.common.utils.managers.BasePreferencesManager
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PeliInterceptorTest {
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    /**
     * Enqueues one empty response first so the server can answer the call. takeRequest returns
     * requests in arrival order, so each call reads back the request it just sent.
     */
    private fun headers(): okhttp3.Headers {
        server.enqueue(MockResponse())
        OkHttpClient.Builder().addInterceptor(PeliInterceptor()).build()
            .newCall(Request.Builder().url(server.url("/api/v1/x")).build()).execute().close()
        return server.takeRequest().headers
    }

    @Test
    fun `requests name the white label and the selected instance, which must still be configured`() {
        val prefs = GlobalContext.get().get<BasePreferencesManager>()
        prefs.appSettings = AppSettings(uid = "wl-7", instances = listOf(Instance(uid = "sk-1"), Instance(uid = "cz-1")))
        prefs.selectedAppInstanceUUID = "cz-1"
        val chosen = headers()
        assertEquals("1", chosen["X-App-Version"])
        assertEquals("wl-7", chosen["X-WL"])
        assertEquals("cz-1", chosen["X-WL-INSTANCE"])

        // hu-1 matches neither configured instance, so X-WL-INSTANCE is expected to be absent
        // while X-WL still carries the app settings uid.
        prefs.selectedAppInstanceUUID = "hu-1"
        val gone = headers()
        assertEquals("wl-7", gone["X-WL"])
        assertNull(gone["X-WL-INSTANCE"])
    }
}
