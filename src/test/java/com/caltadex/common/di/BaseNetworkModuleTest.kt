/*
 * Checks the OkHttp client from makeBaseOkHttpClientBuilder, whose lambda supplies the base URL: a
 * request built for another host must reach the mock server with its path rebased under the base
 * path and its query kept.
 */
package com.caltadex.common.di

import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseNetworkModuleTest {
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun `requests are moved onto the base URL, port and path included, keeping their query`() {
        server.enqueue(MockResponse())
        // The base URL carries the mock server's host, port and the /gf1/ path, so the rewrite
        // must replace all three.
        val client = makeBaseOkHttpClientBuilder(RuntimeEnvironment.getApplication()) { server.url("/gf1/").toString() }.build()
        client.newCall(Request.Builder().url("https://www.travel-app.example/api/v1/article?page=2").build()).execute().close()

        val url = server.takeRequest().requestUrl!!
        // With base /gf1/ and request path /api/v1/article the result is gf1, v1, article: the
        // leading api segment gives way to the base path. Empty segments are filtered out so a
        // trailing slash does not affect the comparison.
        assertEquals(listOf("gf1", "v1", "article"), url.pathSegments.filter { it.isNotEmpty() })
        assertEquals("2", url.queryParameter("page"))
    }
}
