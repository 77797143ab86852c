/*
 * Loads rule categories for several flights and exposes the merged list through LiveData.
 * fetchRules starts a coroutine that requests each flight's rules one after another with the same
 * session id, then posts a single combined list at the end.
 */
package com.pellatia.flight.ui.calendar.detail

import androidx.lifecycle.MutableLiveData
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.response.flight.RuleCategory
import com.caltadex.common.ui.base.CoViewModel
import com.pellatia.flight.data.network.FlightsApiService

class TransferConditionsViewModel(private val ws: FlightsApiService) : CoViewModel() {
    val result: MutableLiveData<List<RuleCategory>> by lazy {
        MutableLiveData<List<RuleCategory>>()
    }

    fun fetchRules(flightIds: ArrayList<Int>, sessionId: String) {
        launch {
            val result: MutableList<RuleCategory> = mutableListOf()
            flightIds.forEach { flightId ->
                val response = ApiRequest.getResult {
                    ws.rules(flightId, sessionId)
                }
                // A response with no data or no rules adds nothing, so an empty id list still
                // posts an empty list.
                response.data?.getRules()?.let { result.addAll(it) }
            }

            this@TransferConditionsViewModel.result.postValue(result)
        }
    }
}
