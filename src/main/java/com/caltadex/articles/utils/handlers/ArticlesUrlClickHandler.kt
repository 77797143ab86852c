/*
 * Routes a clicked link either to an in-app screen or to a fallback. handleUrlClick parses the
 * link and checks its host against the articles host for the selected app instance. Paths that
 * contain the category element go to tryResolveCategory, and other paths go to
 * tryResolveArticleURL. Both ask the articles API inside a GlobalScope coroutine and open the
 * matching screen on success. Every failing branch, including a thrown exception, ends in
 * handleFailure, which reports through the listener saved by the most recent handleUrlClick call.
 */
package com.caltadex.articles.utils.handlers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.caltadex.BaseApp
import com.caltadex.articles.data.domain.models.Article
import com.caltadex.articles.data.network.ArticlesApiService
import com.caltadex.articles.ui.list.ArticlesActivity
import com.caltadex.articles.utils.extensions.openArticleDetail
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.domain.models.article.Category
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.extensions.openCustomTabs
import com.caltadex.common.utils.managers.BasePreferencesManager
import java.net.URL
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

object ArticlesUrlClickHandler: KoinComponent {

    /**
     * Resolved through Koin the first time it is read, not when the object is created.
     */
    internal val articlesWs: ArticlesApiService by inject()
    private val preferencesManager: BasePreferencesManager by inject()

    /**
     * Shared by the singleton: each handleUrlClick overwrites it, and handleFailure reads whatever
     * value is current when a failure happens.
     */
    private var onFailureListener: (() -> Unit)? = null

    fun handleUrlClick(
        clickedUrl: String,
        activity: Activity,
        finishAfterResolving: Boolean = false,
        openCustomTabsOnFailure: Boolean = true,
        onFailureListener: (() -> Unit)? = null,
    ) {
        // Stored before any branch runs, because a failure can reach handleFailure synchronously,
        // before either coroutine is launched.
        this.onFailureListener = onFailureListener

        try {
            // A string with no known scheme makes the URL constructor throw, so it lands in the
            // catch block and takes the fallback.
            val url = URL(clickedUrl)
            val urlPath: String? = url.path

            if (urlPath.isNullOrEmpty()) {
                handleFailure(
                    url = clickedUrl,
                    activity = activity,
                    finishAfterResolving = finishAfterResolving,
                    openCustomTabsOnFailure = openCustomTabsOnFailure
                )
            } else {
                // Null when the selected instance UUID has no entry in the map; the host check
                // below then sends the link to the fallback.
                val articlesBaseUrl = Constants.URL.articlesHostMap[preferencesManager.selectedAppInstanceUUID]
                // Throws for an unknown package name; handled by the catch below
                val categoryUrlPathElement: String? =
                    Constants.category_url_path.getValue(BaseApp.applicationContext.packageName)

                // Uses a substring test, so with a base of "example.com" the host
                // "news.example.com" also matches.
                if (articlesBaseUrl != null && url.host!!.contains(articlesBaseUrl)) {
                    // A path containing the category element is resolved as a category; any other
                    // path on the articles host is treated as an article.
                    if (categoryUrlPathElement != null && urlPath.contains(categoryUrlPathElement)) {
                        tryResolveCategory(
                            url = url,
                            activity = activity,
                            finishAfterResolving = finishAfterResolving,
                            openCustomTabsOnFailure = openCustomTabsOnFailure,
                        )
                    } else {
                        tryResolveArticleURL(
                            url = url,
                            activity = activity,
                            finishAfterResolving = finishAfterResolving,
                            openCustomTabsOnFailure = openCustomTabsOnFailure
                        )
                    }
                } else {
                    handleFailure(
                        url = clickedUrl,
                        activity = activity,
                        finishAfterResolving = finishAfterResolving,
                        openCustomTabsOnFailure = openCustomTabsOnFailure
                    )
                }
            }
        } catch (e: Exception) {
            // Logs any failure from parsing, the map lookups or the host check, then takes the
            // same fallback as a rejected link.
            Timber.e(e)
            handleFailure(
                url = clickedUrl,
                activity = activity,
                finishAfterResolving = finishAfterResolving,
                openCustomTabsOnFailure = openCustomTabsOnFailure
            )
        }
    }

