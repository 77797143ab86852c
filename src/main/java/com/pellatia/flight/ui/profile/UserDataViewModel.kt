/*
 * Exposes user profile operations to the UI through two LiveData streams: updatingUserData takes
 * refreshed user data from the repository, and editingUserInfo takes the results of registration
 * and contact edits. A successful login triggers that refresh. Editing registration info reads the
 * logged-in user from the local DAO and sends an edit request through the API service. On a clean
 * success it stores the new password locally.
 */
package com.pellatia.flight.ui.profile

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.response.user.LoginResponse
import com.caltadex.common.data.network.response.user.UserDTO
import com.caltadex.common.data.network.response.user.UserInfoRequest
import com.caltadex.common.domain.models.ContactDetailFormData
import com.caltadex.common.utils.managers.LoginManager
import com.pellatia.flight.data.database.dao.UserDao
import com.pellatia.flight.data.database.repository.UserInfoRepository
import com.pellatia.flight.data.network.FlightsApiService
import timber.log.Timber

open class UserDataViewModel(override val context: Context,
                             override val ws: FlightsApiService,
                             override val userDao: UserDao,
                             private val userInfoRepository: UserInfoRepository): LoginableViewModel(context, ws, userDao) {

    val editingUserInfo: MutableLiveData<ApiResponse<LoginResponse>> by lazy {
        MutableLiveData<ApiResponse<LoginResponse>>()
    }

    val updatingUserData: MutableLiveData<ApiResponse<UserDTO>> by lazy {
        MutableLiveData<ApiResponse<UserDTO>>()
    }

    /**
     * Hooks into the login flow so a successful login is followed by a user data refresh; password
     * and instanceUUID are not used here.
     */
    override fun onLoginSuccess(password: String?, instanceUUID: String?) = updateUserInfo()

    fun updateUserInfo(){
        launch { userInfoRepository.updateUserInfo(updatingUserData) }
    }

    fun editRegistrationInfo(firstName: String, lastName: String, oldPassword:String, newPassword:String) {
        editingUserInfo.postValue(ApiResponse.loading())
        launch {
            try {
                // Starts as an empty request and is replaced only when the logged-in user is found
                // locally; otherwise the empty request is still sent.
                var userInfo = UserInfoRequest()
                val userDao = userDao
                val userId = LoginManager.currentlyLoggedUserId
                val userModel = userDao.getById(userId)
                val userEntity = userModel?.entity
                // The name changes live only on the in-memory entity until the save in the success
                // branch.
                userEntity?.userFirstName = firstName
                userEntity?.userLastName = lastName

                if (userEntity != null) {
                    userInfo = userEntity.toUserInfoRequest()
                    userInfo.oldPassword = oldPassword
                    userInfo.newPassword = newPassword
                }
                val response = ApiRequest.getResult { ws.editUser(userInfo) }
                when (response.status) {
                    ApiResponse.Status.LOADING -> editingUserInfo.postValue(ApiResponse.loading())

                    ApiResponse.Status.ERROR -> {
                        if (Timber.treeCount() > 0) {
                            Timber.i( "error: ${response.error}")
                        }
                        editingUserInfo.postValue(response)
                    }

                    ApiResponse.Status.SUCCESS -> {
                        // Store the new password locally only when the server reported no error
                        response.data?.run {
                            // An empty newPassword skips the save, so the name changes made above
                            // are not stored locally either.
                            if (error.isNullOrEmpty() && userEntity != null && newPassword.isNotEmpty()) {
                                userEntity.password = newPassword
                                // Marks the newly assigned value as not yet encrypted before
                                // calling encryptPassword and saving the entity.
                                userEntity.isPasswordEncrypted = false
                                userEntity.encryptPassword()
                                userDao.save(userEntity)
                            }
                        }

                        editingUserInfo.postValue(response)
                    }
                    else -> {}
                }
            } catch (e: Exception) {
                Timber.e(e)
                editingUserInfo.postValue(ApiResponse.error(e))
            }
        }
    }

    /**
     * Contact edits post to the same editingUserInfo stream as registration edits, so one observer
     * receives both kinds of result.
     */
    open fun saveContactInfo(contactDetail: ContactDetailFormData) {
        launch {
            userInfoRepository.editContactInfo(contactDetail, editingUserInfo)
        }
    }
}
