/*
 * Shows a refreshable list of sections from the view model's days stream, and opens an article
 * detail screen or a link when an item is clicked. A load starts from any of four triggers:
 * swipe-to-refresh, the state view's retry click, reload once enough time has passed since the
 * stored fetch time, or regained connectivity after a failed load. Each observed response drives
 * both the state view and the refresh spinner. The finishedWithError flag is set on error and
 * cleared on success, and it decides whether a network change triggers a retry.
 */
package com.caltadex.articles.ui.toppecky

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.caltadex.articles.data.domain.models.ArticleEventType
import com.caltadex.articles.ui.detail.ArticleDetailActivity
import com.caltadex.articles.utils.managers.ArticlesPreferencesManager
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.domain.interfaces.BaseFragmentsParentActivity
import com.caltadex.common.domain.interfaces.TopppeckyFragmentable
import com.caltadex.common.ui.base.InternetConnectionObserver
import com.caltadex.common.ui.base.NavigationBaseFragment
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.extensions.handleUrlClick
import com.caltadex.common.utils.extensions.isDarkTheme
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.caltadex.common.utils.extensions.isScrolledToTop
import com.caltadex.common.utils.extensions.scrollToTop
import com.caltadex.common.utils.extensions.showToast

import kotlinx.android.synthetic.main.fragment_toppecky.view.*

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

import com.caltadex.articles.R
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class ToppeckyFragment : NavigationBaseFragment(), TopppeckyFragmentable, SwipeRefreshLayout.OnRefreshListener,
  InternetConnectionObserver {

  companion object {
    fun newInstance() = ToppeckyFragment()
  }

  override val inverse: Boolean = true
  override val layoutId = R.layout.fragment_toppecky
  private val viewModel by viewModel<ToppeckyViewModel>()

  /**
   * Only onNetworkAvailabilityChanged reads this, so an automatic refetch on reconnect happens
   * only while the last response was an error.
   */
  var finishedWithError = false

  // region TopppeckyFragmentable implementation

  override val titleRes: Int? get() {
    // If the hosting activity is not a BaseFragmentsParentActivity, or the fragment is detached
    // and activity is null, the shared common title is used.
    val parentActivity = activity as? BaseFragmentsParentActivity
    return if (parentActivity != null) parentActivity.hotpeckyTitleRes else R.string.common_hotpecky
  }

  override val isScrolledToTop: Boolean get() = requireView().recyclerView.isScrolledToTop()

  override fun onNetworkAvailabilityChanged() {
    if (finishedWithError && isInternetAvailable()) viewModel.fetch()
  }

  override fun scrollToTop() {
    requireView().recyclerView.scrollToTop()
  }

  private fun canReloadData(): Boolean {
    val prefs = ArticlesPreferencesManager.getInstance()
    // The comparison is inclusive, so a call made exactly minFetchGap milliseconds after
    // hotpeckyLastFetchTime already allows a fetch.
    return ((System.currentTimeMillis() - prefs.hotpeckyLastFetchTime) >= Constants.minFetchGap)
  }

  override fun reload() {
    // The tree count check skips building the log message when no logging tree is planted.
    if (Timber.treeCount() > 0) Timber.i("reloadIfPossible canReloadData: ${canReloadData()}")
    // Unlike onRefresh, this path is throttled by the stored last fetch time.
    if(canReloadData())
      viewModel.fetch()
  }
  // endregion

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    if(view.context.isDarkTheme())
      requireView().coordinator.context.setTheme(R.style.AppTheme)
    requireView().swipeToRefreshLayout.setOnRefreshListener(this)
    // The callback gets an article id for item clicks and a link for header URL clicks, plus a
    // flag telling whether a link was the thing clicked.
    val adapter = ToppeckySectionAdapter(mutableListOf()) { articleId, link, linkClicked -> // article on click or header url click
      when {
        // An item opens the detail screen only while online and otherwise shows a toast. If an id
        // arrives with linkClicked true, the link branch below handles it.
        articleId != null && linkClicked.not() -> {
            if (isInternetAvailable())
              Intent(activity, ArticleDetailActivity::class.java).apply {
                putExtra("argArticleId", articleId)
                putExtra("argArticleOpenedFrom", ArticleEventType.CLICKED_HOTPECKY)
              }.also(::startActivity)
            else requireContext().showToast(getString(R.string.common_no_internet_connection))
        }
        link != null -> activity?.apply { handleUrlClick(link) }
        else -> Unit
      }
    }
    requireView().recyclerView.adapter = adapter
    
    // The retry click shows the loading state at once so the user sees a response before the fetch
    // result arrives.
    requireView().recyclerViewState.setOnClick {
      requireView().recyclerViewState.loading(true)
      viewModel.fetch()
    }
    requireView().recyclerViewState.attacheContentView(requireView().recyclerView)
    // The loading state is shown up front because the first response may arrive some time after
    // the view is set up.
    requireView().recyclerViewState.loading(true)
    observe(viewModel.days) { apiResponse ->
      when (apiResponse.status) {
        ApiResponse.Status.LOADING -> {
          requireView().recyclerViewState.loading(true)
        }
        ApiResponse.Status.SUCCESS -> {
          // Null data becomes an empty list, and the empty state below is then shown for both null
          // and empty results.
          adapter.items = apiResponse.data?.toMutableList() ?: mutableListOf()
          adapter.notifyDataSetChanged()
          requireView().recyclerViewState.loading(false)
          requireView().recyclerViewState.empty(apiResponse.data.isNullOrEmpty())
          requireView().swipeToRefreshLayout.isRefreshing = false
          finishedWithError = false
        }
        ApiResponse.Status.ERROR -> {
          finishedWithError = true
          // Without a connection the no-internet state is shown, so a later connectivity change
          // can trigger the retry. Otherwise the error's message is passed to the state view.
          if(isInternetAvailable().not()) {
            requireView().recyclerViewState.noInternet(true)
            requireView().swipeToRefreshLayout.isRefreshing = false
          }
          else {
            requireView().recyclerViewState.error(true, apiResponse.error?.message)
            requireView().swipeToRefreshLayout.isRefreshing = false
          }
        }
        // RESET changes nothing on screen.
        ApiResponse.Status.RESET -> {}
      }
    }
    requireView().recyclerViewState.invertColors()
  }

  /**
   * A swipe always fetches, ignoring the minFetchGap throttle that reload applies.
   */
  override fun onRefresh() {
    viewModel.fetch()
  }
}
