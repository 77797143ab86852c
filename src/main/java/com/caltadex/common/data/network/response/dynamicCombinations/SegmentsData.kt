/*
 * Groups a journey's `thereSegments` and `backSegments` lists, either of which may be null.
 */
package com.caltadex.common.data.network.response.dynamicCombinations

class SegmentsData(
    val thereSegments: List<SegmentContainerResponse>? = null,
    val backSegments: List<SegmentContainerResponse>? = null
) {
    fun getAllSegments(): List<SegmentContainerResponse> {
        val segments = ArrayList<SegmentContainerResponse>()
        // The `thereSegments` come first, then the `backSegments`; a null list adds nothing, so
        // the result is an empty list rather than null.
        segments.addAll(thereSegments.orEmpty())
        segments.addAll(backSegments.orEmpty())
        return segments
    }
}
