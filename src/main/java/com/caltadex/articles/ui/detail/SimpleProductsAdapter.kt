/*
 * Shows a list of ProductViewDTO rows, each drawn by a ProductView taken from the inflated row
 * layout. A tap calls onProductClicked with exactly one of its two arguments set: either the
 * product itself, or a SubProductsViewDTO built from the product's title and sub-products. Both
 * items and the callback are public vars, and nothing in this class notifies the adapter when
 * items is replaced.
 */
package com.caltadex.articles.ui.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.articles.R
import com.caltadex.common.domain.products.ProductViewDTO
import com.caltadex.common.domain.products.SubProductsViewDTO
import com.caltadex.common.ui.custom.ProductView

class SimpleProductsAdapter(
    var items: List<ProductViewDTO>, var onProductClicked: ((ProductViewDTO?, SubProductsViewDTO?) -> Unit)?
) :
    RecyclerView.Adapter<SimpleProductsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_product_list_item, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.productView.apply {
            // This runs on every bind, so a recycled holder always gets the same ratio before the
            // item is set.
            setAspectRatio("H, 18:6")
            set(item)
            // The lambda captures the item at this position and replaces the handler a recycled
            // view had before. A null onProductClicked turns taps into no-ops.
            onItemClicked = {
                // Products without sub-products open directly; otherwise the sub-product list is shown
                if (item.subProducts.isNullOrEmpty()) onProductClicked?.invoke(item, null)
                else onProductClicked?.invoke(
                    null, SubProductsViewDTO(
                        title = item.title,
                        items = item.subProducts
                    )
                )
            }
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The view is looked up once per holder, so binding does not repeat findViewById.
         */
        val productView: ProductView = itemView.findViewById(R.id.productView)
    }
}
