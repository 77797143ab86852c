/*
 * Lists the items of the SubProductsViewDTO from the host activity's "argSubProducts" extra in a
 * vertical RecyclerView. onViewCreated loads that DTO into viewState before calling initViews,
 * which reads viewState.items, so that order must hold. Product clicks are handed to
 * BaseApp.sharedInstance.handleProductClick together with the host activity.
 */
package com.pellatia.products.ui.products.subproducts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.BaseApp
import com.caltadex.common.domain.products.SubProductsViewDTO
import com.caltadex.common.ui.base.BaseFragment
import com.pellatia.products.R
import com.pellatia.products.ui.products.ProductsAdapter

internal class SubProductsFragment : BaseFragment() {
    override val layoutId: Int = R.layout.fragment_subproducts
    /**
     * Set in onViewCreated; reading it before then throws because it is lateinit.
     */
    private lateinit var viewState: SubProductsViewDTO
    private lateinit var productsAdapter: ProductsAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.intent?.let {
            // Same extra and cast as the activity uses, so a missing extra throws here as well.
            viewState = it.getSerializableExtra("argSubProducts") as SubProductsViewDTO
        }

        initViews()
    }

    private fun initViews() {
        // The adapter supplies the clicked item and its DTO; all handling is left to the app-wide
        // instance.
        productsAdapter = ProductsAdapter(onProductClicked = { item, subProductsViewDTO ->
            BaseApp.sharedInstance.handleProductClick(item, subProductsViewDTO, activity)
        })

        // requireView cannot fail here because initViews only runs from onViewCreated.
        with(requireView()) {
            productsAdapter.submitList(viewState.items)
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            recyclerView.adapter = productsAdapter
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result except a successful 1005 reaches BaseFragment's own handling.
        when(requestCode) {
            1005 -> {
                when(resultCode) {
                    // A successful product result is consumed here without forwarding
                    Activity.RESULT_OK -> {
                    }
                    else ->
                        super.onActivityResult(requestCode, resultCode, data)
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /**
         * Takes no arguments because the fragment reads its data from the host intent, not from
         * its own arguments.
         */
        fun newInstance(): SubProductsFragment {
            return SubProductsFragment()
        }
    }
}
