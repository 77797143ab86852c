/*
 * Builds a new one-item popup menu on each click. The picked id goes to onContextMenu together
 * with the reservation the view holds at that moment.
 */
package com.pellatia.products.ui.custom

import android.view.Menu
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.pellatia.products.R

/**
 * Opens the context menu of a [ReservationView] (delete) anchored to the clicked button and
 * reports the chosen item id with the view's reservation through onContextMenu. Nothing is
 * reported while the view has no reservation.
 */
class ReservationContextMenuListener(private val reservationView: ReservationView) : View.OnClickListener {
    override fun onClick(v: View) {
        PopupMenu(v.context, v).apply {
            menu.add(Menu.NONE, R.id.deleteAction, Menu.NONE, R.string.common_delete)
            // The reservation is read when an item is picked, not when the menu opens. Returning
            // true marks the pick as handled even when nothing is reported.
            setOnMenuItemClickListener { menuItem ->
                reservationView.reservationItem?.let { item ->
                    reservationView.onContextMenu?.invoke(menuItem.itemId, item)
                }
                true
            }
        }.show()
    }
}
