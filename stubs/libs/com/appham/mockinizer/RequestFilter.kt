// Stand-in for Mockinizer (com.appham.mockinizer), which no Maven registry serves; written from the
// app's calls (pelipecky/utils/develop/Mocks.kt builds the filters, PelipeckyApp.mockinize hands them
// to an OkHttp builder).
package com.appham.mockinizer

import okhttp3.Headers
import okhttp3.Request

/**
 * Which requests a mock answers: those whose URL path equals [path] and that carry every header of
 * [headers] with the same value (other headers of the request don't matter).
 */
data class RequestFilter(
    val path: String? = null,
    val headers: Headers = Headers.headersOf()
) {

    internal fun matches(request: Request): Boolean {
        if (path != null && path != request.url.encodedPath) return false
        return headers.all { (name, value) -> request.headers.values(name).contains(value) }
    }
}
