/*
 * Base RecyclerView adapter whose subclasses only bind items: each row's holder inflates the
 * layout named by the view type, and assigning a new items list redraws the whole list.
 */
package com.caltadex.common.ui.base

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.Delegates

abstract class GenericAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DynamicUpdatableAdapter {

    /**
     * Each assignment runs update, even when the new list equals the old one.
     */
    var items by Delegates.observable<List<T>>(emptyList()) { _, _, newValue ->
        update(newValue)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GenericViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bind(items[position], holder as GenericViewHolder, position)
    }

    abstract fun bind(item: T, holder: GenericViewHolder, position: Int)

    fun update(list: List<T>) {
        notifyDataSetChanged()
    }
}
