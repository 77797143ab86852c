/*
 * Shows one article. The collapsing app bar holds the image, title, category and author, a WebView
 * renders the HTML body, and below it sit the rating block, lists of ticket calendars, RTW
 * calendars and products, and a horizontal list of related articles. An Article passed in the
 * intent fills the header at once. After that, the ArticleViewModel LiveData streams drive
 * everything: articleData builds the header, articleResult loads the body and fills the lists,
 * relatedItems fills the related list, and sendingRating and ratingDate update the rating block.
 * App-bar offset and scroll position update flags that onPrepareOptionsMenu reads after each
 * invalidateOptionsMenu call.
 */
package com.caltadex.articles.ui.detail

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.Surface
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.caltadex.BaseApp
import com.caltadex.articles.R
import com.caltadex.articles.data.domain.models.Article
import com.caltadex.articles.data.domain.models.ArticleEventType
import com.caltadex.articles.data.domain.models.ArticleMenuItem
import com.caltadex.articles.ui.dialog.RateArticleDialogFragment
import com.caltadex.articles.utils.extensions.detailToolbar
import com.caltadex.articles.utils.extensions.loadArticleImage
import com.caltadex.articles.utils.extensions.loadAvatar
import com.caltadex.articles.utils.extensions.openArticleDetail
import com.caltadex.articles.utils.extensions.openAuthorDetail
import com.caltadex.common.data.datatype.ApiResponse.Status
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.extensions.WebInterface
import com.caltadex.common.utils.extensions.dpToPx
import com.caltadex.common.utils.extensions.drawableStart
import com.caltadex.common.utils.extensions.getArticleId
import com.caltadex.common.utils.extensions.handleUrlClick
import com.caltadex.common.utils.extensions.inject
import com.caltadex.common.utils.extensions.isArticleLink
import com.caltadex.common.utils.extensions.isDarkTheme
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.caltadex.common.utils.extensions.px
import com.caltadex.common.utils.extensions.setStatusBarIconsColor
import com.caltadex.common.utils.extensions.toMediumFormat
import com.caltadex.common.utils.extensions.toShortFormat
import com.caltadex.common.utils.extensions.toast
import com.caltadex.common.utils.extensions.topRoundedBackground
import com.caltadex.common.utils.extensions.wrapHtmlLikeOnApple
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlinx.android.synthetic.main.activity_article_detail.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber

/**
 * Implements ArticleScrollListener through scrollToItem, which jumps the scroll view to a named
 * anchor inside the WebView content.
 */
open class ArticleDetailActivity : BaseActivity(), ArticleScrollListener {

    override val layoutId = R.layout.activity_article_detail

    /**
     * Is -1 when the intent has no argArticleId extra. It is lazy because the intent is only
     * readable once the activity exists.
     */
    private val itemId by lazy { intent.getIntExtra("argArticleId", -1) }
    /**
     * The safe cast yields null when the extra is absent or is not an Article. In that case the
     * header is built only when articleData first emits.
     */
    private val articleItem by lazy { intent.getSerializableExtra("argArticle") as? Article? }
    /**
     * Assigned to the image and title views in onCreate so a shared-element transition can match
     * them. Null leaves the views unnamed.
     */
    private val imageTransitionName by lazy { intent.getStringExtra("thumb_transition_name_") }
    private val titleTransitionName by lazy { intent.getStringExtra("title_transition_name_") }
    private val openedFrom by lazy { intent.getSerializableExtra("argArticleOpenedFrom") as? ArticleEventType }

    /**
     * Koin passes parametersOf values to the ViewModel definition by position, so the id comes
     * first and the article second.
     */
    private val viewModel by viewModel<ArticleViewModel> { parametersOf(itemId, articleItem) }

    /**
     * Non-null only while a WebView video is shown fullscreen. onBackPressed uses it to leave
     * fullscreen instead of finishing the activity.
     */
    private var fullscreenExitCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Last state applied by toggleToolbarColors. setMenuItemColor reads it to pick the icon tint
     * for the light theme.
     */
    private var isAppBarLayoutExpanded = true
    /**
     * Set by the scroll listener in initScrollView and read by toggleOptionsMenu to show or hide
     * the article-content toolbar item.
     */
    private var shouldShowArticleContentMenuItem = false
    /**
     * Only ever set to true, by prepareMenuView, when the article has a non-empty menuItems list.
     */
    private var articleHasMenuItems = false

