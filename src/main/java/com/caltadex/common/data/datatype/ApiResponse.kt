/*
 * Wraps a result as a status with optional data and an optional exception, built through the
 * companion factories. Loading and success never set an error, every error factory sets ERROR, and
 * none produces RESET.
 */
package com.caltadex.common.data.datatype

import com.caltadex.common.data.exception.ApiException
import com.caltadex.common.data.network.response.base.ValidationError

data class ApiResponse<out T>(var status: Status,
                          val data: T? = null,
                          val error: Exception? = null,
                          var initialRequest: Boolean = false) {

    companion object {
        fun <T> loading(initialRequest: Boolean = false) = ApiResponse<T>(Status.LOADING, null, initialRequest = initialRequest)

        fun <T> success(data: T?, initialRequest: Boolean = false) = ApiResponse(Status.SUCCESS, data, initialRequest = initialRequest)

        /**
         * Keeps the given data next to the error and leaves initialRequest false.
         */
        fun <T> error(data: T? = null, message: String? = null) =
            ApiResponse<T>(Status.ERROR, data, ApiException(message))

        fun <T> error(error: Exception? = null, initialRequest: Boolean = false) = ApiResponse<T>(Status.ERROR, error = error, initialRequest = initialRequest)

        /**
         * The Throwable becomes the cause, so message is its toString, or null for null.
         */
        fun <T> error(error: Throwable? = null, initialRequest: Boolean = false) = ApiResponse<T>(Status.ERROR, error = Exception(error), initialRequest = initialRequest)

        fun <T> error(message: String, initialRequest: Boolean = false) = ApiResponse<T>(Status.ERROR, error = ApiException(message), initialRequest = initialRequest)

        /**
         * Attaches validation errors, which callers read back through validationErrors.
         */
        fun <T> error(message: String, errors: List<ValidationError>? = null, initialRequest: Boolean = false):
                ApiResponse<T> = ApiResponse(Status.ERROR, error = ApiException(message, errors), initialRequest = initialRequest)

    }

    enum class Status {
        ERROR, SUCCESS, LOADING, RESET
    }
}
