/*
 * Binds the generic DataResponse wrapper to CreateReservationData as its payload type.
 */
package com.caltadex.common.data.network.response.reservation

import com.caltadex.common.data.network.response.base.DataResponse

class CreateReservationResponse : DataResponse<CreateReservationData>()
