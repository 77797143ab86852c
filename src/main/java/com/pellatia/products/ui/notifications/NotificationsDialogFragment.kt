/*
 * A dialog shows the user's notifications in a RecyclerView filled from a view model's LiveData,
 * and lets the user open one, swipe one away or clear them all. Each action is passed to the host
 * activity, which must be a BaseFragmentsParentActivity or the cast throws. The fragment also
 * edits the adapter's list directly, so the screen changes without waiting for a new emission.
 * After every list change the list and the empty view swap visibility, and on resume the dialog is
 * sized from the display minus fixed dp margins.
 */
package com.pellatia.products.ui.notifications

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.domain.interfaces.BaseFragmentsParentActivity
import com.caltadex.common.domain.models.notification.NotificationViewDTO
import com.caltadex.common.utils.extensions.divider
import com.caltadex.common.utils.extensions.dpToPx
import com.caltadex.common.utils.extensions.getSwipeToDeleteItemTouchHelperCallback
import com.caltadex.common.utils.extensions.setHeight
import com.caltadex.common.utils.extensions.setWidth
import com.pellatia.products.R
import kotlinx.android.synthetic.main.fragment_notifications.*
import kotlinx.android.synthetic.main.fragment_notifications.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class NotificationsDialogFragment : DialogFragment() {

    /**
     * The adapter starts empty; its two lambdas send a tapped item and the delete-all action back
     * to this fragment.
     */
    private val adapter = NotificationAdapter(
        mutableListOf(),
        { notificationClicked(it) },
        { deleteAll() })
    val viewModel: NotificationDialogViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_notifications, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initObserve()

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        recyclerView.divider(view.context)

        context?.also { context ->
            val deleteIcon = ContextCompat.getDrawable(
                context,
                R.drawable.ic_delete_black_24dp
            )!!
            // The icon is tinted white so it stands out on the red background drawn behind a
            // swiped row.
            deleteIcon.setTint(ContextCompat.getColor(context, R.color.white))

            // Swiping an item removes the notification
            val swipeHandler = getSwipeToDeleteItemTouchHelperCallback(
                ColorDrawable(ContextCompat.getColor(context, R.color.red)),
                deleteIcon,
                ::removeItem
            )

            ItemTouchHelper(swipeHandler).attachToRecyclerView(recyclerView)
        }
    }


    private fun initObserve() {
        activity?.also {
            // The observer is tied to viewLifecycleOwner, so it ends with the view. Each emission
            // replaces the whole adapter list with a mutable copy.
            viewModel.notifications.observe(viewLifecycleOwner, {
                adapter.items = it.toMutableList()
                adapter.notifyDataSetChanged()

                updateEmptyViewVisibility()
            })
        }
    }

    private fun notificationClicked(notification: NotificationViewDTO) {
        // The read flag is set on the passed object itself before the activity handles the click.
        notification.read = true

        dismiss()

        (activity as BaseFragmentsParentActivity).notificationClicked(notification)
    }

    private fun deleteAll() {
        (activity as BaseFragmentsParentActivity).deleteAllNotifications()

        // The local list is cleared at once, so the empty view shows without waiting for the view
        // model.
        adapter.items = mutableListOf()
        adapter.notifyDataSetChanged()

        updateEmptyViewVisibility()
    }

    override fun onResume() {
        super.onResume()

        // For example, if the display is 1920 px tall and 160.dpToPx gives 320, the layout and
        // list get 1600 px of height.
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels

        requireView().notificationsDialogLayout.setHeight(height - 160.dpToPx.toInt())
        requireView().notificationsDialogLayout.setWidth(width - 96.dpToPx.toInt())
        // Minimum sizes are set as well, so a short or empty list still fills the computed area.
        requireView().notificationsDialogLayout.minimumHeight = height - 160.dpToPx.toInt()
        requireView().notificationsDialogLayout.minimumWidth = width - 96.dpToPx.toInt()
        requireView().recyclerView.minimumWidth = width - 96.dpToPx.toInt()
        requireView().recyclerView.minimumHeight = height - 160.dpToPx.toInt()
    }

    private fun removeItem(adapterPosition: Int, viewHolder: RecyclerView.ViewHolder) {
        // The notification is read at this position before the adapter removes it, since removal
        // shifts later positions. If none is found, the activity is not told, but the row is still
        // removed.
        val notification = adapter.getNotification(adapterPosition)

        notification?.also {
            (activity as BaseFragmentsParentActivity).notificationRemoved(it.id)
        }

        adapter.removeItem(adapterPosition, viewHolder)

        updateEmptyViewVisibility()
    }

    private fun updateEmptyViewVisibility() {
        // Both views use the same size check, so exactly one of them is visible.
        requireView().recyclerView.visibility = if (adapter.items.size == 0) GONE else VISIBLE
        requireView().emptyView.visibility = if (adapter.items.size == 0) VISIBLE else GONE
    }

    companion object {
        fun newInstance() = NotificationsDialogFragment()
    }
}
