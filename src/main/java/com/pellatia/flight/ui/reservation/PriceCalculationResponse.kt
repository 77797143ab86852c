/*
 * Sends the price calculation request with the current session token, which is null without a
 * session.
 */
package com.pellatia.flight.ui.reservation

import com.caltadex.common.data.network.request.PriceCalculationRequest

internal suspend fun ReservationViewModel.priceCalculationResponse(requestJson: PriceCalculationRequest) =
    ws.priceCalculation(
        request.session?.sessionToken,
        requestJson
    )
