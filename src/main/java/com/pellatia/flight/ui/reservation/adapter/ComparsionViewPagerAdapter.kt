/*
 * A pager adapter in which each page is a vertical RecyclerView with its own ComparsionPageAdapter
 * built from a Page's id and items. onBindViewHolder hands pages[position] to the holder's onBind,
 * which creates a new inner adapter each time a holder is bound, including when it is recycled for
 * another page.
 */
package com.pellatia.flight.ui.reservation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.ui.custom.StateView
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.reservation.ComparisonItem

class ComparsionViewPagerAdapter(

        var pages: List<Page>
    ) : RecyclerView.Adapter<ComparsionViewPagerAdapter.ViewpagerViewHolder>(){

    /**
     * id becomes the inner adapter's selectedId, which that adapter compares with
     * "SAFE_TRIP_PACKAGE".
     */
    data class Page(
        var id: String,
        var items: List<ComparisonItem>
    ) {

    }
        class ViewpagerViewHolder(item: View): RecyclerView.ViewHolder(item) {
            /**
             * Inflates fragment_recyclerview, which must contain the recyclerView and
             * recyclerViewState ids looked up below.
             */
            constructor(parent: ViewGroup): this(
                LayoutInflater.from(parent.context).inflate(R.layout.fragment_recyclerview, parent, false)
            )
            val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)
            val recyclerViewState = itemView.findViewById<StateView>(R.id.recyclerViewState)

            /**
             * An empty adapter stands in until the first onBind replaces it.
             */
            var adapter : ComparsionPageAdapter = ComparsionPageAdapter("",mutableListOf())



            fun onBind(page : Page) {

                // A fresh adapter per bind means no notify call is needed when a holder switches
                // pages.
                adapter = ComparsionPageAdapter(page.id, page.items)

                // The layout manager is also assigned again on every bind.
                recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
                recyclerView.adapter = adapter
            }
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewpagerViewHolder {
        return ViewpagerViewHolder(parent)
    }

    override fun getItemCount() = pages.size

    override fun onBindViewHolder(
        holder: ViewpagerViewHolder,
        position: Int
    ) {
        holder.onBind(pages[position])
    }
}
