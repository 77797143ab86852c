package com.caltadex.common.ui.base

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

interface DynamicUpdatableAdapter {

    /**
     * Notify an adapter for remove, add or change item in data set.
     * @param old      Old data
     * @param new      New  data
     * @param compare  Function to compare items
     */
    fun <T> RecyclerView.Adapter<*>.autoNotify(old: List<T>, new: List<T>, compare: (T, T) -> Boolean) {
        // compare decides item identity; equals decides whether a matched item needs rebinding.
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                compare(old[oldItemPosition], new[newItemPosition])

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                old[oldItemPosition] == new[newItemPosition]

            override fun getOldListSize() = old.size

            override fun getNewListSize() = new.size
        })
        // The adapter must already hold the new list when this runs, as the notifications are
        // checked against its item count.
        result.dispatchUpdatesTo(this)
    }
}
