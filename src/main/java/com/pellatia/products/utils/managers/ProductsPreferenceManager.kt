/*
 * Reads and writes one long preference, productsLastFetchTime, through the shared preferences held
 * by PreferencesManager.
 */
package com.pellatia.products.utils.managers

import android.content.Context
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.managers.PreferencesManager

/**
 * Fetch bookkeeping of the products part: when the product list was last loaded from the network,
 * in epoch milliseconds (0 if never, or after a reset). Kept in the common preferences file of
 * [PreferencesManager].
 */
class ProductsPreferenceManager(context: Context) : PreferencesManager(context) {

    /**
     * The setter uses apply, so the write reaches storage asynchronously while later reads in this
     * process already see the new value.
     */
    var productsLastFetchTime: Long
        get() = shared.getLong(Constants.Prefs.lastProductsFetchTime, 0L)
        set(value) = shared.edit().putLong(Constants.Prefs.lastProductsFetchTime, value).apply()
}
