/*
 * Shows one hotel's details, taken from the host activity's intent, and lets the user select or
 * deselect that hotel. onActivityCreated reads the serialized HotelDetailDTO and the selection
 * flag, then initViews fills the toolbar, header, reviews, gallery, carousel, services and
 * floating button in that order. Every step reads the shared hotelDetail, so it has to be assigned
 * before initViews runs. initGallery fills the shared photos list, which both the carousel and the
 * full-screen viewer use. The button returns the hotel id with RESULT_OK and finishes the
 * activity, and app bar scrolling restyles the toolbar only when its expanded state flips.
 */
package com.pellatia.dynamiccombinations.ui.fragments.hotel

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.ui.base.BaseFragment
import com.caltadex.common.utils.extensions.disable
import com.caltadex.common.utils.extensions.initToolbar
import com.caltadex.common.utils.extensions.isDarkTheme
import com.caltadex.common.utils.extensions.loadImageWithDefaultSettings
import com.caltadex.common.utils.extensions.priceFromSpannable
import com.caltadex.common.utils.extensions.setStatusBarIconsColor
import com.caltadex.common.utils.extensions.setTransparentStatusBar
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.ui.custom.HotelReviewView
import com.pellatia.dynamiccombinations.ui.custom.HotelServiceView
import com.pellatia.dynamiccombinations.ui.fragments.hotel.reviews.ReviewsActivity
import com.stfalcon.imageviewer.StfalconImageViewer
import kotlinx.android.synthetic.main.fragment_hotel_detail.*
import org.imaginativeworld.whynotimagecarousel.CarouselItem
import org.imaginativeworld.whynotimagecarousel.OnItemClickListener

class HotelDetailFragment : BaseFragment() {
    companion object {
        /**
         * Caps how many reviews appear inline. With 5 reviews, 3 are shown and the see-all button
         * appears; with exactly 3 reviews, all are shown and the button stays hidden.
         */
        const val shownReviews = 3

        fun newInstance(): HotelDetailFragment = HotelDetailFragment()
    }

    override val layoutId: Int
        get() = R.layout.fragment_hotel_detail

