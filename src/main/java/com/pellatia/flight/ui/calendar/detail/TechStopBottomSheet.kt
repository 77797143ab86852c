/*
 * Shows a fixed bottom sheet about a technical stop. onViewCreated sets the toolbar title, makes
 * the navigation icon dismiss the sheet and fills the single text view from a string resource.
 */
package com.pellatia.flight.ui.calendar.detail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.MaterialToolbar
import com.caltadex.common.ui.base.PeliBottomSheet
import com.pellatia.flight.R

/**
 * A simple [Fragment] subclass.
 * Use the [TechStopBottomSheet.newInstance] factory method to
 * create an instance of this fragment.
 */
class TechStopBottomSheet : PeliBottomSheet() {

    lateinit var toolbar: Toolbar

    override val layoutId = R.layout.bottomsheet_simple

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inside onViewCreated, requireView returns the view just created, so it is the same view
        // as the parameter.
        requireView().findViewById<MaterialToolbar>(com.pellatia.flight.R.id.bottomSheetToolbar).apply {
            title = getString(com.pellatia.flight.R.string.flights_technical_stop)
            setNavigationOnClickListener { dismiss() }
        }

        requireView().findViewById<TextView>(R.id.contentTextView).apply {
            text = getString(R.string.common_technical_stop_info_text)
        }
    }

    companion object {

        /**
         * Takes no arguments, since all content comes from resources.
         */
        fun newInstance() = TechStopBottomSheet()
    }
}
