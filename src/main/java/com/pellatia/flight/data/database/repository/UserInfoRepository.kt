/*
 * Keeps the signed-in user's account in step between the flights API, the local user table and
 * stored preferences. login sends the saved email and decrypted password and reports the outcome
 * through a callback. updateUserInfo and editContactInfo report through optional LiveData, which
 * first gets a loading state and then either the API result or an error built from a caught
 * exception. Both write the user row and the cached contact detail only after a successful reply.
 */
package com.pellatia.flight.data.database.repository

import androidx.lifecycle.MutableLiveData
import com.caltadex.BaseApp
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.request.LoginRequest
import com.caltadex.common.data.network.response.user.LoginResponse
import com.caltadex.common.data.network.response.user.UserDTO
import com.caltadex.common.data.network.response.user.UserInfoRequest
import com.caltadex.common.domain.models.ContactDetailFormData
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.caltadex.common.utils.managers.LoginManager
import com.pellatia.flight.data.database.dao.CountryDao
import com.pellatia.flight.data.database.dao.UserDao
import com.pellatia.flight.data.database.entity.UserEntity
import com.pellatia.flight.data.network.FlightsApiService
import com.pellatia.flight.data.utils.managers.FlightsPreferencesManager
import timber.log.Timber

class UserInfoRepository(
    private val ws: FlightsApiService,
    private val userDao: UserDao,
    private val countryDao: CountryDao,
    private val preferencesManager: BasePreferencesManager,
    private val flightsPreferencesManager: FlightsPreferencesManager
) {

    /**
     * Returns without calling the callback when no login is stored, so callers must not wait on it
     * in that case. Otherwise it reports true only if the status is SUCCESS and neither the
     * wrapper nor the response body carries an error. Any thrown exception reports false.
     */
    suspend fun login(callback: (Boolean) -> Unit) {
        val userId = preferencesManager.userLoggedInId
        if (userId == -1) {
            //no previous login exists
            return
        }

        try {
            // The row is looked up by LoginManager's id, not the userId checked above. If no row
            // exists, the email and password are sent as null.
            val entity = userDao.getById(LoginManager.currentlyLoggedUserId)
            val emailRequest = entity?.entity?.userEmail
            val passwordRequest = entity?.entity?.getDecryptedPassword()
            val requestResponse = ApiRequest.getResult {
                ws.login(LoginRequest(emailRequest, passwordRequest))
            }

            if (
                requestResponse.status == ApiResponse.Status.SUCCESS &&
                requestResponse.error == null &&
                requestResponse.data?.error == null
            ) {
                callback(true)
            } else {
                callback(false)
            }
        } catch (e: Exception) {
            Timber.e("error: $e")
            callback(false)
        }
    }

    /**
     * Does nothing, and posts nothing, unless the app reports a login.
     */
    suspend fun updateUserInfo(updatingUserData: MutableLiveData<ApiResponse<UserDTO>>? = null) {
        if(!BaseApp.sharedInstance.hasLogin()) return
        updatingUserData?.postValue(ApiResponse.loading())
        try {
            val requestResponse = ApiRequest.getResult { ws.user() }

            when (requestResponse.status) {
                ApiResponse.Status.LOADING -> {
                    updatingUserData?.postValue(ApiResponse.loading())
                }
                ApiResponse.Status.SUCCESS -> {
                    // A successful reply without a body ends here, leaving observers on the
                    // loading state posted above.
                    val dto = requestResponse.data ?: return
                    // The password is copied from the stored row and marked encrypted, so saving
                    // keeps the credential that login later decrypts.
                    val entity = UserEntity.fromResponse(dto).apply {
                        password = userDao.getUserPassword(preferencesManager.userLoggedInId)
                        isPasswordEncrypted = true
                    }
                    userDao.save(entity)
                    //store user basic info
                    preferencesManager.contactDetail = entity.toContactDetail(countryDao)
                    updatingUserData?.postValue(requestResponse)
                }
                ApiResponse.Status.ERROR -> {
                    // Logs only when a Timber tree is planted.
                    if (Timber.treeCount() > 0) {
                        Timber.i(null as Throwable?, "error: ${requestResponse.error}")
                    }
                    updatingUserData?.postValue(requestResponse)
                }
                else -> {}
            }
        } catch (exception: Exception) {
            Timber.e(exception)
            updatingUserData?.postValue(ApiResponse.error(exception))
        }
    }

    suspend fun editContactInfo(
        contactDetail: ContactDetailFormData,
        editingUserInfo: MutableLiveData<ApiResponse<LoginResponse>>? = null
    ) {
        editingUserInfo?.postValue(ApiResponse.loading())
        try {
            // Falls back to an empty request when no local user row exists. The reply is still
            // posted, but nothing is saved.
            var userInfoRequest = UserInfoRequest()
            val userEntity: UserEntity? = userDao.getById(LoginManager.currentlyLoggedUserId)?.entity
            if (userEntity != null) {
                // The entity is changed in memory before the request and reaches the database only
                // on the success path below.
                userEntity.updateWithContactData(contactDetail)
                userInfoRequest = userEntity.toUserInfoRequest()
            }

            val requestResponse = ApiRequest.getResult { ws.editUser(userInfoRequest) }

            when (requestResponse.status) {
                ApiResponse.Status.LOADING -> {
                    editingUserInfo?.postValue(ApiResponse.loading())
                }
                ApiResponse.Status.SUCCESS -> {
                    val errorMsg: String? = requestResponse.data?.error

                    if (errorMsg.isNullOrEmpty() && requestResponse.data != null && userEntity != null) {
                        //update local user with new data
                        userDao.save(userEntity)
                        //store user basic info
                        preferencesManager.contactDetail = userEntity.toContactDetail(countryDao)
                    }
                    // Posted even when the body carries an error message, so observers must check
                    // data.error themselves.
                    editingUserInfo?.postValue(requestResponse)
                }
                ApiResponse.Status.ERROR -> {
                    if (Timber.treeCount() > 0) {
                        Timber.i(null as Throwable?, "error: ${requestResponse.error}")
                    }
                    editingUserInfo?.postValue(requestResponse)
                }
                else -> {}
            }
        } catch (exception: Exception) {
            Timber.e(exception)
            editingUserInfo?.postValue(ApiResponse.error(exception))
        }
    }
}
