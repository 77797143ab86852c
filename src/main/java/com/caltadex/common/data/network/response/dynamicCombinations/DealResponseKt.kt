/*
 * These constants are the content section type keys used by DealResponse. allKeys marks which
 * section types are known, so otherContainers can leave them out.
 */
@file:JvmName("DealResponseKt")

package com.caltadex.common.data.network.response.dynamicCombinations

const val priceTypeKey = "PRICE_SUMMARY"
const val importantNoteTypeKey = "IMPORTANT_NOTE"
const val faqTypeKey = "FAQ"
const val faqDetailsTypeKey = "FAQ_DETAILS"
const val mapTypeKey = "ITINERARY_MAP"
const val visaTypeKey = "VISA"
const val visaDetailsTypeKey = "VISA_DETAILS"
const val insuranceTypeKey = "INSURANCE"
const val insuranceDetailsTypeKey = "INSURANCE_DETAILS"

/**
 * Any new key must also be added here. Otherwise its sections will appear among otherContainers as
 * well.
 */
val allKeys = listOf(priceTypeKey, importantNoteTypeKey, visaTypeKey, visaDetailsTypeKey, insuranceTypeKey, insuranceDetailsTypeKey, mapTypeKey, faqTypeKey, faqDetailsTypeKey)
