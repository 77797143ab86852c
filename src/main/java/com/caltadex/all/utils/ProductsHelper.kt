/*
 * Routes a product tap to one of three screens, checked in order: the dynamic-combinations flow
 * when the product asks for it and has a deal URL, the payment screen when it has a link,
 * otherwise the sub-products list when there are items.
 */
package com.caltadex.all.utils

import android.app.Activity
import android.content.Intent
import com.caltadex.BaseApp
import com.caltadex.common.domain.products.ProductViewDTO
import com.caltadex.common.domain.products.SubProductsViewDTO
import com.pellatia.products.ui.products.payment.ProductPaymentActivity
import com.pellatia.products.ui.products.subproducts.SubProductsActivity
import java.io.Serializable

object ProductsHelper {
    fun handleProductClick(productViewDTO: ProductViewDTO?, subProductsDTO: SubProductsViewDTO?, activity: Activity?) {
        if (productViewDTO?.shouldOpenDynamicCombinations == true && !productViewDTO.dealUrl.isNullOrEmpty()) {
            productViewDTO.dealUrl?.let { url ->
                BaseApp.sharedInstance.startDynamicCombinations(url, activity)
            }
            return
        }

        // A null product also lands here: its link counts as empty, so control falls to the
        // sub-products branch; a null activity makes both later branches do nothing.
        if (!productViewDTO?.link.isNullOrEmpty()) {
            productViewDTO?.link?.let {
                openProductPayment(it, productViewDTO.title, activity)
            }
        }else {
            if (!subProductsDTO?.items.isNullOrEmpty() && activity != null) {
                var intent = Intent(activity, SubProductsActivity::class.java)
                // The cast throws at runtime if the DTO does not implement Serializable.
                intent.putExtra("argSubProducts", subProductsDTO as Serializable)
                activity.startActivity(intent)
            }
        }
    }

    private fun openProductPayment(url: String, title: String? = null, activity: Activity?) {
        activity?.let {
            var intent = Intent(it, ProductPaymentActivity::class.java)
            intent.putExtra("argUrl", url)
            title?.let { title ->
                intent.putExtra("argTitle", title)
            }
            // Started for a result under request code 1005, so the calling activity sees that code
            // in its result callback when the payment screen finishes.
            it.startActivityForResult(intent, 1005)
        }
    }




}
