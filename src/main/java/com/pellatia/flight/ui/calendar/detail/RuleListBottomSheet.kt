/*
 * Shows a list of CalendarDetail.Rule entries in a bottom sheet. newInstance stores the list in
 * the fragment arguments. onViewCreated reads it back into items, sets the header and toolbar
 * titles, and hands the list to the private RuleAdapter on a one-column grid. Each row shows a
 * remote icon tinted with colorOnSurface, the rule name and a description rendered as HTML.
 */
package com.pellatia.flight.ui.calendar.detail

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.caltadex.common.ui.base.PeliBottomSheet
import com.caltadex.common.utils.extensions.divider
import com.caltadex.common.utils.extensions.handleHTML
import com.caltadex.common.utils.extensions.loadRemoteIcon
import com.caltadex.common.utils.extensions.toHtml
import com.caltadex.common.utils.recyclerview.LockableGridLayoutManager
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import timber.log.Timber

/**
 * Bundle key under which newInstance stores the serialized rule list and onViewCreated reads it
 * back.
 */
const val ARG_ITEM_COUNT = "item_count"

class RuleListBottomSheet : PeliBottomSheet() {

    override val layoutId = R.layout.bottomsheet_list

    /**
     * Starts empty and is replaced from the arguments in onViewCreated; with no arguments the
     * sheet shows zero rows.
     */
    var items = ArrayList<CalendarDetail.Rule>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(com.pellatia.flight.R.id.headerTextView)
            .text = getString(com.pellatia.flight.R.string.order_order_important_information_title)


        arguments?.let {
            // This must run before the adapter is created below, because the adapter keeps the
            // list it is given at construction.
            items = it.getSerializable(ARG_ITEM_COUNT) as ArrayList<CalendarDetail.Rule>
        }

        val toolbar = view.findViewById<MaterialToolbar>(com.pellatia.flight.R.id.bottomSheetToolbar)
        // If the layout has no bottomSheetToolbar this block is skipped; otherwise the navigation
        // icon closes the sheet.
        toolbar?.apply {
            title = getString(com.pellatia.flight.R.string.order_order_important_information_title)
            setNavigationOnClickListener { dismiss() }
        }
        view.findViewById<RecyclerView>(com.pellatia.flight.R.id.recyclerView)?.apply {
            // A span count of 1 with vertical orientation lays the rules out as a single-column
            // list.
            layoutManager = LockableGridLayoutManager(view.context, 1, RecyclerView.VERTICAL, false)
            adapter = RuleAdapter(items)
            divider(context)
        }
        view.requestLayout()
    }

    /**
     * Keeps its own reference to the list passed in, so reassigning the sheet's items afterwards
     * does not change what is shown.
     */
    private inner class RuleAdapter(private val items: List<CalendarDetail.Rule> = ArrayList()) :
        RecyclerView.Adapter<RuleAdapter.RuleViewHolder>() {

        inner class RuleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val iconImageView: ImageView =
                view.findViewById(com.pellatia.flight.R.id.iconImageView)
            val titleTextView: TextView =
                view.findViewById(com.pellatia.flight.R.id.titleTextView)
            val descriptionTextView: TextView =
                view.findViewById(com.pellatia.flight.R.id.originalPriceTextView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RuleViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(com.pellatia.flight.R.layout.bottomsheet_list_rule_item, parent, false)
            return RuleViewHolder(view)
        }

        override fun onBindViewHolder(holder: RuleViewHolder, position: Int) {
            val item = items[position]
            // The guard builds the log string only when a Timber tree is planted.
            if (Timber.treeCount() > 0) Timber.i("description: icon: ${item.icon}")
            // Load rule icon
            holder.iconImageView.loadRemoteIcon(item.icon) {
                holder.iconImageView.setColorFilter(ContextCompat.getColor(holder.itemView.context, R.color.colorOnSurface), PorterDuff.Mode.SRC_IN)
                holder.iconImageView.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(holder.itemView.context, R.color.colorOnSurface))
            }
            
            holder.titleTextView.text = item.name
            
            // Set description text
            holder.descriptionTextView.text = item.description?.toHtml(false)
            
            // HTML handling needs the hosting activity; when the fragment is detached, activity is
            // null and this step is skipped.
            activity?.apply { 
                holder.descriptionTextView.handleHTML(this)
            }
            if (Timber.treeCount() > 0) Timber.i("description: ${item.description}")
        }

        override fun getItemCount() = items.size
    }

    companion object {

        /**
         * Putting the list in arguments lets the framework restore it when the fragment is
         * recreated.
         */
        fun newInstance(items: java.util.ArrayList<CalendarDetail.Rule>) =
            RuleListBottomSheet().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_ITEM_COUNT, items)
                }
            }

    }
}
