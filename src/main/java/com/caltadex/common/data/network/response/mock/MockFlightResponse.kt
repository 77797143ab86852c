/*
 * Moshi list response whose items are MockFlightData, built on the shared list wrapper.
 */
package com.caltadex.common.data.network.response.mock

import com.caltadex.common.data.network.response.base.ListDataResponse

class MockFlightResponse : ListDataResponse<MockFlightData>()
