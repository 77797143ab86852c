/*
 * Shows a list of notifications in a RecyclerView, followed by one extra row that deletes them
 * all. Positions below items.size are notification rows and the single position after them is the
 * delete-all row; onCreateViewHolder, onBindViewHolder and removeItem all rely on that mapping.
 * The items list is the adapter's own state: removeItem changes it in place and then sends a
 * narrow change notice, so anyone holding the same list object sees the removal too. Clicks leave
 * through the two nullable callbacks, which are read at click time and so may be replaced at any
 * point.
 */
package com.pellatia.products.ui.notifications

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.domain.models.notification.NotificationViewDTO
import com.caltadex.common.utils.NotificationsHelper
import com.pellatia.products.R

class NotificationAdapter(
    var items: MutableList<NotificationViewDTO>,
    var onNotificationClicked: ((NotificationViewDTO) -> Unit)?,
    var onDeleteAllClicked: (() -> Unit)?
) : RecyclerView.Adapter<NotificationAdapter.ItemViewHolder>() {

    /**
     * The numbers here are what getItemViewType returns and onCreateViewHolder switches on, so
     * they must stay distinct.
     */
    enum class ItemViewType(val value: Int) {
        Notification(0),
        DeleteAllButton(1)
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // Each row layout holds only some of these views, so the lookups may yield null
        val titleTextView = view.findViewById<TextView>(R.id.titleTextView)
        val categoryTextView = view.findViewById<TextView>(R.id.categoryTextView)
        val timeTextView = view.findViewById<TextView>(R.id.timeTextView)
        val selectableBackground = view.findViewById<ViewGroup>(R.id.selectableBackground)
        val background = view.findViewById<ViewGroup>(R.id.background)
        /**
         * Taken from the inflated view and used during binding to resolve colors, fonts and
         * drawables.
         */
        val context: Context = view.context
        val deleteAllLayout = view.findViewById<ViewGroup>(R.id.deleteAllLayout)
        val imageView = view.findViewById<ImageView>(R.id.notificationImageView)
        val notificationBadge = view.findViewById<ViewGroup>(R.id.notificationBadge)
        val notificationCountTextView = view.findViewById<TextView>(R.id.notificationCountTextView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                when(viewType) {
                    ItemViewType.Notification.value -> R.layout.row_notification
                    // An unknown view type also inflates the delete-all row, so only type 0 ever
                    // yields a notification row.
                    ItemViewType.DeleteAllButton.value -> R.layout.row_delete_all_button
                    else -> R.layout.row_delete_all_button
                },
                parent,
                false
            )
        )
    }

    // The notifications, then the delete-all row when there are any
    override fun getItemCount(): Int {
        // With 3 items this returns 4. With none it returns 0, so an empty list shows no
        // delete-all row either.
        return if (items.size == 0) 0 else items.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 items, positions 0 to 2 are notifications and position 3 is the delete-all row.
        return if (position < items.size) ItemViewType.Notification.value else ItemViewType.DeleteAllButton.value
    }

    /**
     * Mutates the shared items list and notifies just this position, so every later row shifts
     * down by one; the last notification takes the delete-all row with it. A swiped delete-all
     * row is put back.
     */
    fun removeItem(position: Int, viewHolder: RecyclerView.ViewHolder) {
        // Rebinding the row undoes the swipe and leaves items untouched.
        if (getItemViewType(position) == ItemViewType.DeleteAllButton.value) return notifyItemChanged(position)
        items.removeAt(position)
        // With one item left, removing position 0 empties the list and drops rows 0 and 1,
        // matching getItemCount going from 2 to 0. In every other case exactly one row goes.
        notifyItemRangeRemoved(position, if (items.isEmpty()) 2 else 1)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ItemViewType.Notification.value -> {
                val notification = items[position]

                holder.titleTextView?.text = notification.title
                holder.categoryTextView?.text = notification.category
                holder.timeTextView?.text = notification.time

                // The listener captures this row's notification, so it has to be set again on
                // every bind, because holders are reused.
                holder.selectableBackground?.setOnClickListener {
                    onNotificationClicked?.invoke(notification)
                }

                // Read and unread rows differ in title color, title font and background. Each of
                // these is set for both states, so a reused holder never keeps the previous row's
                // look.
                holder.titleTextView?.setTextColor(
                    ContextCompat.getColor(
                        holder.context,
                        if (notification.read)
                            R.color.textColorSecondary
                        else R.color.textColorPrimary
                    )
                )

                val boldFont = ResourcesCompat.getFont(
                    holder.context,
                    R.font.lato_semibold
                )

                val normalFont = ResourcesCompat.getFont(
                    holder.context,
                    R.font.lato_regular
                )

                holder.titleTextView.typeface = if (notification.read) normalFont else boldFont

                holder.background?.setBackgroundColor(
                    ContextCompat.getColor(
                        holder.context, if (notification.read) R.color.colorBackground else R.color.colorSurface
                    )
                )

                val notificationImage = NotificationsHelper.getImageForNotificationType(notification.type)

                notificationImage?.let { resId ->
                    holder.imageView.visibility = View.VISIBLE
                    holder.imageView.setImageDrawable(
                        ContextCompat.getDrawable(
                            holder.context,
                            resId
                        )
                    )
                }

                // Hides the icon when the type has no image, so a recycled row does not show an
                // icon left over from an earlier row.
                holder.imageView.visibility = if (notificationImage != null) View.VISIBLE else View.GONE

                val count = notification.count
                // The badge shows only for counts above one. A null count or a count of one hides
                // it.
                holder.notificationBadge.visibility = if (count != null && count > 1) View.VISIBLE else View.GONE
                holder.notificationCountTextView.text = count.toString()
            }

            ItemViewType.DeleteAllButton.value -> {
                // The adapter does not change items here; whatever deleting happens is left to the
                // owner's callback.
                holder.deleteAllLayout.setOnClickListener {
                    onDeleteAllClicked?.invoke()
                }
            }
        }
    }

    /**
     * Returns null for any position that has no item, including the delete-all row's position,
     * because the index exception is caught.
     */
    fun getNotification(adapterPosition: Int): NotificationViewDTO? {
        return try {
            items[adapterPosition]
        } catch (e: Exception) {
            null
        }
    }
}
