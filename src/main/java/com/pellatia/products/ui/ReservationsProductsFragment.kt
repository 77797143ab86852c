/*
 * Hosts a two-page pager, products at position 0 and reservations at 1, whose tabs live in the
 * hosting activity's toolbar rather than in this layout. The inner adapter keeps a map from
 * position to the child fragments that are currently attached. Scroll-to-top, reload and
 * network-change calls on this fragment are forwarded to every fragment in that map. An intent
 * boolean read in onActivityCreated is used once, in the next toolbar update, to preselect the
 * reservations tab.
 */
package com.pellatia.products.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.caltadex.common.ui.base.InternetConnectionObserver
import com.caltadex.common.ui.base.NavigationBaseFragment
import com.pellatia.products.R
import com.pellatia.products.ui.products.ProductsFragment
import com.pellatia.products.ui.reservation.ReservationsFragment

class ReservationsProductsFragment: NavigationBaseFragment(), InternetConnectionObserver {
    companion object {
        fun newInstance() = ReservationsProductsFragment()
    }

    override val titleRes: Int? = null
    override val layoutId: Int = R.layout.fragment_reservations_products
    override val inverse = false
    override val isScrolledToTop = true
    override val showTabLayout = true
    /**
     * Set from the activity intent in onActivityCreated and cleared after its first use in
     * updateActivityToolbar, so later toolbar refreshes do not force the tab again.
     */
    private var shouldSwitchToReservations = false

    override fun scrollToTop() {
        for (fragment in getAllSubFragments()) {
            fragment.scrollToTop()
        }
    }

    override fun reload() {
        for (fragment in getAllSubFragments()) {
            fragment.reload()
        }
    }

    /**
     * Returns only the children the adapter currently holds: pages never instantiated or already
     * destroyed are left out, and HashMap iteration sets no fixed order. Needs the view to exist,
     * so it must not run before onViewCreated or after the view is destroyed.
     */
    private fun getAllSubFragments() : List<NavigationBaseFragment> {
        val listSubFragments = ArrayList<NavigationBaseFragment>()
        val viewPager = view!!.findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter?.let {
            (it as? PagerAdapter)?.fragmentsMap?.let { fragmentsMap ->
                for ((key, value) in fragmentsMap) {
                    listSubFragments.add(value)
                }
            }
        }
        return listSubFragments
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            shouldSwitchToReservations = it.intent.getBooleanExtra("argSwitchToReservations", false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewPager = this.view!!.findViewById<ViewPager>(R.id.viewPager)
        // Uses childFragmentManager so the pages are nested under this fragment and follow its
        // lifecycle.
        viewPager.adapter = PagerAdapter(childFragmentManager)
    }

    override fun updateActivityToolbar() {
        super.updateActivityToolbar()
        activity?.let {
            val tabLayout = it.findViewById<TabLayout>(R.id.toolbarTabLayout)
            tabLayout?.apply {
                // The tab titles come from the adapter's getPageTitle, so this must run after
                // onViewCreated has set the adapter.
                setupWithViewPager(view!!.findViewById<ViewPager>(R.id.viewPager))
                visibility = View.VISIBLE
            }
        }
        if (shouldSwitchToReservations) {
            activity?.let {
                val tabLayout = it.findViewById<TabLayout>(R.id.toolbarTabLayout)
                // tab 1 is the reservations page
                tabLayout?.getTabAt(1)?.select()
            }
            // Reset even when no TabLayout is found, so the request is dropped rather than
            // retried.
            shouldSwitchToReservations = false
        }
    }

    override fun onNetworkAvailabilityChanged() {
        for (fragment in getAllSubFragments()) {
            // Only children that also implement the observer interface are notified; the others
            // are skipped.
            if (fragment is InternetConnectionObserver) {
                fragment.onNetworkAvailabilityChanged()
            }
        }
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page and keeps the other page
     * no further than STARTED.
     */
    inner class PagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        val fragmentsMap = HashMap<Int, NavigationBaseFragment>()
        /**
         * Lazily creates each page and caches it in fragmentsMap, so repeated requests for a
         * position return the same instance.
         */
        override fun getItem(position: Int): NavigationBaseFragment {
            return when (position) {
                0 -> {
                    if (fragmentsMap[position] == null) {
                        fragmentsMap[position] = ProductsFragment.newInstance()
                    }
                    fragmentsMap[position]!!
                }
                1 -> {
                    if (fragmentsMap[position] == null) {
                        fragmentsMap[position] = ReservationsFragment.newInstance()
                    }
                    fragmentsMap[position]!!
                }
                else -> {
                    fragmentsMap[position]!!
                }
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The base adapter may reuse a fragment already in the FragmentManager, for example
            // after a configuration change, without calling getItem. Recording the returned object
            // here keeps the map pointing at the attached instance.
            val obj = super.instantiateItem(container, position)
            (obj as? NavigationBaseFragment)?.let { fragmentsMap[position] = it }
            return obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            super.destroyItem(container, position, obj)
            // A destroyed page is dropped from the map so forwarded calls no longer reach it until
            // it is instantiated again.
            fragmentsMap.remove(position)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> getString(R.string.common_products)
                1 -> getString(R.string.common_reservations)
                else -> getString(R.string.common_reservations)
            }
        }

        override fun getCount(): Int {
            return 2
        }
    }
}