    /**
     * The three adapters are created anew on every prepareTicketView call. The articleResult
     * handler writes into them, so prepareTicketView must have run before a SUCCESS arrives.
     */
    private lateinit var ticketAdapter: TicketAdapter
    private lateinit var rtwTicketAdapter: RtwTicketAdapter
    private lateinit var productsAdapter: SimpleProductsAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // argUtm carries the app-link URL that is later reported through article.postPushEvent.
        val appLinkUrl = intent.getStringExtra("argUtm")
        // Runs only on the first creation, not when the activity is recreated with saved state, so
        // the push event is not queued twice.
        if (savedInstanceState == null) {
            if (!appLinkUrl.isNullOrEmpty()) {
                postExponeaPushEventOnArticleLoad = true
            }
        }

        imageView.transitionName = imageTransitionName
        titleView.transitionName = titleTransitionName

        // The toolbar!! assertion throws if the layout has no toolbar.
        detailToolbar(coordinator, collapsingToolbarLayout, toolbar!!, toolbarBackground)

        // Configures the WebView settings and clients before any content can reach loadWebView.
        prepareWebView()

        // With an article from the intent, the header and lists are built immediately instead of
        // waiting for the network.
        articleItem?.let {
            prepareView(it)
            prepareRelatedView()
            prepareTicketView()
        }

        // If the ViewModel already holds the intent article, the header was built above and only
        // the ticket adapters are rebuilt. Otherwise the first fetched article builds the header,
        // tickets and related list.
        viewModel.articleData.observe(this, { article ->
            if (viewModel.articleItem != null) {
                // we can display calendar from saved article
                prepareTicketView()
            } else {
                // prepare fresh data
                prepareView(article)
                prepareTicketView()
                prepareRelatedView()
            }
        })

        // A true or false value shows the matching toast, and null shows none. Every emission
        // invalidates the menu so that the save and remove items swap.
        viewModel.savedArticle.observe(this, { saved ->
            if (saved == true) toast(R.string.articles_article_saved)
            else if (saved == false) toast(R.string.articles_article_removed)
            invalidateOptionsMenu()
        })

        viewModel.articleResult.observe(this, { response ->
            when (response.status) {
                Status.LOADING -> showLoadingWebView(true)
                Status.SUCCESS -> {
                    // Everything below treats a null data payload as empty: no HTML is loaded, and
                    // the lists and author views are left hidden or untouched.
                    val article = response.data
                    loadWebView(article?.content)

                    val calendars = article?.getFilteredCalendars() ?: emptyList()
                    ticketAdapter.items = calendars
                    ticketAdapter.notifyDataSetChanged()
                    ticketsRecyclerView.isVisible = calendars.isNotEmpty()

                    val rtwCalendars = article?.rtwCalendars ?: emptyList()
                    rtwTicketAdapter.items = rtwCalendars
                    rtwTicketAdapter.notifyDataSetChanged()
                    rtwTicketsRecyclerView.isVisible = rtwCalendars.isNotEmpty()

                    // Null products keep the adapter's previous items, but the visibility check on
                    // the next step still hides the list for both null and empty.
                    val products = article?.products
                    if (products != null) {
                        productsAdapter.items = products
                        productsAdapter.notifyDataSetChanged()
                    }
                    productsRecyclerView.isVisible = !article?.products.isNullOrEmpty()

                    prepareAuthorView(article)
                    prepareMenuView(article)

                    // The push event is sent once, on the first successful load after an app-link
                    // start, and the flag is then cleared. Every later success, such as a retry,
                    // posts postExponeaEvent with openedFrom instead.
                    if (postExponeaPushEventOnArticleLoad && !appLinkUrl.isNullOrEmpty()) {
                        article?.postPushEvent(this, appLinkUrl)
                        postExponeaPushEventOnArticleLoad = false
                    } else {
                        article?.postExponeaEvent(this, openedFrom)
                    }

                    updateRatingText(article)

                    errorView.visibility = View.GONE
                }
                Status.ERROR -> showError(response.error?.message)
                Status.RESET -> {}
            }
            // Runs for every status, so the save, remove and ticket items always follow the latest
            // articleData.
            invalidateOptionsMenu()
        })

