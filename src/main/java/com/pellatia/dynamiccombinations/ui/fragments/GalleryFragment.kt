/*
 * Shows a deal's detail screen: a photo gallery, the title, price and included items, visa and
 * insurance texts, other texts, an FAQ and an itinerary filter, and hands off to the host
 * activity's next step. Two shared view models feed it: the main one loads the deal, and the
 * offers one loads offers and call-me availability. Each successful response is merged into one
 * GalleryFragmentDataModel, and then the matching group of views is rebuilt from it. A ViewState
 * tracks both loads and drives the state view and the itinerary progress bar, with a deal error
 * taking priority over an offers error.
 */
package com.pellatia.dynamiccombinations.ui.fragments

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import com.google.android.material.button.MaterialButton
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.exception.NoConnectionException
import com.caltadex.common.data.network.response.flight.CallMeAvailableResponse
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.Success
import com.caltadex.common.domain.ViewModelState
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.ui.base.BaseFragment
import com.caltadex.common.ui.base.InternetConnectionObserver
import com.caltadex.common.ui.custom.call_me.CallMeDialogFragment
import com.caltadex.common.utils.extensions.dpToPx
import com.caltadex.common.utils.extensions.handleHTML
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.caltadex.common.utils.extensions.loadImageWithDefaultSettings
import com.caltadex.common.utils.extensions.priceFromSpannable
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.ui.custom.BulletTextView
import com.pellatia.dynamiccombinations.ui.custom.ExpandableTitledTextView
import com.pellatia.dynamiccombinations.ui.custom.GalleryViewClickListener
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationFragmentOwner
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationsMainViewModel
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationsOffersViewModel
import com.pellatia.dynamiccombinations.util.getDrawableTextView
import com.stfalcon.imageviewer.StfalconImageViewer
import kotlinx.android.synthetic.main.fragment_gallery.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class GalleryFragment : BaseFragment(), GalleryViewClickListener, InternetConnectionObserver {
    override val layoutId = R.layout.fragment_gallery
    /**
     * Holds data merged from both responses. The update methods read only from here, so the
     * observers fill it before they call those methods.
     */
    private val model = GalleryFragmentDataModel()

    private lateinit var bottomContinueButton: MaterialButton
    /**
     * Null until an image is first clicked. It is kept so the image change listener can move the
     * viewer's transition target.
     */
    private var viewer: StfalconImageViewer<GalleryFragmentDataModel.PhotoContainer>? = null
    private var viewState = ViewState()
    private lateinit var continueContainer: ViewGroup
    /**
     * One-shot retry, set by loadingError only for a NoConnectionException and run by
     * onNetworkAvailabilityChanged when the network comes back.
     */
    private var onInternetRestored: (() -> Unit)? = null

    companion object {
        fun newInstance() = GalleryFragment()
    }

    private val mainViewModel: DynamicCombinationsMainViewModel by sharedViewModel()
    private val offersViewModel: DynamicCombinationsOffersViewModel by sharedViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initViews has to run first, because the observers write to bottomContinueButton and
        // continueContainer, which are lateinit and are assigned there.
        initViews(view)
        initObserve()
    }

    private fun initViews(view: View) {
        stateView.attacheContentView(galleryFragmentContentLayout)
        galleryView.listener = this

        bottomContinueButton = view.findViewById(R.id.bottomContinueButton)
        continueContainer = view.findViewById(R.id.continueContainer)
        // The floating continue bar starts hidden; the scroll listener or a call-me response makes
        // it visible.
        continueContainer.visibility = View.GONE

        continueButton.setOnClickListener {
            nextStep()
        }
        bottomContinueButton.setOnClickListener {
            nextStep()
        }

        updateButtonTexts()
        initScrollView()
    }

    private fun updateButtonTexts() {
        val totalItems =  offersViewModel.response?.totalItems
        // For example, totalItems 12 gives "Termíny (12)", while a null response or a null count
        // gives just "Termíny".
        val text = "Termíny" + if (totalItems == null) "" else " ($totalItems)"

        bottomContinueButton.text = text
        continueButton.text = text
    }

    private fun initScrollView() {
        // Shows the floating bar once the inline continue button has scrolled above the top
        // threshold, and hides it again when the button comes back down.
        scrollView.setOnScrollChangeListener { _, _, _, _, _ ->
            val targetView = scrollView.findViewById<View>(R.id.continueButton) ?: return@setOnScrollChangeListener
            // While the itinerary is hidden (call-me mode), the bar is forced visible and the
            // position check is skipped.
            if (itineraryViewsContainer.visibility != View.VISIBLE) {
                continueContainer.visibility = View.VISIBLE
                return@setOnScrollChangeListener
            }
            val location = IntArray(2)
            targetView.getLocationOnScreen(location)

            // location[1] is the button's top on screen in pixels. If 56.dpToPx comes to 168, a
            // top of 100 sets res to true and shows the bar, while a top of 400 hides it.
            val res = location[1] < 56.dpToPx
            // Both branches check the current visibility, so a scroll event only writes it when
            // the state actually changes.
            if (res && continueContainer.visibility != View.VISIBLE) {
                continueContainer.visibility = View.VISIBLE
            } else if (!res && continueContainer.visibility == View.VISIBLE){
                continueContainer.visibility = View.GONE
            }
        }

        // Sets the same handler as initViews. handleCallMeResponse later replaces it on this
        // button only.
        bottomContinueButton.setOnClickListener {
            nextStep()
        }
    }

    /**
     * Safe cast: if the activity is not a DynamicCombinationFragmentOwner, the click does nothing.
     */
    private fun nextStep() {
        (activity as? DynamicCombinationFragmentOwner)?.nextStep()
    }

    private fun initObserve() {

        // On success, the data is merged and the deal views are rebuilt before the state becomes
        // Success, so the loading view clears only once the content is filled. A success with null
        // data returns early and leaves the state unchanged. RESET is ignored.
        observe(mainViewModel.loadingDeal) {
            when (it.status) {
                ApiResponse.Status.LOADING -> {
                    viewState.loadingOfferDetail = Loading
                }
                ApiResponse.Status.ERROR -> {
                    viewState.loadingOfferDetail = FailedWithError(it.error)
                }
                ApiResponse.Status.SUCCESS -> {
                    val item = it.data ?: return@observe
                    model.updateWithResponse(item)
                    updateDealViews()
                    viewState.loadingOfferDetail = Success
                }
                ApiResponse.Status.RESET -> {}
            }
        }

        // Same flow for offers: merge the data, rebuild the itinerary and the button counts, then
        // mark Success.
        observe(offersViewModel.loadingOffers) {
            when (it.status) {
                ApiResponse.Status.LOADING -> {
                    viewState.loadingOffers = Loading
                }
                ApiResponse.Status.ERROR -> {
                    viewState.loadingOffers = FailedWithError(it.error)
                }
                ApiResponse.Status.SUCCESS -> {
                    val item = it.data ?: return@observe
                    model.updateWithResponse(item)
                    updateItineraryViews()
                    viewState.loadingOffers = Success
                }
                ApiResponse.Status.RESET -> {}
            }
        }

        // Only a success that carries data is acted on; loading and error results for call-me
        // availability change nothing here.
        observe(offersViewModel.loadingCallMeAvailable) { response ->
            if (response.status == ApiResponse.Status.SUCCESS) {
                response.data?.let {
                    handleCallMeResponse(it)
                }
            }
        }
    }

    /**
     * Switches to call-me mode. The itinerary is hidden, which also makes the scroll listener keep
     * the bar visible. The bottom button is relabelled and now opens the dialog instead of calling
     * nextStep. The inline continueButton still calls nextStep.
     */
    private fun handleCallMeResponse(response: CallMeAvailableResponse) {
        itineraryViewsContainer.visibility = View.GONE
        continueContainer.visibility = View.VISIBLE
        bottomContinueButton.text = getString(com.pellatia.dynamiccombinations.R.string.rtw_offers_button)
        bottomContinueButton.setOnClickListener {
            showCallMeDialog(response)
        }
    }

    private fun showCallMeDialog(response: CallMeAvailableResponse) {
        val transaction  = (activity as BaseActivity).supportFragmentManager.beginTransaction()
        // The dialog is added through a transaction on the back stack, so a back press pops it
        // like a normal fragment entry.
        transaction.addToBackStack("CALL_ME_DIALOG")
        CallMeDialogFragment
            .newInstance(response.phone, dealUrl = mainViewModel.dealUrl, outOfOfficeText = response.outOfOfficeText)
            .show(transaction, "CALL_ME_DIALOG")
    }

    private fun showLoadingOffers(show: Boolean) {
        itineraryViewProgressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun updateItineraryViews() {
        // If the model has no itinerary, the itinerary views and listeners are left as they were,
        // but the button counts are still refreshed below.
        model.itineraryContainer?.let {view ->
            itineraryView.setItinerary(view)
            itineraryView.setAirportSelectedListener {airport, selected ->
                if (airport != null) {
                    offersViewModel.filterByAirport(airport, selected)
                }
            }
            itineraryView.setFilterSelectedListener {stopInfo, stopAirport, show ->
                offersViewModel.filterByStop(stopInfo, stopAirport, show)
            }
        }

        updateButtonTexts()
    }


    /**
     * Re-applies the title each time the fragment is shown again, because setTitle writes to the
     * shared owner activity.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) return
        updateTitle()
    }

    private fun updateTitle() {
        // The text view gets the description, while the owner's title gets model.title.
        titleTextView.text = model.description
        (activity as? DynamicCombinationFragmentOwner)?.setTitle(model.title)
    }

    /**
     * Sections are rebuilt first and the HTML pass runs last, so the pass also reaches the
     * expandable views that were just added.
     */
    private fun updateDealViews() {
        updateTitle()

        subtitleTextView.text = model.subtitle
        subtitleTextView.handleHTML(requireActivity())

        galleryView.images = model.photos

        updatePriceViews()
        updateVisaInsuranceViews()
        updateOtherViews()
        updateFAQViews()

        makeAppropriateTextViewsHtmlReady(galleryFragmentContentLayout)
    }

    /**
     * Walks the view tree recursively. The when branches are tried in order, so an
     * ExpandableTitledTextView or BulletTextView is handled by its own branch and is never
     * recursed into as a plain ViewGroup. Other views, such as plain TextViews, are left
     * untouched.
     */
    private fun makeAppropriateTextViewsHtmlReady(viewGroup: ViewGroup) {
        viewGroup
            .children
            .forEach {
                when (it) {
                    is ExpandableTitledTextView -> {
                        makeTextViewHtmlReady(it.textItemsContainer.children)
                    }
                    is BulletTextView -> {
                        it.textView.handleHTML(requireActivity())
                    }
                    is ViewGroup -> {
                        makeAppropriateTextViewsHtmlReady(it)
                    }
                }
            }
    }

    /**
     * Looks only at the direct children of the items container; nested views are not visited.
     */
    private fun makeTextViewHtmlReady(children: Sequence<View>) {
        children.forEach {
            if (it is BulletTextView) {
                it.textView.handleHTML(requireActivity())
            }
        }
    }

    private fun clearExpandableViews(container: ViewGroup) {
        // toList copies the matching views first, because removing views while iterating the
        // index-based children sequence would skip the view after each one removed.
        container.children.filterIsInstance<ExpandableTitledTextView>().toList().forEach { container.removeView(it) }
    }

    private fun updateFAQViews() {
        faqItemsContainer.visibility = if (!model.faq.isNullOrEmpty()) View.VISIBLE else View.GONE
        // Earlier FAQ views are removed first, then one expandable view is appended per FAQ item.
        clearExpandableViews(faqContentDataContainer)
        model.faq?.forEach {
            faqContentDataContainer.addView(ExpandableTitledTextView(requireActivity()).apply {
                setItem(it)
                setExpandable(true)
            })
        }

        // The title follows faqTitle alone, but it is still hidden along with its container when
        // the FAQ list is empty.
        faqTitleTextView.visibility = if (model.faqTitle != null) View.VISIBLE else View.GONE
        faqTitleTextView.text = model.faqTitle
    }

    private fun updateOtherViews() {
        otherItemsContainer.visibility = if (!model.otherTitledTexts.isNullOrEmpty()) View.VISIBLE else View.GONE
        clearExpandableViews(otherContentDataContainer)
        // Other texts are appended as non-expandable views, replacing the ones from the previous
        // update.
        model.otherTitledTexts?.forEach {
            otherContentDataContainer.addView(ExpandableTitledTextView(requireActivity()).apply {
                setItem(it)
                setExpandable(false)
            })
        }
    }

    private fun updateVisaInsuranceViews() {
        val visaText = model.visaTexts
        val visaTextDetail = model.visaDetailTexts
        val insuranceText = model.insuranceTexts
        val insuranceTextDetail = model.insuranceDetailTexts

        // The section shows if any of the four texts has at least one item. A view is still added
        // below for every non-null text, even one whose list is empty.
        val hasResponse = !visaText?.textItems.isNullOrEmpty()
                || !visaTextDetail?.textItems.isNullOrEmpty()
                || !insuranceText?.textItems.isNullOrEmpty()
                || !insuranceTextDetail?.textItems.isNullOrEmpty()
        visaInsuranceContainer.visibility = if (hasResponse) View.VISIBLE else View.GONE
        clearExpandableViews(visaInsuranceContentDataContainer)

        visaText?.let {
            visaInsuranceContentDataContainer.addView(ExpandableTitledTextView(requireActivity()).apply {
                setItem(visaText)
                setExpandable(false)
            })
        }
        // The detail texts skip setExpandable, so they keep ExpandableTitledTextView's default
        // setting.
        visaTextDetail?.let {
            visaInsuranceContentDataContainer.addView(ExpandableTitledTextView(requireActivity()).apply {
                setItem(visaTextDetail)
            })
        }

        insuranceText?.let {
            visaInsuranceContentDataContainer.addView(ExpandableTitledTextView(requireActivity()).apply {
                setItem(insuranceText)
                setExpandable(false)
            })
        }

        insuranceTextDetail?.let {
            visaInsuranceContentDataContainer.addView(ExpandableTitledTextView(requireActivity()).apply {
                setItem(insuranceTextDetail)
            })
        }

    }

    private fun updatePriceViews() {
        priceContainer.visibility = if (model.price != null) View.VISIBLE else View.GONE

        priceTextView.text = model.price?.priceFromSpannable()

        // A null priceTexts hides the block. A non-null priceTexts with null textItems skips the
        // let, so the block keeps its earlier visibility.
        if (model.priceTexts == null) priceContentDataContainer.visibility = View.GONE
        model.priceTexts?.textItems?.let { items ->
            if (items.isNotEmpty()) {
                priceContentDataContainer.visibility = View.VISIBLE
                priceTitleTextView.text = model.priceTexts?.title
                priceContentItemsContainer.removeAllViews()
                // Null items and empty texts are filtered out first, which makes the text!! below
                // non-null. For example, [A, null, ""] yields a single row.
                items.filterNotNull().filter { !it.text.isNullOrEmpty() }.forEach {
                    priceContentItemsContainer.addView(getDrawableTextView(it.text!!, R.drawable.ic_round_checkmark, requireActivity()))
                }
            }
            else priceContentDataContainer.visibility = View.GONE
        }

        // Same rules as the price block, but with the grey checkmark icon.
        if (model.importantNoteTexts == null) importantNoteContentDataContainer.visibility = View.GONE
        model.importantNoteTexts?.textItems?.let { items ->
            if (items.isNotEmpty()) {
                importantNoteContentDataContainer.visibility = View.VISIBLE
                importantNoteTitleTextView.text = model.importantNoteTexts?.title
                importantNoteContentItemsContainer.removeAllViews()
                items.filterNotNull().filter { !it.text.isNullOrEmpty() }.forEach {
                    importantNoteContentItemsContainer.addView(getDrawableTextView(it.text!!, R.drawable.ic_round_checkmark_grey, requireActivity()))
                }
            } else importantNoteContentDataContainer.visibility = View.GONE
        }

        // The outer price items container is hidden only when both lists are null or empty;
        // nothing here sets it visible again.
        if (model.priceTexts?.textItems.isNullOrEmpty() && model.importantNoteTexts?.textItems.isNullOrEmpty()) {
            priceItemsContainer.visibility = View.GONE
        }
    }

    /**
     * Reloads both the deal and the offers, as used by the deal-error retry and by the reconnect
     * callback.
     */
    private fun reload() {
        mainViewModel.loadDeal()
        offersViewModel.loadOffers(null, true)
    }

    /**
     * Builds a new viewer over model.photos on every click and loads each photo's detail image.
     * When the page changes, the transition target moves to the gallery image at that position, so
     * closing the viewer animates back to the matching thumbnail.
     */
    override fun onImageClicked(position: Int, clickedView: ImageView) {

        viewer = StfalconImageViewer.Builder<GalleryFragmentDataModel.PhotoContainer>(
            context,
            model.photos
        ) { view, image ->
            view.loadImageWithDefaultSettings(
                image.detail
            )
        }
            .withStartPosition(position)
            .withTransitionFrom(clickedView)
            .withImageChangeListener {position ->
                viewer?.updateTransitionImage(galleryView.getImageForTransition(position))
            }
            .withHiddenStatusBar(false)
            .show()
    }

    override fun onNetworkAvailabilityChanged() {
        if (isInternetAvailable()) {
            onInternetRestored?.invoke()
            // Cleared after use, so later reconnects do not reload again unless another
            // no-connection error sets it.
            onInternetRestored = null
        }
    }

    /**
     * A no-connection error shows the no-internet state and defers a full reload until the network
     * returns; it ignores onRetry. Any other error shows its message, with a retry action that
     * calls onRetry.
     */
    private fun loadingError(error: Exception? = null, onRetry: (() -> Unit)? = null) {
        when (error) {
            is NoConnectionException -> {
                stateView.noInternet(true)
                onInternetRestored = {
                    reload()
                }
            }
            else -> {
                stateView.error(true, error?.message, { onRetry?.invoke() })
            }
        }
    }

    /**
     * An inner class, so its setters can call the fragment's updateLoadingViews. Each setter
     * re-renders only when the new value differs from the current one.
     */
    inner class ViewState {
        var loadingOfferDetail: ViewModelState? = null
            set(value) {
                if (field != value) {
                    field = value
                    updateLoadingViews()
                }
            }

        var loadingOffers: ViewModelState? = null
            set(value) {
                if (field != value) {
                    field = value
                    updateLoadingViews()
                }
            }
    }

    private fun updateLoadingViews() {
        updateStateView()
        updateLoadingOffersView()
    }

    private fun updateLoadingOffersView() {
        showLoadingOffers(viewState.loadingOffers == Loading)
    }

    /**
     * The deal state wins over the offers state. For example, deal Success with offers
     * FailedWithError shows an error whose retry reloads only the offers. With no failure, the
     * state view reflects deal loading only, while offers loading shows through the progress bar
     * instead.
     */
    private fun updateStateView() {
        val detailState = viewState.loadingOfferDetail
        val offersState = viewState.loadingOffers
        when {
            detailState is FailedWithError -> loadingError(detailState.error) {
                reload()
            }
            offersState is FailedWithError -> loadingError(offersState.error) {
                offersViewModel.loadOffers(null, true)
            }
            else -> stateView.loading(viewState.loadingOfferDetail == Loading)
        }
    }
}
