/*
 * Builds a LoginRequest from the email and password and returns the result of the web service's
 * login call.
 */
package com.pellatia.flight.data.database.repository

import com.caltadex.common.data.network.request.LoginRequest

internal suspend fun PassengerRepository.sendLogin(emailRequest: String, passwordRequest: String) =
    ws.login(LoginRequest(emailRequest, passwordRequest))
