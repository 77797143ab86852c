/*
 * Shows a paged article list in a RecyclerView for a category, a search keyword or an author. The
 * mode values come from the host activity's intent extras and then from the fragment arguments,
 * and onCreate reads them before the view model is first touched, because the lazily created view
 * model takes them as parameters. Swiping a row saves or removes its article. A tap either opens
 * an external link or starts the detail screen for a result. Observers set up in onActivityCreated
 * feed list, network and save-state updates into the adapter, shimmer placeholder, state view and
 * refresh spinner, and finishedWithError carries the last failure to onNetworkAvailabilityChanged
 * so that a regained connection triggers a retry.
 */
package com.caltadex.articles.ui.list

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caltadex.articles.R
import com.caltadex.articles.data.domain.models.ArticleEventType
import com.caltadex.articles.data.domain.models.Author
import com.caltadex.articles.ui.detail.ArticleDetailActivity
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.domain.enums.ArticleState
import com.caltadex.common.domain.interfaces.ArticlesFragmentable
import com.caltadex.common.domain.interfaces.ArticlesOwner
import com.caltadex.common.domain.models.article.Category
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.ui.base.InternetConnectionObserver
import com.caltadex.common.ui.base.NavigationBaseFragment
import com.caltadex.common.utils.extensions.dividerMedium
import com.caltadex.common.utils.extensions.drawerToolbar
import com.caltadex.common.utils.extensions.pxi
import com.caltadex.common.utils.extensions.handleUrlClick
import com.caltadex.common.utils.extensions.initToolbar
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.caltadex.common.utils.extensions.isScrolledToTop
import com.caltadex.common.utils.extensions.scrollToTop
import com.caltadex.common.utils.extensions.showToast
import kotlinx.android.synthetic.main.fragment_articles.*
import nz.co.fenrevel.covert.Covert
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber
import java.io.Serializable

