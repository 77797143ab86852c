// Stand-in for Mockinizer (com.appham.mockinizer), which no Maven registry serves; written from the
// app's calls (PelipeckyApp.mockinize: builder.mockinize(mocks)).
package com.appham.mockinizer

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

/**
 * Adds an interceptor that answers every request matching one of the [mocks] filters with its
 * MockResponse (status, headers, body and the headers/body delays it was given) instead of sending
 * it to the network; other requests go on unchanged.
 */
fun OkHttpClient.Builder.mockinize(mocks: Map<RequestFilter, MockResponse> = mapOf()): OkHttpClient.Builder =
    addInterceptor(MockInterceptor(mocks))

internal class MockInterceptor(private val mocks: Map<RequestFilter, MockResponse>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val mock = mocks.entries.firstOrNull { it.key.matches(request) }?.value
            ?: return chain.proceed(request)

        sleep(mock.getHeadersDelay(TimeUnit.MILLISECONDS))
        // The body is copied so that the same mock can answer again.
        val body = mock.getBody()?.clone() ?: Buffer()
        sleep(mock.getBodyDelay(TimeUnit.MILLISECONDS))

        // The status line reads like "HTTP/1.1 200 OK".
        val statusParts = mock.status.split(" ", limit = 3)
        val code = statusParts.getOrNull(1)?.toIntOrNull() ?: 200
        val message = statusParts.getOrNull(2) ?: ""

        // Unlike Mockinizer, which sends matching requests to a local MockWebServer, this builds
        // the response in the process, so no socket is opened and the mock never passes through a
        // server.
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(code)
            .message(message)
            .headers(mock.headers)
            .body(body.asResponseBody(mock.headers["Content-Type"]?.toMediaTypeOrNull(), body.size))
            .build()
    }

    private fun sleep(millis: Long) {
        if (millis > 0) Thread.sleep(millis)
    }
}