    private val photos = mutableListOf<CarouselItem>()
    /**
     * Stays null until the first offset callback, so the first updateToolbarViews call always
     * applies styling; after that it holds the last state applied.
     */
    private var isAppBarLayoutExpanded : Boolean? = null
    private lateinit var hotelDetail: HotelDetailDTO
    private var hotelSelected: Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.run {
            // The non-null cast throws if the extra is missing or has another type.
            hotelDetail = intent.getSerializableExtra("argHotelDTO") as HotelDetailDTO
            hotelSelected = intent.getBooleanExtra("argHotelSelected", false)
            initViews()
        }
    }

    private fun initViews() {
        initToolbarViews()
        initHeaderViews()
        initReviewsViews()
        initGallery()
        initImageCarousel()
        initServices()
        initFab()
    }

    private fun initFab() {
        // The click handler below does the same thing in both states, returning only the hotel id,
        // so the text, tint and icon are the only visible difference.
        fab.setText(if (hotelSelected) R.string.common_cancel else R.string.common_select)
        fab.backgroundTintList = ColorStateList.valueOf(
            if(hotelSelected)
                ContextCompat.getColor(requireContext(), R.color.materialRed)
            else
                ContextCompat.getColor(requireContext(), R.color.positiveForeground))
        fab.icon = ContextCompat.getDrawable(requireContext(), if(hotelSelected) R.drawable.ic_close_24dp else R.drawable.ic_check_black_24dp)
        fab.setOnClickListener {
            activity?.apply {
                val returnIntent = Intent()
                returnIntent.putExtra("argHotelId", hotelDetail.id)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
        }
    }

    private fun initServices() {
        // A null list and an empty list both hide the container, and orEmpty lets the loop run
        // zero times when the list is null.
        servicesContainer.visibility = if (hotelDetail.services.isNullOrEmpty()) View.GONE else View.VISIBLE
        hotelDetail.services.orEmpty().forEach {
            servicesContainer.addView(HotelServiceView(requireContext()).apply {
                setService(it)
            })
        }
    }

    private fun initImageCarousel() {
        carousel.setImagePlaceholder(ContextCompat.getDrawable(requireContext(), R.drawable.photo_placeholder))
        carousel.setAutoWidthFixing(true)
        carousel.onItemClickListener = object : OnItemClickListener {
            override fun onClick(position: Int, carouselItem: CarouselItem) {
                onImageClicked(position)
            }

            override fun onLongClick(position: Int, dataObject: CarouselItem) {}
        }
    }

    fun onImageClicked(position: Int) {
        // The viewer pages through the same photos list the carousel received, so the clicked
        // position indexes the same image.
        StfalconImageViewer.Builder<CarouselItem>(context, photos) { view, image ->
            view.loadImageWithDefaultSettings(image.imageUrl)
        }
            .withStartPosition(position)
            .withTransitionFrom(carousel.findViewById(R.id.img))
            .withHiddenStatusBar(false)
            .show()
    }

    private fun initGallery() {
        // Cleared first so that running this again does not add the images twice.
        photos.clear()
        // With two or more images, the carousel shows all of them. With exactly one,
        // bottomImageView loads it. With an empty list, getOrNull returns null and the whole
        // gallery container is hidden. If images is null, this block is skipped and an empty
        // photos list is passed to the carousel.
        hotelDetail.images?.let {
            val containsMultipleImages = it.size > 1
            carousel.visibility = if (containsMultipleImages) View.VISIBLE else View.GONE
            bottomImageView.visibility = if (containsMultipleImages) View.GONE else View.VISIBLE
            if (containsMultipleImages)
                photos.addAll(it.map { CarouselItem(it) })
            else it.getOrNull(0)?.run { bottomImageView.loadImageWithDefaultSettings(this) }
                ?: run { galleryContainer.visibility = View.GONE }
        }
        carousel.addData(photos)
    }

    private fun initReviewsViews() {
        hotelDetail.reviews.run {
            reviewsViewsContainer.visibility = if (!isNullOrEmpty()) View.VISIBLE else View.GONE
            // Adds at most shownReviews views, in list order, to reviewsContainer.
            this.orEmpty().take(shownReviews).forEach {
                reviewsContainer.addView(HotelReviewView(requireContext(), null).apply {
                    setReview(it)
                })
            }
            // The button appears only when there are more reviews than shown inline. With 4
            // reviews it is visible; with null or 3 it is hidden.
            seeAllReviewsButton.visibility = if (this != null && size > shownReviews) View.VISIBLE else View.GONE
        }
        seeAllReviewsButton.setOnClickListener {
            Intent(requireContext(), ReviewsActivity::class.java).also {
                // The full review list goes to ReviewsActivity through getReviewsDTO, not only the
                // inline subset.
                it.putExtra("argReviewsDTO", hotelDetail.getReviewsDTO())
                startActivity(it)
            }
        }
    }

    private fun initHeaderViews() {
        // The rating is set only when present; otherwise the bar keeps its default value and is
        // hidden on the next line.
        hotelDetail.rating?.let { hotelRatingBar.rating = it.toFloat() }
        hotelRatingBar.visibility = if (hotelDetail.rating != null) View.VISIBLE else View.GONE
        hotelRatingBar.disable()
        hotelHeaderTextView.visibility = if (!hotelDetail.description.isNullOrEmpty()) View.VISIBLE else View.GONE
        hotelDescriptionTextView.visibility = if (!hotelDetail.description.isNullOrEmpty()) View.VISIBLE else View.GONE
        hotelDescriptionTextView.text = hotelDetail.description
        // A null price sets the text to null.
        priceTextView.text = hotelDetail.price?.priceFromSpannable(null, false)
    }

    private fun initToolbarViews() {
        initCollapsingToolbar()
        initToolbar(toolbar, null, true)
        setTransparentStatusBar()
        toolbarExpandedImage.loadImageWithDefaultSettings(hotelDetail.images?.firstOrNull())
        toolbarLayout.title = hotelDetail.title
    }

    private fun initCollapsingToolbar() {
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // The bar counts as collapsed only when the scroll magnitude equals
                // totalScrollRange. For example, with a range of 300, an offset of -300 collapses
                // it and -120 counts as expanded.
                when {
                    Math.abs(verticalOffset) == appBarLayout.totalScrollRange -> {
                        updateToolbarViews(false)
                    }
                    Math.abs(verticalOffset) < appBarLayout.totalScrollRange -> {
                        updateToolbarViews(true)
                    }
                    verticalOffset == 0 -> {
                        updateToolbarViews(true)
                    }
                }
            }
        })
    }

    private fun updateToolbarViews(isExpanded: Boolean) {
        // Skips restyling while the state is unchanged, since this listener fires on every scroll
        // step.
        if (isExpanded == isAppBarLayoutExpanded) return
        isAppBarLayoutExpanded = isExpanded

        val toolbarTextColor = ContextCompat.getColor(requireContext(), if (isExpanded) R.color.white else R.color.colorOnSurface)
        toolbarLayout.setExpandedTitleTextColor(ColorStateList.valueOf(toolbarTextColor))
        toolbarLayout.setCollapsedTitleTextColor(ColorStateList.valueOf(toolbarTextColor))
        // When expanded, the toolbar is transparent so the header image behind it shows through.
        toolbar.setBackgroundColor(ContextCompat.getColor(requireContext(), if (isExpanded) android.R.color.transparent else R.color.toolbarBackground))
        setStatusBarIconsColor(false)

        // This cast throws if the host activity is not a BaseActivity.
        val baseActivity = activity as BaseActivity
        baseActivity.supportActionBar?.run {
            // When expanded, the normal arrow is used over the image. When collapsed, the dark
            // theme keeps the normal arrow and the light theme switches to the inverted one.
            val backArrowIconRes = when {
                isExpanded -> R.drawable.ic_back_arrow
                baseActivity.isDarkTheme() -> R.drawable.ic_back_arrow
                else -> R.drawable.ic_back_arrow_invert
            }
            setHomeAsUpIndicator(backArrowIconRes)
        }
    }
}
