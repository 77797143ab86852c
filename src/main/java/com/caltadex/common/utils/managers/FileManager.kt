/*
 * Saves bitmaps as JPEG files in the app's external pictures directory and hands them out as
 * content URIs through a FileProvider whose authority is the package name plus ".fileprovider".
 * Removal takes a file name and resolves it in the same directory. Failures while writing or
 * deleting are caught and logged rather than thrown.
 */
package com.caltadex.common.utils.managers

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import timber.log.Timber

class FileManager {

    companion object {

        private fun authority(context: Context) = "${context.packageName}.fileprovider"

        private fun createImageFile(context: Context): File? {
            val fileName = "image_${createFileName()}"
            // getExternalFilesDir returns null when shared storage is unavailable; then no file is
            // created and saving returns null.
            val externalFilesDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                ?: return null
            // createTempFile adds random digits after the prefix, so two saves within the same
            // millisecond still get distinct names.
            return File.createTempFile(fileName, ".jpg", externalFilesDirectory)
        }

        fun saveArticleImage(context: Context, bitmap: Bitmap): Uri? {
            var uri: Uri? = null
            createImageFile(context)?.let {
                // createTempFile has already created this file, so it is deleted here and the
                // output stream then recreates it at the same path.
                if (it.exists()) {
                    it.delete()
                }
                try {
                    val fileOutputStream = FileOutputStream(it)
                    // Quality 100 gives the largest JPEG; the URI is set only after the stream is
                    // closed, so any failure leaves the result null.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                    fileOutputStream.flush()
                    fileOutputStream.close()
                    uri = getUriFromFile(context, it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return uri
        }

        fun removeArticleImageFile(context: Context, filename: String?) {
            try {
                filename?.let {
                    getArticleImageFile(context, filename)?.apply {
                        if (exists()) {
                            delete()
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        private fun createFileName() =
            SimpleDateFormat("ddMMyyyy_HHmmssSS", Locale.getDefault()).format(Date())

        private fun getUriFromFile(context: Context, file: File): Uri =
            FileProvider.getUriForFile(
                context, authority(context), file
            )

        fun getArticleImageFile(context: Context, filename: String): File? {
            val externalFilesDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            return File(externalFilesDirectory, filename)
        }

        private fun grantUriPermission(context: Context, intent: Intent, uri: Uri) {
            intent.apply {
                clipData = ClipData.newUri(context.contentResolver, "camera", uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
        }
    }
}
