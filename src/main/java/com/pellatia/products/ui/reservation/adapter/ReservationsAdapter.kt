/*
 * Shows reservation items in a RecyclerView, each row an inflated ReservationView filled from one
 * item, and keeps at most one item expanded after any expand change. onBindViewHolder passes each
 * holder its item, position and the adapter's callbacks. The row's expand callback leads back into
 * toggleExpand, which rewrites the isExpanded flags and notifies each changed row so it rebinds.
 */
package com.pellatia.products.ui.reservation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pellatia.products.R
import com.pellatia.products.ui.custom.ReservationView

class ReservationsAdapter(
    var items: List<ReservationFragmentItem>,
    private val onContextMenu: ((Int, ReservationFragmentItem) -> Unit)?,
    var onCallMe: ((ReservationFragmentItem) -> Unit)? = null,
    private val onButtonClicked: ((ReservationFragmentItem, Int) -> Unit)?,
) : RecyclerView.Adapter<ReservationsAdapter.ProductViewHolder>() {

    class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootReservationView = view.findViewById<ReservationView>(R.id.rootReservationView)

        fun bind(
            item: ReservationFragmentItem,
            position: Int,
            onContextMenu: ((Int, ReservationFragmentItem) -> Unit)?,
            onCallMe: ((ReservationFragmentItem) -> Unit)?,
            onButtonClicked: ((ReservationFragmentItem, Int) -> Unit)?,
            onChangeExpand: ((expand: Boolean) -> Unit)?
        ) {
            rootReservationView.set(item)
            rootReservationView.onChangeExpanded = onChangeExpand
            rootReservationView.onCallMe = onCallMe
            rootReservationView.onContextMenu = onContextMenu
            // Wraps the adapter callback so that it also receives the position captured when this
            // row was bound.
            rootReservationView.onButtonClicked = {
                onButtonClicked?.invoke(item, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_ticket_expandable, parent, false)
        return ProductViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // The expand lambda captures this bind's position, so toggleExpand acts on the row as it
        // was bound.
        holder.bind(
            items[position],
            position,
            onContextMenu,
            onCallMe,
            onButtonClicked,
            onChangeExpand = {expand ->
                toggleExpand(position, expand)
            }
        )
    }

    // Collapses every expanded item, then expands the one at position when requested.
    private fun toggleExpand(position: Int, expand: Boolean) {
        // Example: item 0 expanded, row 2 asks to expand; item 0 is cleared and notified, then
        // item 2 is set and notified. With expand false, nothing ends up expanded.
        items.onEachIndexed { index, item ->
            if (item.isExpanded) {
                item.isExpanded = false
                // The item is only a payload; the adapter does not override the payload form of
                // onBindViewHolder, so the row gets a full rebind.
                notifyItemChanged(index, item)
            }
            if (index == position && expand) {
                item.isExpanded = true
                notifyItemChanged(index, item)
            }
        }
    }
}
