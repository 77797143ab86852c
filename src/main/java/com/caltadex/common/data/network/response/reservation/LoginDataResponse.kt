/*
 * Binds the generic DataResponse wrapper to LoginReservationResponse as its payload.
 */
package com.caltadex.common.data.network.response.reservation

import com.caltadex.common.data.network.response.base.DataResponse

class LoginDataResponse : DataResponse<LoginReservationResponse>()
