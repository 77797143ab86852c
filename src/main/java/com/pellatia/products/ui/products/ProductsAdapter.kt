/*
 * Shows a list of product items in a RecyclerView. Rows are matched across updates by id and
 * compared with equals. Each row's tap goes to one optional callback, which gets either the
 * product itself or a sub-products wrapper built from it.
 */
package com.pellatia.products.ui.products

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.domain.products.ProductViewDTO
import com.caltadex.common.domain.products.SubProductsViewDTO
import com.caltadex.common.ui.custom.ProductView
import com.pellatia.products.R

class ProductsAdapter(var onProductClicked: ((productViewDTO: ProductViewDTO?, subProductViewDTO: SubProductsViewDTO?) -> Unit)?) :
    ListAdapter<ProductViewDTO, ProductsAdapter.ProductsViewHolder>(diffCallback) {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ProductViewDTO>() {
            // Rows with the same id are treated as the same item, so a changed title or price
            // rebinds that row rather than removing and re-inserting it.
            override fun areItemsTheSame(
                oldItem: ProductViewDTO,
                newItem: ProductViewDTO
            ): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: ProductViewDTO,
                newItem: ProductViewDTO
            ): Boolean =
                oldItem == newItem
        }
    }

    inner class ProductsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val productView: ProductView

        init {
            productView = view.findViewById(R.id.productView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_product_list_item, parent, false)
        return ProductsViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductsViewHolder, position: Int) {
        val item = getItem(position)
        holder.productView.set(item)
        // The click lambda is reassigned on every bind, so a recycled ProductView always reports
        // the item it currently shows.
        holder.productView.onItemClicked = {
            if (item.subProducts.isNullOrEmpty()) {
                onProductClicked?.invoke(item, null)
            } else {
                onProductClicked?.invoke(null, SubProductsViewDTO(item.title, item.subProducts))
            }
        }
    }
}