class ArticlesFragment : NavigationBaseFragment(), ArticlesFragmentable,
    SwipeRefreshLayout.OnRefreshListener, InternetConnectionObserver {

  override val layoutId: Int = R.layout.fragment_articles

  override val inverse = false
  override val titleRes: Int? = null

  /**
   * Delegates to recyclerView, so it is only valid while the fragment's view exists.
   */
  override val isScrolledToTop: Boolean
    get() = recyclerView.isScrolledToTop()

  private var toolbarCenterContainer: LinearLayout? = null
  private var subtitle: TextView? = null

  /**
   * Set true on an ERROR network status and false on SUCCESS; onNetworkAvailabilityChanged retries
   * only while it is true.
   */
  var finishedWithError = false

  /**
   * category, keyword and author are captured when the view model is first resolved, so they must
   * already be assigned by then; onCreate assigns them before onActivityCreated first uses
   * viewModel.
   */
  private val viewModel: ArticlesViewModel by viewModel {
    parametersOf(
        category, keyword, author
    )
  }

  private lateinit var articleAdapter: ArticlePageListAdapter

  var category: Category? = null

  var keyword: String? = null
  var isFromSearch = false

  var isForAuthor = false
  var author: Author? = null

  /**
   * Adapter index of the row whose detail screen was last opened; onActivityResult redraws that
   * row when the detail screen returns.
   */
  var articleDetailOpenedPosition: Int? = null

  companion object {
    /**
     * Writes no author entries, so a fragment built here leaves author null and isForAuthor false,
     * whatever the host intent holds.
     */
    fun newInstance(
        category: Category? = null,
        keyword: String? = null,
        isFromSearch: Boolean = false
    ) =
        ArticlesFragment().apply {
          arguments = bundleOf(
              "argCategory" to category,
              "argKeyword" to keyword,
              "keywordIsFromSearch" to isFromSearch
          )
        }
  }

  override fun onRefresh() {
    viewModel.refreshAllList()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true)

    // Intent extras are read first, so the arguments block below can override them.
    if (activity?.intent != null) {
      category = activity?.intent
          ?.getSerializableExtra("argCategory") as? Category

      keyword = activity?.intent
          ?.getStringExtra("argKeyword")

      isFromSearch = activity?.intent
          ?.getBooleanExtra("keywordIsFromSearch", false) ?: false

      author = activity?.intent
          ?.getSerializableExtra("argAuthor") as? Author

      isForAuthor = activity?.intent
          ?.getBooleanExtra("argIsForAuthor", false) ?: false
    }

    // When arguments exist, each field is overwritten, and a missing key yields null or false. For
    // example, a newInstance fragment in an activity whose intent has argIsForAuthor=true ends
    // with isForAuthor false.
    if (arguments != null) {
      category = (arguments?.getSerializable("argCategory") as?
          Category)

      keyword = arguments?.getString("argKeyword")

      isFromSearch = arguments?.getBoolean("keywordIsFromSearch", false) ?: false

      author = (arguments?.getSerializable("argAuthor") as?
          Author)

      isForAuthor = arguments?.getBoolean("argIsForAuthor", false) ?: false
    }
  }

  /**
   * Search, author and category-in-ArticlesActivity modes get a back arrow. Otherwise the drawer
   * toolbar is applied, unless the fragment is a category list in ArticlesActivity.
   */
  private fun setupToolbar() {
    (activity as? BaseActivity)?.let { baseAct ->

      baseAct.toolbar?.let { toolbar ->
        baseAct.initToolbar(
            toolbar = toolbar,
            backEnabled = isFromSearch || isForAuthor || isForCategoryInDedicatedActivity(),
            showItemsMenu = true
        )
      }

      if (isFromSearch || isForAuthor) {
        // A keyword takes precedence over the author label, so in author mode the subtitle shows
        // the author string only when keyword is null.
        subtitle?.text = keyword ?: "${baseAct.getString(R.string.articles_author)}: ${author?.name}"
        subtitle?.isVisible = true
      } else {
        if (!isForCategoryInDedicatedActivity()) {
          baseAct.toolbar?.let {
            drawerToolbar(it)
            Timber.w("drawerToolbar update")
          }
        }

        val catName = category?.let { cat ->
          when (cat.id) {
            // Category id 6000 maps to null, which hides the subtitle below; any other category
            // shows its title.
            6000 -> null
            else -> cat.title
          }
        }

        subtitle?.text = catName
        subtitle?.isVisible = catName != null
      }

      activity?.invalidateOptionsMenu()
    }
    (activity as? ArticlesOwner)?.initLogo()
  }

  /**
   * Retries only after a failed load and once the connection is back: a full refresh when no rows
   * are shown, otherwise only the failed request.
   */
  override fun onNetworkAvailabilityChanged() {
    if (finishedWithError && isInternetAvailable()) {
      if (articleAdapter.itemCount == 0)
        viewModel.refreshAllList()
      else {
        viewModel.refreshFailedRequest()
      }
    }

    // The offline banner can appear only over existing rows of a non-local source. In every other
    // case it is hidden. Both updates are posted to the UI thread.
    if (articleAdapter.itemCount != 0 &&
        !viewModel.isLocalSource) {
      activity?.runOnUiThread {
        noInternetView?.isVisible = !isInternetAvailable()
      }
    } else activity?.runOnUiThread {
      noInternetView?.isVisible = false
    }
  }

  /**
   * Looked up on each access; it is null while the fragment has no view.
   */
  private val noInternetView
    get() = view?.findViewById<ViewGroup?>(R.id.noInternetView)

  private fun setupRecyclerView() {
    // The same flag sets 16 pxi of vertical padding and is passed to the adapter as
    // withoutTopView.
    val withPadding = isFromSearch || isForAuthor || viewModel.isLocalSource
    val padding = if (withPadding)
      16.pxi
    else
      0

    Timber.i("setupRecyclerView padding: $padding, withoutTopView: $withPadding")

    val toFavoritesBuilder = Covert.with(Covert.Config(
        swipeLeftIcon = Covert.Icon(
            drawable = R.drawable.ic_remove_download,
            backgroundColor = R.color.colorOnBackground,
            textColor = android.R.color.darker_gray
        ),
        swipeRightIcon = Covert.Icon(
            drawable = R.drawable.ic_downloaded,
            backgroundColor = android.R.color.darker_gray,
            textColor = R.color.positiveForeground
        ),
        background = R.color.colorBackground,
        textColor = R.color.colorBackground,
        isHapticFeedbackEnabled = false,
        cornerFlag = Covert.CornerFlag.Disabled
    ))
        .setIsActiveCallback {
          // A row counts as active when its article is saved. A missing article counts as
          // inactive.
          articleAdapter.getArticle(it.adapterPosition)?.isSaved == true
        }
        .doOnSwipeClose { viewHolder, direction ->
          if (viewHolder is ArticlePageListAdapter.DefaultArticleViewHolder) {
            Timber.i("doOnSwipeClose $direction isLocalSource: ${viewModel.isLocalSource} " +
                "isMarkedToDelete: ${viewHolder.isMarkedToDelete}")
            // For a local source, removal is two-step: doOnSwipe only marks the holder, and the
            // article is removed when the swipe closes on a marked holder.
            if (viewModel.isLocalSource && viewHolder.isMarkedToDelete) {
              val index = viewHolder.adapterPosition
              articleAdapter.getArticle(index)?.let { item ->
                viewModel.removeArticle(item)
              }
            }
          }
        }
        .doOnSwipe { viewHolder, _ ->
          Timber.i("doOnSwipe")
          // For a remote source, the swipe toggles the saved state at once and passes the position
          // along, so the resulting updateStatus can redraw that row.
          if (!viewModel.isLocalSource) {
            articleAdapter.getArticle(viewHolder.adapterPosition)?.let { item ->
              if (item.isSaved)
                viewModel.removeArticle(article = item, position = viewHolder.adapterPosition)
              else
                viewModel.saveArticle(article = item, position = viewHolder.adapterPosition)
            }
          } else if (viewHolder is ArticlePageListAdapter.DefaultArticleViewHolder) {
            viewHolder.isMarkedToDelete = true
          }
        }

    // Pull-to-refresh is disabled while a swipe is in progress, so horizontal row gestures do not
    // start a refresh.
    toFavoritesBuilder
        .disablePullToRefreshOnSwipe(swipeToRefreshLayout)
        .attachTo(recyclerView)

    articleAdapter = ArticlePageListAdapter(
        withoutTopView = withPadding) { _, item, index ->
      if (item.redirect && item.link != null) {
        activity?.handleUrlClick(Uri.parse(item.link!!))
        viewModel.markArticleAsRead(articleId = item.id)
        articleAdapter.notifyItemChanged(index)
      } else {
        articleDetailOpenedPosition = index
        val intent = Intent(activity, ArticleDetailActivity::class.java).apply {
          // The cast throws if the article type is not Serializable.
          putExtra("argArticle", item as Serializable)
          putExtra("argArticleOpenedFrom", ArticleEventType.CLICKED_LIST)
        }
        startActivityForResult(intent, 6969)
      }
    }

    recyclerView.apply {
      this.setPadding(0, padding, 0, padding)
      layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
      dividerMedium()
      adapter = articleAdapter
    }

    // The shimmer placeholder gets the same padding and divider as the real list so the two line
    // up.
    shimmerRecyclerView.run {
      this.setPadding(0, padding, 0, padding)
      dividerMedium()
    }

    // The state view is tied to recyclerView, and its click action retries with a full refresh.
    recyclerViewState.apply {
      this.attacheContentView(recyclerView)
      setOnClick {
        viewModel.refreshAllList()
      }
    }

    swipeToRefreshLayout.setOnRefreshListener(this)
  }

  /**
   * The activity views are looked up before setupToolbar runs, because setupToolbar writes to
   * subtitle. Both stay null if the activity lacks them.
   */
  override fun updateActivityToolbar() {
    super.updateActivityToolbar()

    toolbarCenterContainer = activity?.findViewById(R.id.toolbarCenterContainer)
    subtitle = activity?.findViewById(R.id.subtitle)

    setupToolbar()
    activity?.invalidateOptionsMenu()
  }

  override fun scrollToTop() {
    recyclerView.scrollToTop()
  }

  /**
   * Re-evaluates the retry and banner logic, asks the view model to reload, then redraws every
   * row.
   */
  override fun reload() {
    Timber.i("forceReload: reloadIfPossible")
    onNetworkAvailabilityChanged()
    viewModel.reloadIfPossible()
    articleAdapter.notifyDataSetChanged()
  }

  /**
   * Must run before the observers below, because they use the lateinit articleAdapter.
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    setupRecyclerView()

    observe(viewModel.articleState) {
      it?.let {
        when (it) {
          ArticleState.Saved -> {
            requireContext().showToast(getString(R.string.articles_article_saved))
          }
          ArticleState.Removed -> {
            requireContext().showToast(getString(R.string.articles_article_removed))
          }
          else -> {
          }
        }
      }
    }

    observe(viewModel.updateStatus) {
      // Each emitted position redraws a single row, for example after a save or removal.
      it?.let { articleAdapter.notifyItemChanged(it) }
    }

    observe(viewModel.items) { list ->
      Timber.i("list: $list")
      articleAdapter.submitList(list)

      if (viewModel.isLocalSource) {
        // Only local lists show the empty-saved state, shown when zero items are loaded; its
        // action switches the owner to all articles.
        recyclerViewState.emptySavedArticles(
            viewModel.isLocalSource && list.loadedCount == 0
        ) {
          (activity as? ArticlesOwner)?.switchToAllArticles()
        }
      }

      activity?.runOnUiThread {
        noInternetView?.isVisible = false
      }
      swipeToRefreshLayout.isRefreshing = false
    }

    // If networkState is null, no network observer is attached and the shimmer and error states
    // are never driven from here.
    viewModel.networkState?.let { observe(it) { response ->
      swipeToRefreshLayout.isRefreshing = false

      Timber.i(" networkState ${response.status} ${response.initialRequest}")

      when (response.status) {
        ApiResponse.Status.LOADING -> {
          Timber.i("networkState -> LOADING - SHOW: ${response.initialRequest}")
          // The shimmer appears only when the list is empty, so a paging load never covers
          // existing rows.
          if (articleAdapter.itemCount == 0) {
            shimmerRecyclerView.visibility = View.VISIBLE
            shimmerRecyclerView.showShimmerAdapter()
          }
        }
        ApiResponse.Status.SUCCESS -> {
          shimmerRecyclerView.visibility = View.GONE
          shimmerRecyclerView.hideShimmerAdapter()

          // The empty state is shown only for an initial request whose data is empty or null; an
          // empty later page leaves it hidden.
          recyclerViewState.empty(response.initialRequest && response.data?.isEmpty() ?: true)

          finishedWithError = false
        }
        ApiResponse.Status.ERROR -> {
          finishedWithError = true
          // When offline with rows already shown, the rows stay and the shimmer is left untouched;
          // only an empty list switches to the no-internet state. When online, a generic error
          // with a full-refresh retry is shown.
          if (!isInternetAvailable()) {
            if (articleAdapter.itemCount == 0) {
              shimmerRecyclerView.hideShimmerAdapter()
              shimmerRecyclerView.visibility = View.GONE

              recyclerViewState.noInternet(true)
            }
          } else {
            shimmerRecyclerView.hideShimmerAdapter()
            shimmerRecyclerView.visibility = View.GONE
            recyclerViewState.error(true, getString(R.string.common_base_error), { viewModel.refreshAllList() })
          }
        }
        ApiResponse.Status.RESET -> {}
      }
    }}

    // Local lists never show the shimmer, so it is hidden as soon as the view is set up.
    if (viewModel.isLocalSource) {
      shimmerRecyclerView.hideShimmerAdapter()
      shimmerRecyclerView.visibility = View.GONE
    }
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    // The articles menu is inflated only in top-level mode, not for search, author or
    // category-in-ArticlesActivity.
    if (!isFromSearch && !isForAuthor && !isForCategoryInDedicatedActivity())
      inflater.inflate(R.menu.toolbar_articles, menu)
    super.onCreateOptionsMenu(menu, inflater)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> Timber.i("home")
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // After the detail screen returns, the opened row is redrawn and the rating flow is offered.
    // Other request codes go to super.
    if (requestCode == 6969) {
      articleDetailOpenedPosition?.let {
        articleAdapter.notifyItemChanged(it)
      }

      (activity as? ArticlesOwner)?.fireRatingFlow()
    } else
      super.onActivityResult(requestCode, resultCode, data)
  }

  /**
   * True only when the host is ArticlesActivity and a category is set.
   */
  private fun isForCategoryInDedicatedActivity() = activity is ArticlesActivity && category != null
}
