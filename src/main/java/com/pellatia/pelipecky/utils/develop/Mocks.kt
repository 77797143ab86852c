/*
 * Provides a map of canned HTTP responses for the mockinizer library, so that four reservation and
 * flight endpoints can be answered locally instead of by the server. Each RequestFilter pairs a
 * path with a set of required headers, and each MockResponse sets a status code and a body read by
 * Develop.loadMockData. The Accept-Language and Content-Language values come from
 * Locale.getDefault() when this top-level map is first initialized, so a later change of device
 * locale is not reflected in the filters.
 */
package com.pellatia.pelipecky.utils.develop

import com.appham.mockinizer.RequestFilter
import okhttp3.Headers
import okhttp3.mockwebserver.MockResponse
import java.net.HttpURLConnection
import java.util.Locale
import java.util.concurrent.TimeUnit

val mocks: Map<RequestFilter, MockResponse> = mapOf(
    RequestFilter(
        "/gf1/pelijee-sk/reservationSuccess",
        headers = Headers.headersOf(
            "Content-Type",
            "application/json",
            "Accept",
            "application/json",
            "Accept-Language",
            Locale.getDefault().toLanguageTag(),
            "Content-Language",
            Locale.getDefault().toLanguageTag(),
            "App-Type",
            "android"  // Mock will be used for the requests that contain this header
        )
    ) to MockResponse().apply {
        // Both delays below hold back the headers and then the body by one second each, so the
        // client sees about two seconds of latency and loading states can be observed.
        setResponseCode(HttpURLConnection.HTTP_OK)
        setBodyDelay(1, TimeUnit.SECONDS)
        setHeadersDelay(1, TimeUnit.SECONDS)
        setBody(Develop.loadMockData("mock_reservation_success.json"))
    },
    RequestFilter(
        "/gf1/pelijee-sk/reservationError",
        headers = Headers.headersOf(
            "Content-Type",
            "application/json",
            "Accept",
            "application/json",
            "Accept-Language",
            Locale.getDefault().toLanguageTag(),
            "Content-Language",
            Locale.getDefault().toLanguageTag(),
            "App-Type",
            "android"  // Mock will be used for the requests that contain this header
        )
    ) to MockResponse().apply {
        // A 400 status lets the client's error handling for reservations be exercised without a
        // real failing server.
        setResponseCode(HttpURLConnection.HTTP_BAD_REQUEST)
        setBody(Develop.loadMockData("mock_reservation_success.json"))
    },
    RequestFilter(
        "/gf1/pelijee-sk/flightList",
        headers = Headers.headersOf(
            "Content-Type",
            "application/json",
            "Accept",
            "application/json",
            "Accept-Language",
            Locale.getDefault().toLanguageTag(),
            "Content-Language",
            Locale.getDefault().toLanguageTag(),
            "App-Type",
            "app_android"  // Mock will be used for the requests that contain this header
        )
    ) to MockResponse().apply {
        // No delays are set here, so this response is served immediately.
        setResponseCode(HttpURLConnection.HTTP_OK)
        setBody(Develop.loadMockData("mock_flight_list.json"))
    },
    RequestFilter(
        "/gf1/pelijee-sk/mobile/search",
        headers = Headers.headersOf(
            "Content-Type",
            "application/json",
            "Accept",
            "application/json",
            "Accept-Language",
            Locale.getDefault().toLanguageTag(),
            "Content-Language",
            Locale.getDefault().toLanguageTag(),
            "App-Type",
            "app_android"  // Mock will be used for the requests that contain this header
        )
    ) to MockResponse().apply {
        setResponseCode(HttpURLConnection.HTTP_OK)
        setBody(Develop.loadMockData("mock_fligts_search_response.json"))
    }
)