        // On success the order matters. The rating is stored, the ViewModel's rating numbers are
        // updated, and only then is the text redrawn from articleData.value, with afterSend
        // showing the confirmation line.
        viewModel.sendingRating.observe(this, { response ->
            when (response.status) {
                Status.LOADING -> showLoadingRating(true)
                Status.SUCCESS -> {
                    viewModel.saveArticleRating()
                    viewModel.updateArticleRating(response.data?.rating, response.data?.ratingCount)
                    updateRatingText(viewModel.articleData.value, true)
                    showLoadingRating(false)
                }
                Status.ERROR -> {
                    showRatingError(response.error?.message)
                    showLoadingRating(false)
                }
                Status.RESET -> {}
            }
        })

        viewModel.ratingDate.observe(this, {
            initRating(it)
        })

        // The fetches start after all observers are attached, so LOADING, SUCCESS and ERROR from
        // this first load all reach the handlers above.
        viewModel.markAsRead()
        loadArticle()
        initScrollView()
        // Sets the overlay for the starting rotation. onConfigurationChanged repeats the check on
        // later rotations.
        hideOverlayIfRotationCorrect()
    }

    /**
     * True from a first creation with a non-empty argUtm until the first successful article load.
     */
    var postExponeaPushEventOnArticleLoad: Boolean = false

    private fun showError(errorMessage: String?) {
        // Message priority: no connection first, then the server message, then the generic error.
        errorTextView.text = when {
            !isInternetAvailable() -> getString(R.string.common_no_internet_connection)
            errorMessage != null -> errorMessage
            else -> getString(R.string.common_base_error)
        }
        // Retry shows the shimmer again and refetches both the detail and the related list.
        errorButton.setOnClickListener {
            showLoadingWebView(true)
            loadArticle()
        }

        shimmerView.visibility = View.GONE
        webView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }

    private fun loadArticle() {
        viewModel.fetchDetail()
        viewModel.fetchRelated()
    }

    private fun prepareAuthorView(article: Article?) {
        // A null author leaves the author views as they were. clipToOutline makes the avatar
        // follow the view's outline shape.
        article?.author?.let { author ->
            authorImageView.loadAvatar(author.photoUrl).also {
                authorImageView.clipToOutline = true
            }
            authorNameTextView.text = author.name
            authorBackgroundView.setOnClickListener { openAuthorDetail(author) }
        }
    }

    internal fun showArticleMenuItemsBottomSheet(menuItems: List<ArticleMenuItem>) {
        // The tag names the sheet inside supportFragmentManager.
        ArticleMenuItemsBottomSheet.newInstance(menuItems as ArrayList<ArticleMenuItem>)
            .show(supportFragmentManager, "ARTICLE_MENU_ITEMS_SHEET")
    }

    private fun prepareMenuView(article: Article?) {
        // The content button and the articleHasMenuItems flag change only for a non-empty list. A
        // null or empty list leaves the button in its layout state.
        article?.menuItems?.let { menuItems ->
            if (menuItems.isNotEmpty()) {
                articleContentButton.visibility = View.VISIBLE
                articleContentButton.setOnClickListener { showArticleMenuItemsBottomSheet(menuItems) }
                articleHasMenuItems = true
            }
        }
    }

    private fun prepareView(article: Article) {
        // The toolbar title is blanked because the title is shown in titleView inside the
        // collapsing header.
        toolbar?.title = ""
        titleView.text = article.title

        imageView.loadArticleImage(article, true)

        prepareAuthorView(article)

        authorDateTextView.text = article.date.toShortFormat()

        articleCategoryTextView.visibility = if (article.category?.name != null) View.VISIBLE else View.GONE

        article.category?.let { category ->
            category.name?.let {
                articleCategoryTextView.text = it.uppercase(Locale.getDefault())
                // The circle drawable is set first so that drawableStart can tint it with the
                // category colour.
                articleCategoryTextView.setCompoundDrawablesWithIntrinsicBounds(
                    AppCompatResources.getDrawable(
                        this,
                        R.drawable.shape_circle_6dp
                    ), null, null, null
                )
                articleCategoryTextView.drawableStart(R.drawable.shape_circle_6dp, category.color)
                articleCategoryTextView.setTextColor(category.color)
            }
        }

        nestedScrollView.visibility = View.VISIBLE

        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            private var lastOffset: Int? = null
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // AppBarLayout reports the offset on every layout, and restyling lays out again: only a new offset restyles
                if (verticalOffset == lastOffset) return
                lastOffset = verticalOffset
                // Example with totalScrollRange 300: an offset of -300 applies the collapsed
                // colours, and an offset of -120 gives 120 < 300 and applies the expanded colours.
                val currentOffset = abs(verticalOffset)
                if (currentOffset == appBarLayout.totalScrollRange) {
                    toggleToolbarColors(false, true)
                } else if (abs(verticalOffset) < appBarLayout.totalScrollRange) { // if first visible pixel is not in toolbar
                    toggleToolbarColors(true, true)
                } else if (verticalOffset == 0) {
                    toggleToolbarColors(true, true)
                }

                // The overlay alpha grows with the collapse and starts 16dp ahead. At offset -120,
                // range 300 and 16dp = 32px, alpha is (120+32)/300 ≈ 0.51. At offset 0 it is
                // 32/300 ≈ 0.11.
                val mAlpha = (abs(verticalOffset).toDouble() + 16.dpToPx) / appBarLayout.totalScrollRange
                val toolbarTranparency = abs(verticalOffset).toDouble() / appBarLayout.totalScrollRange
                collapsingToolbarOverlay.alpha = mAlpha.toFloat()

                // The corner radius shrinks from 16 when fully expanded to 0 when collapsed. At
                // transparency 0.4 the radius is 16 × 0.6 = 9.6 before conversion with px.
                val radius = (16 * (1 - toolbarTranparency)).toFloat().px
                roundedCornersView.background = topRoundedBackground(radius)
                topRoundedBackground(radius)
            }
        })
    }

    /**
     * Skips work when the state is unchanged, unless the call comes from the offset listener.
     * Calls with fromOffsetListener set to true always restyle.
     */
    private fun toggleToolbarColors(expanded: Boolean, fromOffsetListener: Boolean = false) {
        if (expanded == isAppBarLayoutExpanded && !fromOffsetListener) return

        roundedCornersView.isVisible = expanded
        isAppBarLayoutExpanded = expanded
        // No shadow while expanded, so the header joins the rounded panel. A 2dp shadow is applied
        // once collapsed.
        appBarLayout.elevation = if (expanded) 0f else 2.dpToPx
        // In the dark theme the overflow and up icons keep one colour in both states. Only the
        // light theme switches the status bar icons and the tints below.
        if (isDarkTheme()) {
            val tintColor = ContextCompat.getColor(this, R.color.colorOnSurface)
            toolbar?.overflowIcon?.setTint(tintColor)
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_arrow)
        } else {
            setStatusBarIconsColor(!expanded)

            // While expanded the icons sit over the header image, so they use colorSurface. Once
            // collapsed they use colorOnSurface.
            val tintColor = ContextCompat.getColor(this, if (expanded) R.color.colorSurface else R.color.colorOnSurface)
            toolbar?.overflowIcon?.setTint(tintColor)
            supportActionBar?.apply {
                val darkTheme = this@ArticleDetailActivity.isDarkTheme()
                // In this branch isDarkTheme() is false, so the expanded state gets ic_back_arrow
                // and the collapsed state gets ic_back_arrow_invert.
                val upIndicatorRes = if (expanded) {
                    if (darkTheme) R.drawable.ic_back_arrow_invert else R.drawable.ic_back_arrow
                } else {
                    if (darkTheme) R.drawable.ic_back_arrow else R.drawable.ic_back_arrow_invert
                }
                setHomeAsUpIndicator(upIndicatorRes)
            }
            // Triggers onPrepareOptionsMenu so setMenuItemColor re-tints the ticket icon with the
            // new isAppBarLayoutExpanded value.
            invalidateOptionsMenu()
        }
    }

    private fun showLoadingWebView(value: Boolean) {
        // The shimmer and the WebView are always shown opposite each other.
        shimmerView.visibility = if (value) View.VISIBLE else View.GONE
        webView.visibility = if (value) View.GONE else View.VISIBLE
        if (!value) {
            // Asks the scroll view to measure again once the WebView becomes visible.
            nestedScrollView.requestLayout()
        }

    }

    internal fun scrollToWebViewPosition(y: Int) {
        // y is a dp position within the page, converted to px and offset by the height of the
        // views above the WebView. Example: container 400px, y 100 at density 2 gives 400 + 200 =
        // 600.
        val scrollToY = topElementsContainer.height + y.dpToPx
        // collapse header of collapsingToolbar
        appBarLayout.apply {
            isActivated = true
            setExpanded(false, true)
        }
        // The scroll is posted so it runs after the collapse request above has been queued on the
        // view.
        appBarLayout.post {
            nestedScrollView.isSmoothScrollingEnabled = true
            nestedScrollView.smoothScrollTo(0, scrollToY.toInt())
        }
    }

    private fun prepareWebView() {
        showLoadingWebView(true)
        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPanel))
        val settings: WebSettings = webView.settings
        // JavaScript is enabled for the injected script and embeds, while access to file URLs is
        // turned off.
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.javaScriptEnabled = true
        settings.cacheMode = -1
        settings.allowContentAccess = true
        settings.allowFileAccess = false
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false

        // Exposes scrollToWebViewPosition to page scripts under the name PeliApp, the same name
        // used when pelipecky.js is injected on page finish.
        webView.addJavascriptInterface(WebInterface(::scrollToWebViewPosition), "PeliApp")

        webView.webViewClient = object : WebViewClient() {

            // After each page load, the script is injected, blockquotes with
            // data-instgrm-permalink get the instagram-media class and are processed, and the
            // element with id ez-toc-container is hidden. The shimmer stays up until this point.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                webView.inject("pelipecky.js", "PeliApp")
                webView.evaluateJavascript(
                    "(function() {const embeds = document.querySelectorAll('blockquote[data-instgrm-permalink]'); for (let embed of embeds) { embed.classList.add('instagram-media');};instgrm.Embeds.process();})();"
                ) {}
                webView.evaluateJavascript("(function() {document.getElementById('ez-toc-container').style.display='none';})();") {}
                showLoadingWebView(false)
            }

            // Both overloads route through handleUri, which returns true, so the WebView never
            // navigates itself. A null URL returns false and lets the WebView load it.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url
                return url?.let { handleUri(it) } ?: false
            }

            // String-based overload that WebView calls on older API levels. It uses the same
            // routing as the request-based one.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val uri: Uri? = Uri.parse(url)
                return uri?.let { handleUri(it) } ?: false
            }
        }
        // Handles fullscreen video. The saved system-UI flags and orientation are restored when
        // the custom view is hidden.
        webView.webChromeClient = object : WebChromeClient() {
            private var mCustomView: View? = null
            protected var mFullscreenContainer: FrameLayout? = null
            private var mOriginalOrientation = 0
            private var mOriginalSystemUiVisibility = 0

            override fun getDefaultVideoPoster(): Bitmap? {
                return BitmapFactory.decodeResource(applicationContext.resources, 2130837573)
            }

            override fun onHideCustomView() {
                (window.decorView as FrameLayout).removeView(mCustomView)
                mCustomView = null
                window.decorView.systemUiVisibility = mOriginalSystemUiVisibility
                requestedOrientation = mOriginalOrientation
                fullscreenExitCallback?.onCustomViewHidden()
                fullscreenExitCallback = null
            }

            // A second show request while a view is already up tears the fullscreen view down
            // instead. Otherwise the current UI state is saved, rotation is opened to the sensor,
            // the callback is kept for onBackPressed, and the video view is laid over the decor
            // view.
            override fun onShowCustomView(paramView: View?, paramCustomViewCallback: CustomViewCallback?) {
                if (mCustomView != null) {
                    onHideCustomView()
                    return
                }
                mCustomView = paramView
                mOriginalSystemUiVisibility = window.decorView.systemUiVisibility
                mOriginalOrientation = requestedOrientation
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                fullscreenExitCallback = paramCustomViewCallback
                (window.decorView as FrameLayout).addView(mCustomView, FrameLayout.LayoutParams(-1, -1))
                window.decorView.systemUiVisibility = 3846
            }

            // Returning false tells WebView this client does not handle file chooser requests.
            override fun onShowFileChooser(
                view: WebView,
                filePath: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ) = false
        }
        // Back on key-up steps back in the WebView history while there is history. Otherwise it
        // returns false so the activity handles back.
        webView.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP && webView.canGoBack()) {
                    webView.goBack()
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }

        // Turned off so the outer NestedScrollView owns the scrolling.
        ViewCompat.setNestedScrollingEnabled(webView, false)
    }

    /**
     * Opens article links inside the app and passes any other URL to the general URL handler.
     *
     * @param uri websites URI.
     */
    private fun handleUri(uri: Uri): Boolean {
        val url = uri.toString()

        when {
            // An article link with no extractable id opens nothing, yet it is still consumed by
            // the true return.
            url.isArticleLink() -> {
                url.getArticleId()?.let { openArticleDetail(it, null) }
            }
            else -> {
                handleUrlClick(url)
            }
        }
        return true
    }

    private fun loadWebView(content: String? = null, uri: Uri? = null) {
        // HTML content wins over uri, and with both null nothing loads. The base URL sets the
        // origin used to resolve relative links and embed scripts in the wrapped HTML.
        content?.let {
            webView.loadDataWithBaseURL(
                "https://www.instagram.com",
                it.wrapHtmlLikeOnApple(isDarkTheme(), this),
                "text/html",
                "UTF-8",
                null
            )
        } ?: run {
            uri?.let { webView.loadUrl(uri.toString()) }
        }
    }

    /**
     * Created in prepareRelatedView. onActivityResult refreshes one of its rows.
     */
    private lateinit var adapter: RelatedListAdapter

    /**
     * Position of the related article opened last, kept until onActivityResult refreshes that row.
     */
    var articleDetailOpenedPosition: Int? = null

    /**
     * Builds the horizontal related list and registers its relatedItems observer. Each call
     * registers another observer.
     */
    private fun prepareRelatedView() {
        adapter = RelatedListAdapter(this, arrayListOf()) { article, position ->
            openArticleDetail(article = article)
            articleDetailOpenedPosition = position
        }
        with(relatedRecyclerView) {
            layoutManager = LinearLayoutManager(this@ArticleDetailActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@ArticleDetailActivity.adapter
        }

        viewModel.relatedItems.observe(this, { apiResponse ->
            when (apiResponse.status) {
                Status.SUCCESS -> {
                    // A null list from fromListResponse is treated as empty, which hides the
                    // related container.
                    val relatedArticles = Article.fromListResponse(apiResponse.data, viewModel.currentArticleId)
                        ?: emptyList()
                    relatedContainer.isVisible = relatedArticles.isNotEmpty()
                    adapter.addArticles(relatedArticles)
                }
                Status.ERROR -> {
                    relatedContainer.visibility = View.GONE
                }
                else -> {
                }
            }
        })
        ViewCompat.setNestedScrollingEnabled(relatedRecyclerView, false)
    }

    /**
     * Rebuilds the three adapters with empty lists and refreshes the menu. Items arrive only from
     * the articleResult success handler.
     */
    private fun prepareTicketView() {
        prepareCalendars()
        prepareRtwCalendars()
        prepareProducts()
        invalidateOptionsMenu()
    }

    private fun prepareRtwCalendars() {
        rtwTicketAdapter = RtwTicketAdapter(mutableListOf()) {
            // Clicks on RTW calendar items are passed to BaseApp.startDynamicCombinations with
            // this activity.
            BaseApp.sharedInstance.startDynamicCombinations(it, this)
        }
        with(rtwTicketsRecyclerView) {
            layoutManager = LinearLayoutManager(this@ArticleDetailActivity, LinearLayoutManager.VERTICAL, false)
            adapter = rtwTicketAdapter
        }

        ViewCompat.setNestedScrollingEnabled(rtwTicketsRecyclerView, false)
    }

    private fun prepareCalendars() {
        ticketAdapter = TicketAdapter(mutableListOf()) {
            // Clicks on ticket calendars are passed to BaseApp.handleCalendarClick.
            BaseApp.sharedInstance.handleCalendarClick(calendar = it, activity = this)
        }
        with(ticketsRecyclerView) {
            layoutManager = LinearLayoutManager(this@ArticleDetailActivity, LinearLayoutManager.VERTICAL, false)
            adapter = ticketAdapter
        }

        ViewCompat.setNestedScrollingEnabled(ticketsRecyclerView, false)
    }

    private fun prepareProducts() {
        // Product clicks pass both the product and its sub-products to BaseApp.handleProductClick.
        productsAdapter = SimpleProductsAdapter(mutableListOf()) { product, subProducts ->
            BaseApp.sharedInstance.handleProductClick(product, subProducts, this)
        }
        with(productsRecyclerView) {
            layoutManager = LinearLayoutManager(this@ArticleDetailActivity, LinearLayoutManager.VERTICAL, false)
            adapter = productsAdapter
        }
        ViewCompat.setNestedScrollingEnabled(productsRecyclerView, false)
    }


    /**
     * Save and remove are always mutually exclusive. Until articleData holds a value, only the
     * content item is updated.
     */
    private fun toggleOptionsMenu(menu: Menu?) {
        // hide article content button only if user is on top of article (title visible)
        menu?.findItem(R.id.articleContentAction)?.isVisible = shouldShowArticleContentMenuItem

        viewModel.articleData.value?.let { article ->
            menu?.findItem(R.id.removeAction)?.isVisible = article.isSaved
            menu?.findItem(R.id.saveAction)?.isVisible = !article.isSaved
            menu?.findItem(R.id.ticketScrollAction)?.apply {
                // The ticket shortcut appears when there are calendars or products. Calendars take
                // the airplane icon first, and products alone get the products icon.
                isVisible = article.getHasCalendars() || article.getHasProducts()
                icon = ContextCompat.getDrawable(
                    this@ArticleDetailActivity,
                    if (article.getHasCalendars()) R.drawable.ic_airplane_ticket else R.drawable.menu_item_products
                )
                setMenuItemColor(this)
            }
        }
    }

    /**
     * The dark theme always uses colorOnSurface. The light theme picks colorSurface over the
     * expanded image and colorOnSurface once collapsed.
     */
    private fun setMenuItemColor(menuItem: MenuItem) {
        if (isDarkTheme()) {
            val tintColor = ContextCompat.getColor(this, R.color.colorOnSurface)
            menuItem.icon?.setTint(tintColor)
        } else {
            val tintColor = if (isAppBarLayoutExpanded) {
                ContextCompat.getColor(this, R.color.colorSurface)
            } else {
                ContextCompat.getColor(this, R.color.colorOnSurface)
            }
            menuItem.icon?.setTint(tintColor)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        toggleOptionsMenu(menu)
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.toolbar_article, menu)
        menu?.findItem(R.id.articleContentAction)?.let { menuItem ->
            setMenuItemColor(menuItem)
        }
        menu?.findItem(R.id.ticketScrollAction)?.let { menuItem ->
            setMenuItemColor(menuItem)
        }
        return true
    }

    /**
     * Every handled item returns true. Unknown ids go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.shareAction -> {
                // Plain-text share with the title as subject and the link as body, both taken from
                // articleData.value.
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, viewModel.articleData.value?.title)
                    putExtra(Intent.EXTRA_TEXT, viewModel.articleData.value?.link)
                }

                startActivity(Intent.createChooser(shareIntent, getString(R.string.articles_share_article)))
                true
            }
            R.id.saveAction -> {
                viewModel.saveArticle()
                true
            }
            R.id.removeAction -> {
                viewModel.removeArticle()
                true
            }
            R.id.ticketScrollAction -> {
                // close the title
                appBarLayout.setExpanded(false, false)
                toggleToolbarColors(false, true)
                // scroll to ticket layout
                nestedScrollView.smoothScrollTo(0, ticketsContainer.top)
                true
            }
            R.id.articleContentAction -> {
                // With null menu items nothing is shown, but the click is still consumed.
                viewModel.articleData.value?.menuItems?.let {
                    showArticleMenuItemsBottomSheet(it)
                }
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }

        }
    }

    /**
     * onCustomViewHidden returns Unit, so the elvis branch runs only when no fullscreen callback
     * is set. Back leaves fullscreen video first and only then finishes with the reverse
     * transition.
     */
    override fun onBackPressed() {
        fullscreenExitCallback?.onCustomViewHidden()
            ?: supportFinishAfterTransition()
    }

    override fun onStop() {
        // Sets the status bar icons to the state the collapsed toolbar uses, and stops any page
        // load while the activity is not visible.
        setStatusBarIconsColor(true)
        webView?.stopLoading()
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed after super.onDestroy. The safe call covers a synthetic view
        // lookup that returns null.
        webView?.destroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces getIntent(), but the lazy extras above keep the values read from the first
        // intent.
        setIntent(intent)
    }

    /**
     * Starts the rating request. Its progress and result come back through the sendingRating
     * observer in onCreate.
     */
    fun sendArticleRating(rating: Int) {
        viewModel.sendArticleRating(rating)
    }

    /**
     * Progress and stars are shown opposite each other. Starting a send also hides any earlier
     * state message.
     */
    private fun showLoadingRating(show: Boolean) {
        rateArticleProgressBar.visibility = if (show) View.VISIBLE else View.GONE
        ratingBar.visibility = if (show) View.GONE else View.VISIBLE
        if (show) ratingStateTextView.visibility = View.GONE
    }

    private fun showRatingError(errorMessage: String?) {
        ratingStateTextView.text = errorMessage ?: getString(R.string.common_base_error)
        ratingStateTextView.setTextColor(ContextCompat.getColor(this, R.color.red))
        ratingStateTextView.visibility = View.VISIBLE
    }

    private fun updateRatingText(article: Article?, afterSend: Boolean = false) {
        // A rated article gets the primary tint and the normal title. Otherwise the prompt asks
        // for a first rating with gray stars.
        if (article?.rating != null && article.ratingCount != null) {
            ratingTitleTextView.text = getString(R.string.articles_rate_article)
            ratingBar.setRating(article.rating!!)
            ratingBar.supportProgressTintList  = ColorStateList.valueOf(
                ContextCompat.getColor(this, R.color.colorPrimary)
            )
        } else {
            ratingTitleTextView.text = getString(R.string.articles_rate_article_first)
            ratingBar.supportProgressTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    this,
                    R.color.light_gray
                )
            )
        }

        ratingTextView.text = "${article?.getFormattedRating()}/5 (${article?.getFormattedRatingCount()})"

        //after send update ui
        if (afterSend) {
            ratingStateTextView.visibility = View.VISIBLE
            ratingStateTextView.text = getString(R.string.articles_rating_send)
            ratingStateTextView.setTextColor(ContextCompat.getColor(this, R.color.positiveForeground))
        }

        ratingContainer.visibility = View.VISIBLE
    }

    private fun openRateArticleDialog() {
        // No dialog opens for an article that is already rated or while a rating send is in
        // progress.
        if (viewModel.articleAlreadyRated) return
        if (rateArticleProgressBar.isVisible) return

        // The transaction is added to the back stack and committed by
        // DialogFragment.show(transaction, tag).
        supportFragmentManager.beginTransaction().apply {
            addToBackStack("RATE_ARTICLE_DIALOG_TAG")
            RateArticleDialogFragment.newInstance()
                .show(this, "RATE_ARTICLE_DIALOG_TAG")
        }
    }

    private fun initRating(ratedDate: Date?) {
        // The click listener is attached on every emission. A non-null date replaces the title
        // with the rated date in the secondary colour.
        ratingClickView.setOnClickListener { openRateArticleDialog() }

        ratedDate?.let {
            ratingTitleTextView.text = "${getString(R.string.articles_rated_date)} ${it.toMediumFormat()}"
            ratingTitleTextView.setTextColor(ContextCompat.getColor(this, R.color.textColorSecondary))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for this request code refresh the related row that was opened last and then
        // clear the position. All other codes go to the superclass.
        if (requestCode == 6969) {
            articleDetailOpenedPosition?.let {
                adapter.notifyItemChanged(it)
                articleDetailOpenedPosition = null
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun scrollToItem(name: String) {
        // The anchor script returns its value as a string. A numeric result such as "250" scrolls
        // through scrollToWebViewPosition(250), while null or a non-number is only logged.
        webView.evaluateJavascript(
            "(function() {${Constants.WebView.getJSForAnchor(name)}})();",
            object : ValueCallback<String?> {
                override fun onReceiveValue(s: String?) {
                    try {
                        scrollToWebViewPosition(s!!.toInt())
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
            })
    }

    private fun initScrollView() {
        // One Rect is reused for every scroll event. getLocalVisibleRect returns true while any
        // part of the content button is on screen.
        val hitRect = Rect()
        nestedScrollView.getHitRect(hitRect)
        nestedScrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // The menu is invalidated only when the flag changes. The toolbar item shows once
                // the button has scrolled out and the article has menu items.
                if (articleContentButton.getLocalVisibleRect(hitRect)) {
                    if (shouldShowArticleContentMenuItem) {
                        shouldShowArticleContentMenuItem = false
                        invalidateOptionsMenu()
                    }
                } else {
                    if (!shouldShowArticleContentMenuItem) {
                        shouldShowArticleContentMenuItem = articleHasMenuItems
                        invalidateOptionsMenu()
                    }
                }
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        hideOverlayIfRotationCorrect()
    }

    private fun hideOverlayIfRotationCorrect() {
        // articleOverlay is shown in the 90 and 270 degree rotations and hidden in every other
        // rotation.
        when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90, Surface.ROTATION_270 -> articleOverlay.visibility = View.VISIBLE
            else -> articleOverlay.visibility = View.GONE
        }
    }
}
