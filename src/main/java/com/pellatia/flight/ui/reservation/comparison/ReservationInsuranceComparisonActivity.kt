/*
 * Shows a tabbed, side-by-side comparison of insurance products and returns the chosen one to the
 * caller. onCreate reads the product list and selected id from saved state or the launching intent
 * into companion-object fields, then sets up the toolbar and an empty pager with its tabs.
 * onResume fills the pager with one page per product, all sharing one fixed list of comparison
 * rows, and moves to the selected product. Swiping updates the selection, and the confirm menu
 * action sends it back with RESULT_OK.
 */
package com.pellatia.flight.ui.reservation.comparison

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.utils.extensions.formatTabInsurance
import com.caltadex.common.utils.extensions.toast
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.InsuranceProduct
import com.pellatia.flight.data.domain.models.reservation.ComparisonItem
import com.pellatia.flight.ui.reservation.adapter.ComparsionViewPagerAdapter

class ReservationInsuranceComparisonActivity : BaseActivity() {
    /**
     * Companion fields are shared by every instance of this activity and outlive any single one;
     * "CAN_AND_CURT" is the fallback id when none is supplied.
     */
    companion object {
        var products = ArrayList<InsuranceProduct>()
        var selectedId: String = "CAN_AND_CURT"
    }

    /**
     * Stays null when selectedId matches no entry in products, in which case confirm shows a toast
     * instead of returning a result.
     */
    private var product: InsuranceProduct? = null
    override val layoutId: Int? = R.layout.activity_reservation_comparsion
    private lateinit var viewPagerAdapter: ComparsionViewPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Saved state wins over the intent, so after recreation the last swiped product is kept
        // rather than the one the caller passed in.
        if (savedInstanceState != null) {
            products = savedInstanceState.getSerializable("argInsuranceProducts") as java.util.ArrayList<InsuranceProduct>
            selectedId = savedInstanceState.getString("argInsuranceId", "CAN_AND_CURT")
            product = products.find { it.id == selectedId }
        } else {
            intent?.let {
                products = it.getSerializableExtra("argInsuranceProducts") as java.util.ArrayList<InsuranceProduct>
                val id = it.getStringExtra("argInsuranceId")
                selectedId = id ?: "CAN_AND_CURT"
                product = products.find { it.id == selectedId }
            }
        }

        toolbar?.let{
            it.title = getString(R.string.common_comparison)
        }
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_close_24dp)
        }

        // The adapter starts with no pages; loadData fills it in onResume, so tabs appear only
        // after resume.
        prepareTabLayout()
    }

    override fun onResume() {
        super.onResume()

        // Rebuilds all pages on every resume and jumps back to the page for selectedId, so a
        // return from the background keeps the current selection.
        loadData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        //inflate menu to toolbar
        menuInflater.inflate(R.menu.toolbar_insurance, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Closing this way sets no result, so the caller receives the default RESULT_CANCELED.
            android.R.id.home -> {
                finish()
                true
            }
            R.id.confirmAction -> {
                if (product != null) {
                    val returnIntent = Intent()
                    // Key differs from the "argInsuranceProducts"/"argInsuranceId" keys used for
                    // input; the caller must read this one.
                    returnIntent.putExtra("argInsuranceProduct", product)
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                } else {
                    toast("Cant change")
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Same keys that onCreate reads back when savedInstanceState is non-null.
        outState.putString("argInsuranceId", selectedId)
        outState.putSerializable("argInsuranceProducts", products)
        super.onSaveInstanceState(outState)
    }

    /**
     * Runs after onCreate, which has already read these keys, so it re-applies the same values.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        savedInstanceState.getString("argInsuranceId")?.let { selectedId = it }
        savedInstanceState.getSerializable("argInsuranceProducts")?.let { products = it as ArrayList<InsuranceProduct> }
    }

    private fun prepareTabLayout() {
        viewPagerAdapter = ComparsionViewPagerAdapter(ArrayList())
        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        viewPager.adapter = viewPagerAdapter

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Position indexes products directly, which holds because loadData builds pages in the
            // same order as products.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                product = products[position]
                selectedId = products[position].id
            }
        })

        // The mediator re-runs this block whenever the adapter's data changes, so tab count
        // follows the page count. Each tab shows the product name and its price formatted with a
        // per-person suffix.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayout), findViewById<ViewPager2>(R.id.viewPager)) { tab, position ->
            val product: InsuranceProduct = products[position]
            // The tag takes the activity's current selection, while the text uses the product at
            // this tab's position.
            tab.tag = this.product
            tab.setCustomView(R.layout.tab_two_line).customView?.let { view ->
                val firstLn = view.findViewById<AppCompatTextView>(R.id.text1)
                firstLn.text = product.name
                val secondLn = view.findViewById<AppCompatTextView>(R.id.text2)
                secondLn.text = formatTabInsurance(product.price, suffix = R.string.common_person)
            }
        }.attach()
    }

    private fun loadData() {
        // Rows with isHeader start a group (journey, health, baggage); the other rows carry an
        // isOnlyForIstota flag for the page to use.
        val compareItems: MutableList<ComparisonItem> = arrayListOf()
        compareItems += ComparisonItem(getString(R.string.common_journey), isHeader = true)
        compareItems += ComparisonItem(getString(R.string.order_one_hundred_percent_price_return), isOnlyForIstota = false)
        compareItems += ComparisonItem(getString(R.string.order_illness_no_hospital), isOnlyForIstota = false)
        compareItems += ComparisonItem(getString(R.string.order_one_hundred_percent_money_return_visa), isOnlyForIstota = false)
        compareItems += ComparisonItem(getString(R.string.order_special_17_reasons), isOnlyForIstota = true)
        compareItems += ComparisonItem(getString(R.string.order_health), isHeader = true)
        compareItems += ComparisonItem(getString(R.string.order_treatment_200k), isOnlyForIstota = true)
        compareItems += ComparisonItem(getString(R.string.order_responsibility_200k), isOnlyForIstota = true)
        compareItems += ComparisonItem(getString(R.string.order_relocation_after_incident), isOnlyForIstota = true)
        compareItems += ComparisonItem(getString(R.string.order_search_insurance), isOnlyForIstota = true)
        compareItems += ComparisonItem(getString(R.string.order_baggage), isHeader = true)
        compareItems += ComparisonItem(getString(R.string.order_baggage_insurance_1k), isOnlyForIstota = true)
        compareItems += ComparisonItem(getString(R.string.order_travel_documents_help), isOnlyForIstota = true)
        compareItems += ComparisonItem(getString(R.string.order_robbery_help), isOnlyForIstota = true)

        val adapter = viewPagerAdapter
        // Is -1 when no product has selectedId, and then the pager is not moved.
        val selectedIndex = products.indexOfFirst { it.id == selectedId }
        val pages: MutableList<ComparsionViewPagerAdapter.Page> = arrayListOf()
        for (i in products) {
            // Every page gets the same compareItems list instance; pages differ only by product
            // id.
            pages += ComparsionViewPagerAdapter.Page(i.id, compareItems)
        }
        adapter.pages = pages
        // Full refresh, which also makes the mediator rebuild every tab.
        adapter.notifyDataSetChanged()
        if (selectedIndex >= 0) {
            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(selectedIndex, false)
        }
    }


}
