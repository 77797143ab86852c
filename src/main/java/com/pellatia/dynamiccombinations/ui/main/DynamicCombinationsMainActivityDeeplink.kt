/*
 * Opens the screen from a link by parsing the intent's data URI with a regex into a deal URL and
 * an optional offer key. When an offer key is present, the first fragment is flight detail and
 * offer details are loaded; otherwise the gallery is shown first. A new intent replaces the stored
 * one, then reset reloads the deal, updates the offer view models and replaces the initial
 * fragment.
 */
package com.pellatia.dynamiccombinations.ui.main

import android.content.Intent
import android.os.Bundle
import timber.log.Timber

class DynamicCombinationsMainActivityDeeplink : DynamicCombinationsMainActivity() {


    /**
     * Lazy, so this keeps the first intent's value; reset passes the URL parsed from the newest
     * intent instead.
     */
    override val dealUrl: String by lazy { getDealUrlFromIntent() }

    // Group 1 is the deal URL, group 2 the optional offer key.
    private val regex = Regex("/multicity/([\\w*\\-]*)(?:$|/)(?:\\w*)?/?(.*)$")

    private fun getIntentRegexGroups(): List<String?>? {
        // Throws when the intent has no data URI; both callers catch the exception.
        val urlString = intent?.data?.toString()!!
        val result = regex.find(urlString)
        return result?.groupValues
    }

    private fun getDealUrlFromIntent(): String {
        return try{
            // Index 0 is the whole match, so indexes 1 and 2 are the capture groups; no match
            // yields an empty URL.
            getIntentRegexGroups()?.get(1) ?:""
        }catch (e: Exception){
            Timber.e(e)
            ""
        }
    }

    private fun getOfferKeyFromIntent(): String{
        return try{
            // With no match, the !! throws and the key falls back to empty without logging.
            getIntentRegexGroups()?.get(2)!!
        }catch (e: Exception){
            ""
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Must run before reset, because every parser reads the activity's current intent.
        setIntent(intent)
        reset()
    }

    private fun hasOfferKey(): Boolean {
        return getOfferKeyFromIntent().isNotEmpty()
    }

    /**
     * A getter, so it is recomputed from the current intent on each read.
     */
    override val initialFragment: DynamicCombinationsFragment get() {
        return if (hasOfferKey()) DynamicCombinationsFragment.FlightDetailFragment else DynamicCombinationsFragment.GalleryFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadWithOfferKeyIfPossible()
    }

    private fun loadWithOfferKeyIfPossible(){
        if (hasOfferKey()){
            offerDetailViewModel.initWithOfferDetails(
                offerId = getOfferKeyFromIntent(),
                dealUrl = getDealUrlFromIntent()
            )
        }
    }

    private fun reset() {
        val dealUrl = getDealUrlFromIntent()
        viewModel.loadDeal(dealUrl)
        offersViewModel.dealUrl = dealUrl
        loadWithOfferKeyIfPossible()
        replaceFragmentInitial()
    }

}
