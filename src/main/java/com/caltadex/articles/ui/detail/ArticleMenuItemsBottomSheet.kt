/*
 * Shows a bottom sheet that lists an article's menu items and asks the host activity to scroll to
 * an item's link when that item is tapped. newInstance writes the items into the fragment
 * arguments as a serialized ArrayList, and onViewCreated reads them back before it builds the
 * toolbar and the single-column list. The inner adapter uses the sheet's listener and dismiss, so
 * it only works while attached to this sheet. The host activity must implement
 * ArticleScrollListener.
 */
package com.caltadex.articles.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.caltadex.articles.data.domain.models.ArticleMenuItem
import com.caltadex.common.R
import com.caltadex.common.ui.base.PeliBottomSheet
import com.caltadex.common.utils.extensions.divider
import com.caltadex.common.utils.recyclerview.LockableGridLayoutManager

/**
 * Bundle key under which newInstance stores the item list and onViewCreated reads it back.
 */
const val ARG_MENU_ITEMS = "ARG_MENU_ITEMS"

class ArticleMenuItemsBottomSheet : PeliBottomSheet() {
    override val layoutId = R.layout.bottomsheet_list

    lateinit var listener: ArticleScrollListener
    var items = ArrayList<ArticleMenuItem>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // If the activity does not implement the interface, or is null, the cast throws, and
            // that error is rethrown as a plain Exception, so the sheet cannot open without a
            // suitable host.
            listener = activity as ArticleScrollListener
        } catch (e: Exception) {
            throw Exception("Activity must implement ArticleScrollListener!")
        }

        // Without arguments the list keeps its empty default, and the adapter then shows no rows.
        arguments?.let { arg ->
            @Suppress("UNCHECKED_CAST")
            items = arg.getSerializable(ARG_MENU_ITEMS) as ArrayList<ArticleMenuItem>
        }

        // The toolbar and the list are both looked up as nullable, so a layout that lacks either
        // id simply skips that part of the setup.
        val toolbar: MaterialToolbar? = view.findViewById(com.caltadex.articles.R.id.bottomSheetToolbar)
        toolbar?.apply {
            title = getString(com.caltadex.articles.R.string.articles_article_content)
            setNavigationOnClickListener { dismiss() }
        }

        val rv: RecyclerView? = view.findViewById(com.caltadex.articles.R.id.recyclerView)
        rv?.apply {
            // One span in vertical orientation, not reversed, gives a plain single-column list.
            layoutManager = LockableGridLayoutManager(
                view.context,
                1,
                RecyclerView.VERTICAL,
                false
            )
            adapter = MenuItemAdapter(items)
            divider(context)
        }

        view.requestLayout()
    }

    inner class MenuItemAdapter(private val items: List<ArticleMenuItem> = ArrayList()) :
        RecyclerView.Adapter<MenuItemAdapter.MenuItemViewHolder>() {

        inner class MenuItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleTextView: TextView = view.findViewById(com.caltadex.articles.R.id.text1)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(com.caltadex.articles.R.layout.selectable_list_item, parent, false)
            return MenuItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: MenuItemViewHolder, position: Int) {
            val menuItem = items[position]
            holder.titleTextView.apply {
                text = menuItem.name
                // The sheet is dismissed first; an item whose link is null only closes the sheet
                // and does not scroll.
                setOnClickListener {
                    dismiss()
                    menuItem.link?.let { listener.scrollToItem(it) }
                }
            }
        }

        override fun getItemCount() = items.size
    }

    companion object {
        /**
         * Keeping the list in the arguments bundle lets the system restore it when the fragment is
         * recreated.
         */
        fun newInstance(items: ArrayList<ArticleMenuItem>): ArticleMenuItemsBottomSheet {
            return ArticleMenuItemsBottomSheet().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_MENU_ITEMS, items)
                }
            }
        }
    }
}