    private fun tryResolveCategory(
        url: URL,
        activity: Activity,
        finishAfterResolving: Boolean,
        openCustomTabsOnFailure: Boolean
    ) {
        // The coroutine is not tied to the activity's lifecycle, so the request keeps running
        // after the caller is gone.
        GlobalScope.launch {
            val uri = Uri.parse(url.toString())
            // The last segment is the category key, so ".../category/news" sends "news"; it is
            // null when the path has no segments.
            val categoryUrl = uri.lastPathSegment

            if (categoryUrl == null) {
                handleFailure(
                    url = url.toString(),
                    activity = activity,
                    finishAfterResolving = finishAfterResolving,
                    openCustomTabsOnFailure = openCustomTabsOnFailure
                )
            } else {
                // Only SUCCESS with non-null data opens a screen. Any other status, or SUCCESS
                // with null data, falls back.
                val response = ApiRequest.getResult { articlesWs.resolveCategoryUrl(categoryUrl) }
                when (response.status) {
                    ApiResponse.Status.SUCCESS -> {
                        val responseData = response.data
                        if (responseData != null) {
                            // The category travels under a literal extra key, so the receiving
                            // screen must read that same string.
                            val intent = Intent(activity, ArticlesActivity::class.java).apply {
                                putExtra(
                                    "argCategory",
                                    Category.fromApi(responseData.category)
                                )
                            }
                            activity.startActivity(intent)
                            // The activity is finished only after the next screen has been
                            // started, so the caller is replaced rather than just closed.
                            if (finishAfterResolving) {
                                activity.finish()
                            }
                        } else {
                            handleFailure(
                                url = url.toString(),
                                activity = activity,
                                finishAfterResolving = finishAfterResolving,
                                openCustomTabsOnFailure = openCustomTabsOnFailure
                            )
                        }
                    }
                    else -> {
                        handleFailure(
                            url = url.toString(),
                            activity = activity,
                            finishAfterResolving = finishAfterResolving,
                            openCustomTabsOnFailure = openCustomTabsOnFailure
                        )
                    }
                }
            }
        }
    }

    private fun tryResolveArticleURL(
        url: URL,
        activity: Activity,
        finishAfterResolving: Boolean,
        openCustomTabsOnFailure: Boolean
    ) {
        GlobalScope.launch {
            // Sends the whole path, for example "/section/some-article", instead of only the last
            // segment as the category branch does.
            val response = ApiRequest.getResult { articlesWs.resolveArticleUrl(url.path) }
            when (response.status) {
                ApiResponse.Status.SUCCESS -> {
                    val responseData = response.data
                    if (responseData != null) {
                        activity.openArticleDetail(
                            null,
                            Article.fromResponse(responseData)
                        )
                        // As in the category branch, the caller is finished only after the detail
                        // screen has been opened.
                        if (finishAfterResolving) {
                            activity.finish()
                        }
                    } else {
                        handleFailure(
                            url = url.toString(),
                            activity = activity,
                            finishAfterResolving = finishAfterResolving,
                            openCustomTabsOnFailure = openCustomTabsOnFailure
                        )
                    }
                }
                else -> {
                    handleFailure(
                        url = url.toString(),
                        activity = activity,
                        finishAfterResolving = finishAfterResolving,
                        openCustomTabsOnFailure = openCustomTabsOnFailure
                    )
                }
            }
        }
    }

    /**
     * Runs three steps in a fixed order: optionally opens the link in custom tabs, optionally
     * finishes the activity, then invokes the stored listener. The listener runs even when both
     * flags are false. The method is reached both synchronously and from the launched coroutines.
     */
    internal fun handleFailure(
        url: String,
        activity: Activity,
        finishAfterResolving: Boolean,
        openCustomTabsOnFailure: Boolean
    ) {
        if (openCustomTabsOnFailure) {
            activity.openCustomTabs(Uri.parse(url))
        }

        if (finishAfterResolving) {
            activity.finish()
        }

        onFailureListener?.invoke()
    }
}
