/*
 * Checks how ApiRequest.getResult turns a CommonApiService call into an ApiResponse, against a
 * local MockWebServer. HTTP error statuses map to exception types. A 200 body flagged as an error
 * becomes an ApiException carrying its message and validation errors. A 204 response, a read
 * timeout and a missing network each produce their own exception. Every call builds a fresh
 * service on the same server, responses are served in the order they are enqueued, and the server
 * is shut down after each test.
 */
package com.caltadex.common.data.network

import android.content.Context
import android.net.ConnectivityManager
import com.caltadex.BaseApp
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.exception.ApiException
import com.caltadex.common.data.exception.BadRequestException
import com.caltadex.common.data.exception.NoConnectionException
import com.caltadex.common.data.exception.NoContentException
import com.caltadex.common.data.exception.NotFoundException
import com.caltadex.common.data.exception.ServerErrorException
import com.caltadex.common.data.exception.TimeoutConnectionException
import com.caltadex.common.data.exception.UnauthorizedException
import com.caltadex.common.data.network.request.FeedbackRequest
import com.caltadex.common.di.moshi
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ApiRequestTest {
    private val server = MockWebServer()
    /**
     * A one-second read timeout makes the NO_RESPONSE case fail quickly as a timeout instead of
     * hanging.
     */
    private val client = OkHttpClient.Builder().readTimeout(1, TimeUnit.SECONDS).build()

    @After
    fun stop() = server.shutdown()

    /**
     * When no response is given, nothing is enqueued; this is used where the request must never
     * reach the server.
     */
    private fun feedback(response: MockResponse? = null) = runBlocking {
        response?.let { server.enqueue(it) }
        val service = CommonApiService(client, moshi(), server.url("/").toString())
        ApiRequest.getResult { service.postFeedback(FeedbackRequest(text = "fine", rating = 5)) }
    }

    @Test
    fun `maps each HTTP status to the app's exception`() {
        // 503 maps to the same ServerErrorException as 500, and 418 ends up as
        // BadRequestException.
        mapOf(400 to BadRequestException::class, 401 to UnauthorizedException::class, 404 to NotFoundException::class,
            500 to ServerErrorException::class, 503 to ServerErrorException::class, 418 to BadRequestException::class)
            .forEach { (code, type) ->
                val result = feedback(MockResponse().setResponseCode(code))
                assertEquals(ApiResponse.Status.ERROR, result.status)
                // The status code is the assertion's message, so a failure names the code that
                // broke.
                assertEquals("HTTP $code", type, result.error!!::class)
            }
    }

    @Test
    fun `a body flagged as error carries its message and validation errors, other bodies succeed`() {
        val failed = feedback(MockResponse().setBody(
            """{"error":true,"errorMsg":"bad_rating","validationErrors":[{"message":"rating","errorType":"range"}]}"""))
        val error = failed.error as ApiException
        assertEquals(ApiResponse.Status.ERROR, failed.status)
        assertEquals("bad_rating", error.message)
        assertEquals("range", error.errors!!.single().errorType)

        val ok = feedback(MockResponse().setBody("""{"error":false}"""))
        assertEquals(ApiResponse.Status.SUCCESS, ok.status)
        // takeRequest returns the oldest recorded request, which here is the failed post; both
        // posts use this same path.
        assertEquals("/api/v1/article/feedback", server.takeRequest().path)
    }

    @Test
    fun `an empty body, a timeout and no network each give their own exception`() {
        assertTrue(feedback(MockResponse().setResponseCode(204)).error is NoContentException)
        assertTrue(feedback(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE)).error is TimeoutConnectionException)

        val connectivity = BaseApp.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Both the default network and the active network info are cleared, so the connectivity
        // check finds no network.
        shadowOf(connectivity).setDefaultNetworkActive(false)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val before = server.requestCount
        assertTrue(feedback().error is NoConnectionException)
        // An unchanged request count shows the call was refused before anything was sent.
        assertEquals(before, server.requestCount)
    }
}
