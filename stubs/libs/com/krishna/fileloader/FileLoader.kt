// Stand-in for FileLoader (com.krishna.fileloader), which no Maven registry serves; written from the
// app's calls (common/ui/base/PDFWebViewActivity.kt downloads a PDF with it).
package com.krishna.fileloader

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.krishna.fileloader.listener.FileRequestListener
import com.krishna.fileloader.pojo.FileResponse
import com.krishna.fileloader.request.FileLoadRequest
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Downloads the file at [load]'s URL into the directory named by [fromDirectory] and hands it to
 * the listener on the main thread. Directory type 1 is under the app's internal files dir, any
 * other type under its cache dir. The file is named after the URL, and a new download replaces it.
 */
class FileLoader private constructor(context: Context) {

    private val context = context.applicationContext
    private var url = ""
    private var directoryName = ""
    private var directoryType = 1

    /**
     * This stub downloads again on every call and replaces the file, while FileLoader's load also
     * takes a forceLoad flag and, without it, hands back a file it has already downloaded instead
     * of fetching it.
     */
    fun load(url: String): FileLoader = apply { this.url = url }

    fun fromDirectory(directoryName: String, directoryType: Int): FileLoader = apply {
        this.directoryName = directoryName
        this.directoryType = directoryType
    }

    fun asFile(listener: FileRequestListener<File>) {
        val request = FileLoadRequest(url, directoryName, directoryType)
        val mainHandler = Handler(Looper.getMainLooper())
        val onError = { t: Throwable -> mainHandler.post { listener.onError(request, t) } }
        val httpRequest = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            onError(e)
            return
        }
        // Every type other than 1 goes to the cache dir in this stub, whereas FileLoader also
        // offers external private and external public directory types.
        val baseDir = if (directoryType == 1) context.filesDir else context.cacheDir
        val directory = File(baseDir, directoryName)
        val target = File(directory, fileName(url))
        client.newCall(httpRequest).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use {
                        if (!it.isSuccessful) throw IOException("HTTP ${it.code} for $url")
                        directory.mkdirs()
                        val part = File(directory, target.name + ".part")
                        part.outputStream().use { out -> it.body!!.byteStream().copyTo(out) }
                        if (!part.renameTo(target)) throw IOException("Cannot write $target")
                    }
                    mainHandler.post { listener.onLoad(request, FileResponse(target)) }
                } catch (e: IOException) {
                    onError(e)
                }
            }
        })
    }

    private fun fileName(url: String): String {
        val last = Uri.parse(url).lastPathSegment?.replace(Regex("[^A-Za-z0-9._-]"), "_")
        val hash = Integer.toHexString(url.hashCode())
        return if (last.isNullOrEmpty()) hash else "${hash}_$last"
    }

    companion object {
        private val client by lazy { OkHttpClient() }

        @JvmStatic
        fun with(context: Context): FileLoader = FileLoader(context)
    }
}
