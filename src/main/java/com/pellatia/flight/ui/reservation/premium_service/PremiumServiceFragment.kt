/*
 * Lists the premium service features for a flight product and lets the user confirm or dismiss
 * them. The product arrives in the arguments under "argInsuranceProduct" and is read in
 * onViewCreated. Its isLowCost flag picks the header text and the set of string resources, and
 * each string becomes one inflated row in the container. Confirming sends the same product back to
 * the calling activity with RESULT_OK, while the home button closes the screen without setting a
 * result.
 */
package com.pellatia.flight.ui.reservation.premium_service

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.caltadex.common.ui.base.BaseFragment
import com.caltadex.common.utils.Constants
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.FlightExtraProduct
import com.pellatia.flight.data.domain.models.ReservationProduct

class PremiumServiceFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_premium_service

    /**
     * Set in onViewCreated; the confirm action reads it, so it must run after the view exists or
     * Kotlin throws on the uninitialised property.
     */
    private lateinit var reservationProduct: FlightExtraProduct

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so the toolbar_premium_services menu and its confirm action are shown.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.toolbar_premium_services, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // No setResult call here, so the caller gets the default cancelled result.
            android.R.id.home -> {
                activity?.finish()
                true
            }
            // Hands back the product it was given, under the same extra key, before finishing.
            R.id.confirmAction -> {
                activity?.apply {
                    val intent = Intent().apply {
                        putExtra("argInsuranceProduct", reservationProduct)
                    }
                    this.setResult(Activity.RESULT_OK, intent)
                }
                activity?.finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The arguments hold a ReservationProduct, but here it is cast to FlightExtraProduct.
        reservationProduct = arguments?.getSerializable("argInsuranceProduct") as FlightExtraProduct

        val stringResArray: List<Int>
        // Low-cost products get the lc header and rows; all others get the iata versions.
        if (reservationProduct.isLowCost) {
            requireView().findViewById<TextView>(R.id.headerTextView)?.text = getString(R.string.order_premium_service_header_lc)
            stringResArray = Constants.lcPremiumServiceStringRes
        } else {
            requireView().findViewById<TextView>(R.id.headerTextView)?.text = getString(R.string.order_premium_service_header_iata)
            stringResArray = Constants.iataPremiumServiceStringRes
        }
        for (stringRes in stringResArray) {
           // Inflated with no parent; the row is added to the container in a separate step below.
           val child = layoutInflater.inflate(R.layout.include_checked_text_view, null, false)
            val textView = child.findViewById<TextView>(R.id.textView)
            textView.text = getText(stringRes)
            requireView().findViewById<LinearLayout>(R.id.container).addView(child)
        }


    }

    companion object {

        /**
         * The product is stored under the same key that onViewCreated and the confirm result use.
         */
        fun newInstance(reservationProduct: ReservationProduct) =
                PremiumServiceFragment().apply {
                    arguments = bundleOf("argInsuranceProduct" to reservationProduct)
                }
    }
}
