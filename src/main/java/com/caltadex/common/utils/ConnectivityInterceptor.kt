/*
 * Fails OkHttp requests early with NoConnectionException when the context reports no internet, and
 * otherwise passes them on.
 */
package com.caltadex.common.utils

import android.content.Context
import com.caltadex.common.data.exception.NoConnectionException
import com.caltadex.common.utils.extensions.isInternetAvailable
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class ConnectivityInterceptor(private val mContext: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!mContext.isInternetAvailable()) {
            throw NoConnectionException()
        }

        // Forwards a rebuilt but unchanged copy of the request.
        return chain.proceed(chain.request().newBuilder().build())
    }
}
