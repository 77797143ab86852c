/*
 * Wraps suspending Retrofit calls so that network and HTTP failures come back as ApiResponse
 * values instead of exceptions. getResult first checks connectivity and then runs the call. A 2xx
 * body is checked for an embedded error flag or validation errors, and a non-2xx response is
 * rethrown as HttpException. A single catch block then maps each failure to an ApiException
 * subclass. The instance helpers build error results from strings and supply a coroutine handler
 * that only logs.
 */
package com.caltadex.common.data.network

import com.caltadex.BaseApp
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.exception.ApiException
import com.caltadex.common.data.exception.BadRequestException
import com.caltadex.common.data.exception.NetworkConnectionException
import com.caltadex.common.data.exception.NoConnectionException
import com.caltadex.common.data.exception.NoContentException
import com.caltadex.common.data.exception.NotFoundException
import com.caltadex.common.data.exception.ServerErrorException
import com.caltadex.common.data.exception.TimeoutConnectionException
import com.caltadex.common.data.exception.UnauthorizedException
import com.caltadex.common.data.network.response.base.BaseResponse
import com.caltadex.common.data.network.response.base.ErrorResponse
import com.caltadex.common.data.network.response.base.ValidationError
import com.caltadex.common.utils.extensions.isInternetAvailable

import java.io.EOFException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler

import retrofit2.HttpException
import retrofit2.Response

import timber.log.Timber

class ApiRequest {

    companion object {
        /**
         * Turns a Retrofit call into an ApiResponse. Any Exception it catches, except cancellation, becomes
         * ApiResponse.error rather than being thrown, so callers only need to check the result.
         */
        suspend fun <T : Any> getResult(call: suspend () -> Response<T>): ApiResponse<T> {
            return try {
                if (!BaseApp.applicationContext.isInternetAvailable()) {
                    // The exception created here only feeds the log. A fresh NoConnectionException
                    // is returned, and this early return never reaches the catch block.
                    val exception = NoConnectionException().fillInStackTrace()
                    if (Timber.treeCount() > 0) Timber.e(exception, "getResult")

                    return ApiResponse.error(NoConnectionException())
                }

                // Running the call inside try means any exception it throws, including errors
                // raised while converting the body, reaches the mapping below.
                val response = call.invoke()
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        if (Timber.treeCount() > 0) Timber.w("body: is ErrorResponse")
                        if (body is ErrorResponse) {
                            if (Timber.treeCount() > 0) Timber.w("body: is ErrorResponse")
                            // An ErrorResponse with a null or empty errors list counts as success
                            // and is returned as is. Otherwise each entry becomes a
                            // ValidationError, and the message falls back to general_error.
                            if (body.errors.isNullOrEmpty()) {
                                ApiResponse.success(body)
                            } else {
                                val list = body.errors?.map { ValidationError.fromError(it) }
                                ApiResponse.error(
                                    message = body.error ?: "general_error",
                                    errors = list
                                )
                            }
                        } else if (body is BaseResponse) {
                            if (Timber.treeCount() > 0) Timber.w("body: is BaseResponse error: " + body.error)
                            // Only an explicit true marks failure, so a null or false flag yields
                            // success.
                            if (body.error == true) {
                                ApiResponse.error(
                                    message = body.errorMessage ?: "general_error",
                                    errors = body.validationErrors
                                )
                            } else {
                                ApiResponse.success(body)
                            }
                        } else {
                            ApiResponse.success(body)
                        }
                    } else {
                        // A 2xx reply with no body, such as a 204, is reported as
                        // NoContentException rather than success.
                        ApiResponse.error(NoContentException())
                    }
                } else {
                    // Non-2xx responses are thrown so the catch block below maps them by status code.
                    throw HttpException(response)
                }
            } catch (e: Exception) {
                // Rethrowing cancellation lets coroutine cancellation propagate; catching it here
                // would turn a cancelled job into an error result.
                if (e is CancellationException) throw e
                val exception = e.fillInStackTrace()
                if (Timber.treeCount() > 0) Timber.e(exception, "getResult " + e::class.java.simpleName)

                // For example, a SocketTimeoutException becomes TimeoutConnectionException, an
                // EOFException becomes NoContentException, any other IOException becomes
                // NetworkConnectionException, and anything unmatched becomes BadRequestException.
                val apiException = when (e) {
                    is IOException -> {
                        when (e) {
                            is SocketTimeoutException -> TimeoutConnectionException()
                            is EOFException -> NoContentException()
                            else -> NetworkConnectionException()
                        }
                    }
                    is UnknownHostException -> NetworkConnectionException()
                    is HttpException -> {
                        // Both 500 and 503 give ServerErrorException. Any status not listed, such
                        // as 403 or 502, is treated as BadRequestException.
                        when (e.code()) {
                            400 -> BadRequestException()
                            401 -> UnauthorizedException()
                            404 -> NotFoundException()
                            503 -> ServerErrorException()
                            500 -> ServerErrorException()
                            else -> BadRequestException()
                        }
                    }
                    else -> BadRequestException()
                }

                ApiResponse.error(apiException)
            }
        }
    }

    /**
     * A call with only a message resolves to this overload, because Kotlin prefers the candidate
     * that needs no default arguments. It logs before wrapping.
     */
    fun <T : Any> error(message: String): ApiResponse<T> {
        if (Timber.treeCount() > 0) Timber.i(message)

        return ApiResponse.error(ApiException(message))
    }

    /**
     * Unlike the overload above, this one does not log, and it carries optional validation errors
     * into the ApiException.
     */
    fun <T : Any> error(error: String, errors: List<ValidationError>? = null): ApiResponse<T> {
        return ApiResponse.error(ApiException(error, errors))
    }

    internal fun postError(message: String) {
        if (Timber.treeCount() > 0) Timber.i("An error happened: " + message)
    }

    /**
     * Each call returns a new handler. The handler passes an uncaught exception's message, or its
     * toString when the message is null, to postError, which only logs it.
     */
    fun getJobErrorHandler(): CoroutineExceptionHandler = CoroutineExceptionHandler { _, e ->
        postError(e.message ?: e.toString())
    }
}
