/*
 * Declares the Moshi-bound shape of a detail response on top of BaseResponse. It holds there and
 * back segment lists with their day offsets, baggage data, form fields, passenger types, rules,
 * seat and priority-boarding option lists and a price calculation. Each JSON key matches its
 * property name.
 */
package com.caltadex.common.data.network.response.calendar.detail

import com.caltadex.common.data.network.response.base.BaseResponse
import com.caltadex.common.data.network.response.calendar.iterinary.BaggageResponse
import com.caltadex.common.data.network.response.calendar.iterinary.SegmentResponse
import com.squareup.moshi.Json

/**
 * Every property is a mutable var. The Int offsets and Boolean flags default to 0 and false, so a
 * constructor call may omit them. lowCostBaggage, paxTypes and rules allow null elements inside
 * lists that may themselves be null, so readers must handle null at both levels.
 */
data class CalendarDetailResponse(
    @Json(name = "thereSegments") var thereSegments: List<SegmentResponse>?,
    @Json(name = "backSegments") var backSegments: List<SegmentResponse>?,
    @Json(name = "thereDateOffset") var thereDateOffset: Int = 0,
    @Json(name = "backDateOffset") var backDateOffset: Int = 0,
    @Json(name = "optionals") var optionals: OptionalsResponse?,
    @Json(name = "detailId") var detailId: String?,
    @Json(name = "lowCostBaggage") var lowCostBaggage: List<BaggageResponse?>?,
    @Json(name = "verificationHash") var verificationHash: String?,
    @Json(name = "baggageInfo") var baggageInfo: BaggageInfoResponse?,
    @Json(name = "hasBaggage") var hasBaggage: Boolean = false,
    @Json(name = "formFields") var formFields: FormFieldsResponse?,
    @Json(name = "paxTypes") var paxTypes: List<DetailPaxTypeResponse?>?,
    @Json(name = "timeChanged") var timeChanged: Boolean = false,
    @Json(name = "rules") var rules: List<RuleResponse?>?,
    @Json(name = "seatTypeOptions") var seatTypeOptions: List<SeatTypeOptionResponse>?,
    @Json(name = "seatLocationOptions") var seatLocationOptions: List<SeatLocationOptionResponse>?,
    @Json(name = "priorityBoardingOptions") var priorityBoardingOptions: List<PriorityBoardingOptionResponse>?,
    @Json(name = "priceCalculation") var priceCalculation: PriceCalculationResponse?
) : BaseResponse()
