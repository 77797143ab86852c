/*
 * newInstance stores the flight ids and the session token in the arguments, so both are there
 * again after the system recreates the sheet. onViewCreated sets up the shared bottomsheet_list
 * layout: a title, a close button, a hidden header and a vertical list with dividers. It then
 * observes the view model's result and pushes each rule list into the adapter. The fetch starts
 * only when both arguments are present and no result is held yet. Each rule row shows the rule's
 * name and its HTML free text.
 */
package com.pellatia.flight.ui.calendar.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.caltadex.common.data.network.response.flight.RuleCategory
import com.caltadex.common.ui.base.PeliBottomSheet
import com.caltadex.common.utils.extensions.divider
import com.caltadex.common.utils.extensions.handleHTML
import com.pellatia.flight.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Lists the transfer (fare) conditions of the selected flights, fetched for each flight id with
 * the session token the sheet was created with.
 */
class TransferConditionsBottomSheet : PeliBottomSheet() {

    /**
     * The layout is shared with other list sheets, which is why its header is hidden below.
     */
    override val layoutId = R.layout.bottomsheet_list

    private val viewModel: TransferConditionsViewModel by viewModel()

    private val ruleAdapter = RuleCategoryAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The ?. lookups skip a view the layout lacks instead of throwing.
        view.findViewById<MaterialToolbar>(R.id.bottomSheetToolbar)?.apply {
            title = getString(R.string.flights_transfer_conditions_title)
            setNavigationOnClickListener { dismiss() }
        }
        view.findViewById<TextView>(R.id.headerTextView)?.visibility = View.GONE

        view.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            adapter = ruleAdapter
            divider(context)
        }

        // Observing with viewLifecycleOwner ends the subscription with the view. A recreated view
        // gets the held result again as soon as it subscribes.
        viewModel.result.observe(viewLifecycleOwner) { rules ->
            ruleAdapter.items = rules
            ruleAdapter.notifyDataSetChanged()
        }

        // The view model outlives a recreation of the sheet, so the rules are fetched only once.
        if (viewModel.result.value == null) {
            val flightIds = arguments?.getIntegerArrayList(ARG_FLIGHT_IDS)
            val sessionToken = arguments?.getString(ARG_SESSION_TOKEN)
            // If either argument is missing, nothing is fetched and the list stays empty.
            if (flightIds != null && sessionToken != null) {
                viewModel.fetchRules(flightIds, sessionToken)
            }
        }
    }

    private inner class RuleCategoryAdapter : RecyclerView.Adapter<RuleCategoryAdapter.RuleViewHolder>() {

        /**
         * Replaced whole by the result observer, which then calls notifyDataSetChanged.
         */
        var items: List<RuleCategory> = emptyList()

        inner class RuleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleTextView: TextView = view.findViewById(R.id.titleTextView)
            val contentTextView: TextView = view.findViewById(R.id.contentTextView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RuleViewHolder =
            RuleViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.bottomsheet_list_transfer_condition_item, parent, false)
            )

        override fun onBindViewHolder(holder: RuleViewHolder, position: Int) {
            val item = items[position]
            holder.titleTextView.text = item.name
            // The HTML handling runs after the text is set because it works on the text already in
            // the view. Without an attached activity, the raw text is left as it is.
            holder.contentTextView.text = item.freeText
            // freeText is HTML; links in it open through the app's URL handling.
            activity?.let { holder.contentTextView.handleHTML(it) }
        }

        override fun getItemCount() = items.size
    }

    companion object {
        private const val ARG_FLIGHT_IDS = "argFlightIds"
        private const val ARG_SESSION_TOKEN = "argSessionToken"

        /**
         * The ids and the token are kept only in the arguments, not in fields, so a sheet rebuilt
         * from saved state can fetch again.
         */
        fun newInstance(flightIds: ArrayList<Int>, sessionToken: String) =
            TransferConditionsBottomSheet().apply {
                arguments = bundleOf(
                    ARG_FLIGHT_IDS to flightIds,
                    ARG_SESSION_TOKEN to sessionToken
                )
            }
    }
}
