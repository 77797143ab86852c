/*
 * Shows the reviews screen. Once the host activity exists, it reads a HotelReviewsDTO from the
 * activity's intent, sets the toolbar title and subtitle, and hands the review list to
 * HotelReviewAdapter on the RecyclerView. The host must be ReviewsActivity.
 */
package com.pellatia.dynamiccombinations.ui.fragments.hotel.reviews

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.caltadex.common.ui.base.BaseFragment
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.ui.fragments.hotel.HotelReviewsDTO

import java.util.ArrayList

class ReviewsFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_hotel_reviews

    private lateinit var reviewsDTO: HotelReviewsDTO

    private lateinit var reviewsAdapter: HotelReviewAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            // The "argReviewsDTO" extra must be present, because a missing extra makes this
            // non-null cast throw.
            reviewsDTO = it.intent.getSerializableExtra("argReviewsDTO") as HotelReviewsDTO
            initViews()
        }
    }

    /**
     * Must run after reviewsDTO is set and the view exists, since requireView throws otherwise.
     */
    private fun initViews() {
        (activity as ReviewsActivity).let {
            it.setTitle(reviewsDTO.title)
            it.setSubtitle(it.getString(R.string.deals_hotel_reviews))
        }
        // A null review list gives an empty RecyclerView instead of failing.
        val reviews = reviewsDTO.reviews ?: ArrayList()
        reviewsAdapter = HotelReviewAdapter(reviews)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            adapter = reviewsAdapter
        }
    }


    companion object {
        fun newInstance() = ReviewsFragment()
    }
}
