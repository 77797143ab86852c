/*
 * Shows a list of flight widgets in a full-width dialog and hands a tapped widget back to the host
 * activity. newInstance stores the widgets and starting position in the fragment arguments, so
 * they survive re-creation of the fragment. onViewCreated reads them back and configures the
 * FlightWidgetsExtendedView from the inflated layout. A tap forwards the widget to
 * FlightsResultActivity when that is the host, then dismisses the dialog; onResume resizes the
 * window each time the dialog comes back into view.
 */
package com.pellatia.flight.ui.custom.flight.widget.extended.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.pellatia.flight.R
import com.pellatia.flight.ui.custom.flight.widget.extended.FlightWidgetsExtendedView
import com.pellatia.flight.ui.flights.result.FlightsResultActivity
import com.pellatia.flight.ui.flights.views.WidgetViewDTO

class WidgetsDialogFragment : DialogFragment() {
    companion object {
        fun newInstance(widgets: List<WidgetViewDTO>, initialItemPosition: Int): WidgetsDialogFragment {
            return WidgetsDialogFragment().apply {
                // bundleOf stores the list under a key that initViews reads back with
                // getSerializable, so both key strings must stay identical.
                arguments = bundleOf(
                    "argWidgets" to widgets,
                    "argPosition" to initialItemPosition
                )
            }
        }
    }

    private lateinit var widgets: List<WidgetViewDTO>
    private var initialPosition = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_widgets, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    private fun initViews() {
        widgets = arguments?.getSerializable("argWidgets") as List<WidgetViewDTO>
        initialPosition = arguments?.getInt("argPosition") ?: 0

        requireView().findViewById<FlightWidgetsExtendedView>(R.id.widgetsView)
            .initialPosition = initialPosition
        requireView().findViewById<FlightWidgetsExtendedView>(R.id.widgetsView)
            .widgets = widgets
        // dismiss runs whether or not the host is a FlightsResultActivity, so any tap closes the
        // dialog.
        requireView().findViewById<FlightWidgetsExtendedView>(R.id.widgetsView).onClick = {widget ->
            (activity as? FlightsResultActivity)?.run {
                handleWidgetClick(widget)
            }
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // The window exists by onResume; its attributes are copied, set to full width with content
        // height, and written back so the change takes effect.
        dialog?.window?.attributes?.let { params ->
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog?.window?.attributes = params
        }
        // With the window background removed, only the layout's own background is visible.
        dialog?.window?.setBackgroundDrawable(null)
    }
}
