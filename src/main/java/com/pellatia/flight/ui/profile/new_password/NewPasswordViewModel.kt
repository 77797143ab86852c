/*
 * Drives the final step of a password reset and reports its progress through one LiveData.
 * newPassword first posts a loading state, then sends the email, hash and new password to the
 * service inside a coroutine, wrapping the call with ApiRequest.getResult. The resulting status
 * decides what is posted next, and a thrown exception is posted as an error response.
 */
package com.pellatia.flight.ui.profile.new_password

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.request.NewPasswordRequest
import com.caltadex.common.data.network.response.base.BaseResponse
import com.caltadex.common.ui.base.CoViewModel
import com.pellatia.flight.data.network.FlightsApiService
import timber.log.Timber

class NewPasswordViewModel(
        val context: Context,
        val ws: FlightsApiService
) : CoViewModel() {

    /**
     * Created on first access, so observers and newPassword share one instance; postValue is used
     * because updates come from the coroutine.
     */
    val resettingPassword: MutableLiveData<ApiResponse<BaseResponse>> by lazy {
        MutableLiveData<ApiResponse<BaseResponse>>()
    }

    fun newPassword(email: String, hash: String, password: String) {
        // Posted before launching so progress can show at once; postValue coalesces pending
        // values, so a fast reply may reach observers without this loading state ever being seen.
        resettingPassword.postValue(ApiResponse.loading())
        launch {
            try {
                val response = ApiRequest.getResult {
                    ws.newPassword(NewPasswordRequest(email, hash, password))
                }

                when (response.status) {
                    ApiResponse.Status.LOADING -> {
                        resettingPassword.postValue(ApiResponse.loading())
                    }
                    ApiResponse.Status.ERROR -> {
                        // The message is only logged when at least one Timber tree is planted.
                        if (Timber.treeCount() > 0) {
                            Timber.i("error: ${response.error}")
                        }
                        resettingPassword.postValue(response)
                    }
                    ApiResponse.Status.SUCCESS -> {
                        resettingPassword.postValue(response)
                    }
                    else -> {}
                }

            } catch (e: Exception) {
                // Any exception from the request becomes an error response, so observers still
                // leave the loading state.
                Timber.e("error: $e")
                resettingPassword.postValue(ApiResponse.error(e))
            }
        }
    }

}
