/*
 * Sends a call-back request built from a phone number, order id and deal URL through the API
 * service and publishes the outcome on a LiveData as a ViewModelState. sendCallMe starts a
 * coroutine, wraps the service call in ApiRequest.getResult and maps the result's status to
 * Loading, FailedWithError or Success.
 */
package com.caltadex.common.ui.custom.call_me

import androidx.lifecycle.MutableLiveData
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.CommonApiService
import com.caltadex.common.data.network.request.CallMeRequest
import com.caltadex.common.data.network.response.flight.CallMeResponse
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.Success
import com.caltadex.common.domain.ViewModelState
import com.caltadex.common.ui.base.CoViewModel

class CallMeDialogViewModel(var ws: CommonApiService) : CoViewModel() {
    val sendingCallMe = MutableLiveData<ViewModelState>()

    fun sendCallMe(phone: String?, orderId: String?, dealUrl: String?) {
        launch {
            val response =
                ApiRequest.getResult { ws.postCallMe(CallMeRequest(phone, orderId, dealUrl)) }
            when (response.status) {
                ApiResponse.Status.ERROR -> sendingCallMe.postValue(FailedWithError(response.error))
                ApiResponse.Status.LOADING -> sendingCallMe.postValue(Loading)
                ApiResponse.Status.SUCCESS -> {
                    // A SUCCESS status still posts a failure when the body flags an error or
                    // reports messageSent as false; a null body, or a null messageSent, posts
                    // Success.
                    val data = response.data as CallMeResponse?
                    if (data?.error == true || data?.data?.messageSent == false) {
                        sendingCallMe.postValue(FailedWithError(response.error))
                    } else {
                        sendingCallMe.postValue(Success)
                    }
                }
                else -> { }
            }
        }
    }
}
