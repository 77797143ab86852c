/*
 * Binds a list of Search entries to rows that each show a name and a pluralized result count. A
 * row click passes its entry to onItemClicked. items is replaced from outside, so the caller must
 * call notifyDataSetChanged afterwards for the list to redraw.
 */
package com.caltadex.articles.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.articles.R
import com.caltadex.common.domain.models.Search
import timber.log.Timber

class SearchAdapter(
        var items: List<Search>,
        var onItemClicked: ((Search) -> Unit)?) : RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_search_item, parent, false)
        return SearchViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Safely get item at the given index.
     *
     * @param position the index of the item
     * @return the item, or null if it cannot be retrieved
     */
    fun getItem(position: Int): Search? {

        // An index outside the list throws, and the error is logged and turned into null. The
        // search fragment relies on this when it reads item 0.
        return try {
            items[position]
        } catch (exception: Exception) {
            Timber.e(exception)
            null
        }
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        val item = items[position]
        with(holder) {
            titleView.text = item.name
            // item.count chooses the plural form and also fills in the number, so a count of 1
            // picks the "one" form.
            subtitleView.text =itemView.context.resources.getQuantityString(R.plurals.results, item.count, item.count)
            // onItemClicked is read at click time, so a null callback makes the click do nothing.
            itemView.setOnClickListener { onItemClicked?.invoke(item) }
        }
    }

    inner class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are looked up once per holder and reused on every rebind.
         */
        val titleView: TextView = itemView.findViewById(R.id.titleView)
        val subtitleView: TextView = itemView.findViewById(R.id.subtitleView)
    }
}
