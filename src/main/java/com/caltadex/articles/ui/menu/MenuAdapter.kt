/*
 * Shows a list of Category rows in a RecyclerView, using an icon row for categories without a
 * parent and a plain row for the rest. getItemViewType picks the row kind, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder binds the row and sets its click listener.
 * Both holders read the adapter's selectedMenuItemId while binding, so that one field decides the
 * highlight, text colour and icon tint of every row. A click stores the new id, rebinds all rows,
 * then passes the category to onItemClicked.
 */
package com.caltadex.articles.ui.menu

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.articles.R
import com.caltadex.common.domain.models.article.Category
import timber.log.Timber

/**
 * addItems clears and refills this same list object, so a list passed in here is changed in place.
 */
class MenuAdapter(
    var items: MutableList<Category>,
    var selectedMenuItemId: Int? = null,
    private var onItemClicked: ((category: Category) -> Unit)? = null
) : RecyclerView.Adapter<MenuAdapter.SubMenuViewHolder>() {

    /**
     * getItemViewType returns these values and onCreateViewHolder compares against them.
     */
    enum class MenuViewType(val value: Int) {
        TOP(0),
        SUB(1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubMenuViewHolder {
        val holder: SubMenuViewHolder

        // Any view type other than SUB gets the top layout. The return type can stay
        // SubMenuViewHolder because TopMenuViewHolder extends it.
        if (viewType == MenuViewType.SUB.value) {
            holder = SubMenuViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_menu_sub_item, parent, false)
            )
        } else {
            holder = TopMenuViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_menu_item, parent, false)
            )
        }
        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SubMenuViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // A recycled view gets a new listener on each bind, and that listener holds the item bound
        // at that time.
        holder.itemView.setOnClickListener {
            selectedMenuItemId = item.id
            // Every row is refreshed, because the row that was selected before must lose its
            // highlight. The id is set first so the rebinds see the new selection, and the
            // callback runs last.
            notifyDataSetChanged()
            onItemClicked?.invoke(item)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A category whose parent is null gets TOP (0). Any other category gets SUB (1).
        return if (items[position].parent == null) MenuViewType.TOP.value else MenuViewType.SUB.value
    }

    fun addItems(list: List<Category>) {
        this.items.clear()
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Checks the items in order and returns the first one with id 6000. Returns null if there is
     * no match or the list is empty.
     */
    fun getAllArticlesCategory(): Category? {
        for (category in items) {
            if (category.id == 6000) {
                return category
            }
        }
        return null
    }

    /**
     * It is an inner class so bind can read selectedMenuItemId, and it is open so
     * TopMenuViewHolder can extend it.
     */
    open inner class SubMenuViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {

        private val rootLayout = itemView.findViewById<LinearLayout>(R.id.rootLayout)
        private val textView = itemView.findViewById<TextView>(R.id.textView)

        open fun bind(item: Category) {

            // The log line is built only when at least one Timber tree is planted.
            if (Timber.treeCount() > 0) {
                Timber.i("category item: ${item.name} - ${item.colorHex}")
            }

            rootLayout.isSelected = (item.id == selectedMenuItemId)


            // A selected row's background is tinted with the category colour, and other rows get
            // the drawer background colour. If the background is null, no tint is set.
            if (rootLayout.isSelected) {
                rootLayout.background?.colorFilter =
                    PorterDuffColorFilter(item.color, PorterDuff.Mode.SRC_ATOP)
            } else {
                rootLayout.background?.colorFilter = PorterDuffColorFilter(
                    ContextCompat.getColor(itemView.context, R.color.drawerBackground),
                    PorterDuff.Mode.SRC_ATOP
                )
            }

            textView.text = item.title

            // Special category and selected => text color of the category
            // Special category and not-selected => red text

            // Not-special category => default menu text color

            textView.setTextColor(
                when {
                    item.isSpecialCategory -> {
                        if (rootLayout.isSelected) ContextCompat.getColorStateList(itemView.context, item.getTextColorRes(itemView.context))
                        else ContextCompat.getColorStateList(itemView.context, R.color.red)
                    }
                    else -> item.getMenuTextColorList(itemView.context)
                }
            )

            // Special categories use the bold font and all others use the semibold one.
            textView.typeface = ResourcesCompat.getFont(
                itemView.context,
                when {
                    item.isSpecialCategory -> R.font.lato_bold
                    else -> R.font.lato_semibold
                }
            )
        }
    }


    inner class TopMenuViewHolder(
        itemView: View,
    ) : SubMenuViewHolder(itemView) {

        private val iconView = itemView.findViewById<ImageView>(R.id.iconView)

        /**
         * Runs the shared text and background binding first, then adds the icon.
         */
        override fun bind(item: Category) {
            super.bind(item)

            val icon = getIconForCategory(item, itemView.context)
            val isSelected: Boolean = (item.id == selectedMenuItemId)

            // Uses the same colour rules as the title text, so the icon matches the title.
            iconView?.imageTintList = when {
                item.isSpecialCategory -> {
                    if (isSelected) ContextCompat.getColorStateList(itemView.context, item.getTextColorRes(itemView.context))
                    else ContextCompat.getColorStateList(itemView.context, R.color.red)
                }
                else -> item.getMenuTextColorList(itemView.context)
            }

            iconView.setImageDrawable(icon)
        }
    }


    /**
     * Picks the drawable by category code. Any code not listed falls back to the generic category
     * icon.
     */
    private fun getIconForCategory(category: Category, context: Context): Drawable? {
        return when (category.code) {
            "NOVINKY" -> AppCompatResources.getDrawable(context, R.drawable.ic_update)
            "ALL" -> AppCompatResources.getDrawable(context, R.drawable.ic_article)
            "VIDEO" -> AppCompatResources.getDrawable(context, R.drawable.ic_video_player)
            "SAVED" -> AppCompatResources.getDrawable(context, R.drawable.ic_download)
            "PELIPECKA" -> AppCompatResources.getDrawable(context, R.drawable.ic_hashtag)
            "TIPY" -> AppCompatResources.getDrawable(context, R.drawable.ic_info)
            "ZLAVY" -> AppCompatResources.getDrawable(context, R.drawable.ic_sale)
            "LETENKY" -> AppCompatResources.getDrawable(context, R.drawable.ic_ticket)
            "PECKA_DNA" -> AppCompatResources.getDrawable(context, R.drawable.ic_pecka_dna)
            "DOVOLENKY" -> AppCompatResources.getDrawable(context, R.drawable.ic_beach_access)
            "CESTOPISY" -> AppCompatResources.getDrawable(context, R.drawable.ic_import_contact)
            "PELICAST" -> AppCompatResources.getDrawable(context, R.drawable.ic_cast)
            "SPECIAL_CATEGORY" -> AppCompatResources.getDrawable(context, R.drawable.ic_special_category)

            else -> {
                AppCompatResources.getDrawable(context, R.drawable.ic_category)
            }
        }
    }

}
