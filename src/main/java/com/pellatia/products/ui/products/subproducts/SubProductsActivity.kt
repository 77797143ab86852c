/*
 * Hosts SubProductsFragment in an otherwise empty layout and titles the toolbar from the
 * SubProductsViewDTO passed under the "argSubProducts" extra, which the fragment also reads
 * itself.
 */
package com.pellatia.products.ui.products.subproducts

import android.os.Bundle
import android.view.MenuItem
import com.caltadex.common.domain.products.SubProductsViewDTO
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.utils.extensions.initToolbar
import com.pellatia.products.R

internal class SubProductsActivity : BaseActivity() {
    override val layoutId: Int? = R.layout.empty_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only a fresh start adds the fragment; after recreation the restored fragment is left in
        // place.
        if (savedInstanceState == null) {
            switchFragment(SubProductsFragment.newInstance())
        }

        // The non-null cast throws if the extra is absent or of another type.
        val subProductsDTO = intent.getSerializableExtra("argSubProducts") as SubProductsViewDTO
        if(subProductsDTO.title != null) {
            toolbar?.let { initToolbar(it, title = subProductsDTO.title, backEnabled = true) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            // The toolbar's up arrow, enabled by backEnabled, acts as a back press.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> false
        }
    }
}
