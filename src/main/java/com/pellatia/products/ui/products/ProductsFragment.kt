/*
 * Shows the product list and switches between shimmer, list, full-screen error or no-internet
 * state, and snackbar according to the view model's state stream. setupRecycler must run before
 * showShimmer and initObserve, because both read the lateinit productsAdapter. The
 * finishedWithError flag is set by the observer and read by the network callback, which retries
 * loading only after a failure. Pull-to-refresh, reload and connectivity changes all lead back to
 * view model loads, whose results arrive through the same observer.
 */
package com.pellatia.products.ui.products

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caltadex.BaseApp
import com.caltadex.common.data.exception.NoConnectionException
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.Success
import com.caltadex.common.ui.base.InternetConnectionObserver
import com.caltadex.common.ui.base.NavigationBaseFragment
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.caltadex.common.utils.extensions.isScrolledToTop
import com.caltadex.common.utils.extensions.scrollToTop
import com.caltadex.common.utils.extensions.showSnack
import com.pellatia.products.R
import kotlinx.android.synthetic.main.fragment_products.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class ProductsFragment : NavigationBaseFragment(), InternetConnectionObserver,
    SwipeRefreshLayout.OnRefreshListener {

    companion object {
        fun newInstance() = ProductsFragment()
    }

    /**
     * Success clears this flag and FailedWithError sets it, while Loading leaves it unchanged, so
     * it still reflects the last finished load during a retry.
     */
    var finishedWithError = false
    private val viewModel: ProductsFragmentViewModel by viewModel()
    private lateinit var productsAdapter: ProductsAdapter
    override val titleRes: Int? = null
    override val layoutId: Int = R.layout.fragment_products
    override val inverse: Boolean = false

    override val isScrolledToTop: Boolean get() = recyclerView.isScrolledToTop()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must come first because showShimmer reads productsAdapter.itemCount, and reading
        // the lateinit adapter earlier throws.
        setupRecycler()
        showShimmer(true)
        initObserve()
    }

    private fun initObserve() {
        observe(viewModel.state) { state ->
            showShimmer(state == Loading)
            // The refresh spinner is cleared on every state, including Loading, because the
            // shimmer or the existing rows show progress instead.
            swipeToRefreshLayout.isRefreshing = false
            if (state == Success) {
                recyclerViewState.loading(false)
                finishedWithError = false
                // toList hands ListAdapter a new list instance; submitting the same instance again
                // would be ignored and no diff would run.
                submitList()
            } else if (state is FailedWithError) {
                finishedWithError = true
                // The error is logged only when a Timber tree is planted.
                if (Timber.treeCount() > 0) {
                    Timber.e(null as Throwable?, "failedWithError ${state.error?.localizedMessage}")
                }
                // With no rows, the failure takes over the screen as a no-internet or error state.
                // With rows showing, they stay on screen and only non-connection errors raise a
                // snackbar, while connection loss is left to the banner set in
                // onNetworkAvailabilityChanged.
                if (productsAdapter.itemCount == 0) {
                    if (state.error is NoConnectionException) {
                        recyclerViewState.noInternet(true)
                    } else recyclerViewState.error(true, state.error?.message ?: getString(R.string.common_base_error))
                } else {
                    if (state.error !is NoConnectionException) {
                        activity?.showSnack(state.error?.message ?: getString(R.string.common_base_error), 0)
                    }
                }
            }
        }
    }

    private fun showShimmer(loadingInProgress: Boolean) {
        // The shimmer replaces the list only on a load with nothing shown yet; a pull-to-refresh
        // over ten existing rows keeps the list visible.
        if (loadingInProgress && productsAdapter.itemCount == 0) {
            recyclerView.visibility = View.GONE
            shimmerRecyclerView.visibility = View.VISIBLE
            shimmerRecyclerView.showShimmerAdapter()
        } else {
            recyclerView.visibility = View.VISIBLE
            shimmerRecyclerView.visibility = View.GONE
            shimmerRecyclerView.hideShimmerAdapter()
        }
    }


    private fun submitList() {
        productsAdapter.submitList(viewModel.items.toList())
    }


    private fun setupRecycler() {
        recyclerViewState.attacheContentView(recyclerView)
        swipeToRefreshLayout.setOnRefreshListener(this)
        // Both click arguments are passed unchanged to the app-wide handler together with the host
        // activity.
        productsAdapter = ProductsAdapter { productViewDTO, subProductViewDTO ->
            BaseApp.sharedInstance.handleProductClick(productViewDTO, subProductViewDTO, requireActivity())
        }
        recyclerView.layoutManager = LinearLayoutManager(requireContext(),
            RecyclerView.VERTICAL,
            false)
        recyclerView.adapter = productsAdapter
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            // A successful result for request 1005 is consumed here.
        } else {
            // Other request codes, and non-OK results for 1005, go to the superclass.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun scrollToTop() {
        recyclerView.scrollToTop()
    }

    override fun reload() {
        // Retries first if the last load failed and a connection is now available, then lets the
        // view model decide whether a refresh is needed.
        onNetworkAvailabilityChanged()
        viewModel.refreshIfNecessary()
    }

    override fun onRefresh() {
        // Pull-to-refresh always starts a load, whatever the current state.
        viewModel.loadProducts()
    }

    override fun onNetworkAvailabilityChanged() {
        // A retry happens only after a failed load and only when a connection is available, so a
        // network change after a successful load does not reload.
        if (finishedWithError && isInternetAvailable()) {
            viewModel.loadProducts()
        }

        // With an empty list the banner stays hidden, since the full-screen no-internet state
        // covers that case. With rows present it follows connectivity. Both updates are posted to
        // the UI thread, so the view change runs there whichever thread calls this.
        if (productsAdapter.itemCount == 0) {
            this.activity?.runOnUiThread {
                this.view?.findViewById<ViewGroup>(R.id.noInternetView)
                ?.isVisible = false
            }

        } else {
            this.activity?.runOnUiThread {
                this.view?.findViewById<ViewGroup>(R.id.noInternetView)
                    ?.isVisible = !isInternetAvailable()
            }
        }
    }
}
