/*
 * Hosts one web page in a WebView for subclasses, which supply the title, decide which links they
 * handle themselves, and react to page start and finish. onCreate restores the url, builds one
 * WebViewClient, configures the WebView through prepareWebView, and then loads the url unless
 * handleUri claims it. The client sends link navigation to handleUri, passes each request url to
 * the shouldInterceptRequest hook, and passes load error codes to handleError. The WebView stays
 * hidden while a page loads and is shown when it finishes, while the chrome client drives the
 * progress bar.
 */
package com.caltadex.common.ui.base

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isInvisible

import com.caltadex.common.R
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.isInternetAvailable

import timber.log.Timber

abstract class WebActivity : BaseActivity() {

    /**
     * The layout must contain the webView, horizontalProgressBar and stateView ids, because
     * onCreate looks them up.
     */
    override val layoutId: Int? = R.layout.activity_simple_webview_pdfview

    /**
     * If this already holds a client when onCreate runs, that client is kept and installed instead
     * of the anonymous one built there.
     */
    var currentViewClient: WebViewClient? = null

    /**
     * A null or 0 value leaves the action bar title unchanged.
     */
    abstract val titleRes: Int?

    var url: String? = null

    lateinit var webView: WebView

    lateinit var webViewProgressBar: ProgressBar

    lateinit var stateView: StateView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the saved value wins over the intent extra, so the url written by
        // onSaveInstanceState is restored.
        if (savedInstanceState == null) {
            url = intent?.getStringExtra("argUrl")
        } else {
            url = savedInstanceState.getString("argUrl")
        }

        // These lateinit views must be assigned before the client and prepareWebView touch them,
        // or access would throw.
        webView = findViewById(R.id.webView)
        webViewProgressBar = findViewById(R.id.horizontalProgressBar)
        stateView = findViewById(R.id.stateView)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(com.caltadex.common.R.drawable.ic_close_24dp)
            titleRes?.let {
                if (it != 0) {
                    title = getString(it)
                }
            }
        }

        if (currentViewClient == null) {
            currentViewClient = object : BaseWebViewClient(webView, webViewProgressBar, { onPageStarted() },
                { uri ->
                    onPageFinished(uri)
                }) {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)

                    webViewProgressBar.visibility = View.VISIBLE
                    // Hiding the WebView during loading keeps a partly rendered page out of sight
                    // until onPageFinished makes it visible again.
                    view?.isInvisible = true
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)

                    view?.isInvisible = false
                }

                // This request-based overload serves newer API levels, and the string overload
                // below serves older ones. Returning true means the activity took the link and the
                // WebView does not load it.
                @RequiresApi(Build.VERSION_CODES.N)
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    Timber.d("shouldOverrideUrlLoading request: ${request?.url}")

                    val uri = request?.url
                    return if (uri != null) {
                        this@WebActivity.handleUri(uri)
                    } else {
                        false
                    }
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    Timber.d("shouldOverrideUrlLoading url: $url")

                    val uri = Uri.parse(url)
                    return if (uri != null) {
                        this@WebActivity.handleUri(uri)
                    } else {
                        false
                    }
                }

                // The hook only observes the url. The response always comes from super, so a
                // subclass cannot substitute its own response here.
                override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                    request?.url?.let {
                        this@WebActivity.shouldInterceptRequest(it)
                    }

                    return super.shouldInterceptRequest(view, request)
                }

                @RequiresApi(Build.VERSION_CODES.M)
                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    // Both error overloads forward only the code, and handleError acts on
                    // ERROR_HOST_LOOKUP alone.
                    error?.let { handleError(it.errorCode) }
                    super.onReceivedError(view, request, error)
                }

                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    handleError(errorCode)
                    super.onReceivedError(view, errorCode, description, failingUrl)
                }
            }
        }

        prepareWebView()
        // For example, if handleUri returns false for the url, the WebView loads it; if it returns
        // true, nothing is loaded; a null url loads nothing.
        url
            ?.let { Uri.parse(it) }
            ?.takeIf { !handleUri(it) }
            ?.let {
                webView.loadUrl(url)
            }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("argUrl", url)
    }

    private fun prepareWebView() {
        webViewProgressBar.visibility = View.VISIBLE

        with(webView.settings) {
            javaScriptCanOpenWindowsAutomatically = true

            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            allowContentAccess = true
            allowFileAccess = true
            // File access stays on, but file URLs may not read other files or other origins.
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
        }

        webView.setBackgroundColor(ContextCompat.getColor(this, com.caltadex.common.R.color.colorPanel))
        webView.webViewClient = currentViewClient

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                Timber.w("onProgressChanged: $newProgress")
                webViewProgressBar.progress = newProgress
                // The bar is hidden only at exactly 100, and loading or onPageStarted shows it
                // again.
                if (newProgress == 100) {
                    webViewProgressBar.visibility = View.INVISIBLE
                }
            }

            override fun onShowFileChooser(
                view: WebView,
                filePath: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // Returning false declines the chooser, so filePath is never invoked.
                return false
            }
        }

        webView.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View?, keyCode: Int, keyEvent: KeyEvent): Boolean {
                // Back is handled on key release only while there is WebView history. Otherwise
                // false lets the activity handle back, for example to close the screen.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
                    if (webView.canGoBack()) {
                        webView.goBack()
                        return true
                    }
                }
                return false
            }
        })

        ViewCompat.setNestedScrollingEnabled(webView, false)
    }

    fun handleError(code: Int) {
        // Host lookup failure is treated as a missing connection; retry loads the url again
        if (code == WebViewClient.ERROR_HOST_LOOKUP) {
            stateView.noInternet(true) {
                if (this.isInternetAvailable()) {
                    stateView.loading(false)
                }
                // Each retry reloads the url whether or not a connection was found.
                loadUrl()
            }
        }
    }

    private fun loadUrl() {
        Timber.i("loadUrl: $url")
        // With a null url, retries do nothing.
        url?.let { webView.loadUrl(it) }
    }

    abstract fun handleUri(uri: Uri): Boolean

    abstract fun onPageStarted()

    abstract fun onPageFinished(uri: Uri?)

    open fun shouldInterceptRequest(uri: Uri) {
    }

    /**
     * The two views mirror each other: the WebView is invisible exactly while the progress bar is
     * visible.
     */
    open fun loading(show: Boolean) {
        webViewProgressBar.visibility = if (show) View.VISIBLE else View.INVISIBLE
        webView.visibility = if (show) View.INVISIBLE else View.VISIBLE
    }
}
