/*
 * Web activity that intercepts links to PDF documents, downloads them and renders them in a PDF
 * view instead of the web view. While a download runs the PDF view is hidden, and when it ends the
 * file is shown or a toast reports the failure. When no title resource is passed, the toolbar
 * title is the host of the current or requested URL.
 */
package com.caltadex.common.ui.base

import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.view.MenuItem
import android.view.View
import com.krishna.fileloader.FileLoader
import com.krishna.fileloader.listener.FileRequestListener
import com.krishna.fileloader.pojo.FileResponse
import com.krishna.fileloader.request.FileLoadRequest
import com.pdfview.PDFView
import com.caltadex.common.R
import com.caltadex.common.utils.extensions.containsPdf
import com.caltadex.common.utils.extensions.toast
import java.io.File
import java.net.MalformedURLException
import java.net.URL

class PDFWebViewActivity : WebActivity() {

    override var titleRes: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        webView.visibility = View.GONE
    }

    override fun onPageStarted() {
        updateTitle()
    }

    private fun updateTitle(uri: Uri? = null) {
        // Returns when titleRes is neither null nor 0, so an intent without argTitle yields 0 and
        // the host is shown.
        if (titleRes != null && (titleRes == null || titleRes != 0)) return
        try {
            URL(uri?.toString() ?: webView.url).host.run {
                if (!isNullOrEmpty()) supportActionBar?.title = this
            }
        } catch (e: MalformedURLException) {
            // The title stays unchanged for a missing or malformed URL
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPageFinished(url: Uri?) = Unit

    /**
     * Returns true once a PDF download has started, and other URIs return false.
     */
    override fun handleUri(uri: Uri): Boolean {
        return if (uri.containsPdf()) {
            downloadAndShowPDF(uri)
            true
        } else {
            false
        }
    }

    /**
     * While the PDF view is visible, back closes the activity instead of going to the base class's
     * handling.
     */
    override fun onBackPressed() {
        if (pdfView.visibility == View.VISIBLE) finish() else super.onBackPressed()
    }

    override fun loading(show: Boolean) {
        super.loading(show)
        pdfView.visibility = if (show) View.INVISIBLE else View.VISIBLE
    }

    /**
     * The title is taken from the PDF's URI before the download starts.
     */
    private fun downloadAndShowPDF(uri: Uri) {
        updateTitle(uri)
        loading(true)
        FileLoader.with(this)
            .load(uri.toString())
            .fromDirectory("PDFFiles", 1)
            .asFile(object : FileRequestListener<File> {
                override fun onLoad(fileLoadRequest: FileLoadRequest, fileResponse: FileResponse<File>) {
                    pdfView.fromFile(fileResponse.body).show()
                    loading(false)
                }

                // On failure the PDF view still becomes visible through loading(false).
                override fun onError(fileLoadRequest: FileLoadRequest, throwable: Throwable) {
                    showError()
                    loading(false)
                }
            })
    }

    private fun showError() {
        toast(R.string.common_base_error)
    }

    /**
     * Looked up again on each access.
     */
    private val pdfView get() = findViewById<PDFView>(R.id.pdfView)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so titleRes is already set while the base setup runs, and it
        // is null when there is no intent.
        titleRes = intent?.getIntExtra("argTitle", 0)
        super.onCreate(savedInstanceState)
    }
}
