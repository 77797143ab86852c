/*
 * Lets the user pick a country from a searchable bottom sheet, for nationality, passport or phone
 * dial code. newInstance packs the country type and an optional preselected country into the
 * arguments. onViewCreated reads them into the shared companion type and the view model, then
 * registers observers. Search text goes to the view model, the observed country list flows into
 * updateRecyclerView, and tapping a row calls onSelect and then dismisses the sheet. The toolbar
 * title, the search mode and each row's label all read the companion type, so it must be set
 * before any of them runs.
 */
package com.caltadex.common.ui.custom.bottom_sheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.caltadex.common.R
import com.caltadex.common.domain.enums.CountryType
import com.caltadex.common.domain.models.Country
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.asSearch
import com.caltadex.common.utils.extensions.divider

import org.koin.androidx.viewmodel.ext.android.viewModel

class CountryBottomSheet : SearchableBottomSheet<Country>() {

    companion object {
        const val argCountry = "arg:country"
        const val argType = "arg:type"
        /**
         * Kept in the companion, so every instance shares one value and the sheet that most
         * recently created its view wins; reading it before the first assignment throws.
         */
        lateinit var type: CountryType

        fun newInstance(
            type: CountryType,
            country: Country? = null,
        ): CountryBottomSheet {
            val fragment = CountryBottomSheet()
            fragment.arguments = bundleOf(
                argType to type.value,
                argCountry to country
            )
            return fragment
        }
    }


    override val layoutId: Int = R.layout.bottomsheet_search
    private val viewModelDelegate = viewModel<CountryBottomSheetViewModel>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            // A missing type argument falls back to 0 before CountryType.fromValue maps it.
            type = CountryType.fromValue(it.getInt(argType, 0))
            // The safe cast leaves the selection null when no country was passed.
            getViewModel().selectedCountry = it.getSerializable(argCountry) as? Country
        }
        // The observers are registered before super.onViewCreated runs.
        initObserve()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initObserve() {
        // Observers use the view lifecycle as owner, so they stop when the sheet's view is
        // destroyed.
        viewLifecycleOwner.let {

            getViewModel().countries.observe(it) { list ->
                updateRecyclerView(list)
            }

            getViewModel().loading.observe(it) { loading ->
                requireView().findViewById<StateView>(R.id.stateView)?.loading(loading)
            }
        }
    }

    private fun getViewModel(): CountryBottomSheetViewModel = viewModelDelegate.value

    override fun setupToolbar(view: View) {
        super.setupToolbar(view)
        // Each of the three country types picks its own title string.
        toolbar.title = when (type) {
            CountryType.Nationality -> view.context.getString(R.string.order_nationality)
            CountryType.Passport -> view.context.getString(R.string.order_country)
            CountryType.Phone -> view.context.getString(R.string.common_phone_dial)
        }
    }

    override fun setupRecyclerView(view: View) {
        // A tap forwards the country to onSelect and then closes the sheet.
        adapter = CountryAdapter(mutableListOf()) { item ->
            this.onSelect?.invoke(item)
            dismiss()
        }
        requireView().findViewById<StateView>(R.id.stateView)
            .attacheContentView(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            // The qualified name is needed because inside apply a plain adapter would refer to the
            // RecyclerView's own property.
            adapter = this@CountryBottomSheet.adapter
            divider(view.context)
        }
        view.requestLayout()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cancels any load still running in the view model so it does not go on after the sheet
        // closes.
        getViewModel().currentJob?.cancel()
        super.onDismiss(dialog)
    }

    /**
     * A blank or null query, after asSearch, reloads the full list; otherwise the view model's
     * search gets a flag that is true only for the phone type.
     */
    override fun search(query: String?) {
        val q = query?.asSearch()
        if (q.isNullOrEmpty()) {
            getViewModel().getAll()
        } else {
            getViewModel().search(q, type == CountryType.Phone)
        }
    }

    /**
     * Redraws the whole list and switches the StateView to its empty state when there are no
     * results, for example after a search that matches nothing.
     */
    override fun updateRecyclerView(list: List<Country>) {
        adapter.items = list
        adapter.notifyDataSetChanged()
        requireView().findViewById<StateView>(R.id.stateView)?.empty(list.isEmpty())
    }

    /**
     * Assigned in setupRecyclerView; calling updateRecyclerView before that throws.
     */
    lateinit var adapter: CountryAdapter

    inner class CountryAdapter(
        var items: List<Country> = mutableListOf(),
        var onClick: ((item: Country) -> Unit)?,
    ) : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val item = inflater.inflate(R.layout.list_item_with_check_mark, parent, false)
            return CountryViewHolder(item)
        }

        override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
            val item = items[position]
            holder.onBind(item)
            // The listener is set again on every bind so that a recycled row reports the item it
            // now shows.
            holder.itemView.setOnClickListener {
                onClick?.invoke(item)
            }
        }

        override fun getItemCount(): Int = items.size

        inner class CountryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            private val textView: TextView = view.findViewById(android.R.id.text1)
            private val checkMark: ImageView = view.findViewById(R.id.checkMark)
            fun onBind(item: Country) {
                // Phone pickers show the dial-code form of the country, while the other types show
                // the full name.
                textView.text = if (type == CountryType.Phone) {
                    item.withPhoneCountryCode
                } else {
                    item.full
                }
                checkMark.visibility = if (item.isSelected) {
                    RecyclerView.VISIBLE
                } else {
                    RecyclerView.GONE
                }
            }
        }
    }
}
