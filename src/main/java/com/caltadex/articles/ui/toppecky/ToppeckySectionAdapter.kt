/*
 * Shows a list of days as cards, each holding a nested vertical list of that day's posts. The
 * outer adapter binds one Day per card: it sets the capitalized date header, attaches the card
 * holder's own inner adapter, hands it the day's posts and refreshes it. A tap on a post goes from
 * the inner adapter's callback up to the outer adapter's onItemClicked as article id, parsed link
 * and redirect flag. Assigning either adapter's items does not notify it on its own.
 */
package com.caltadex.articles.ui.toppecky

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.caltadex.articles.R
import com.caltadex.articles.data.domain.models.Day
import com.caltadex.articles.data.domain.models.Post
import com.caltadex.common.utils.extensions.dividerInverseLargeInset
import com.caltadex.common.utils.extensions.isDarkTheme
import com.caltadex.common.utils.extensions.toHtml

class ToppeckySectionAdapter(
    var items: List<Day> = listOf(),
    var onItemClicked: ((Int?, Uri?, Boolean) -> Unit)?
) : RecyclerView.Adapter<ToppeckySectionAdapter.SectionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_toppecky_section, parent, false)
        return SectionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val section = items[position]

        // A null fullDate leaves the header empty, and capitalize only uppercases the first
        // character.
        holder.headerTextView.text = section.fullDate?.capitalize()
        holder.recyclerView.adapter = holder.adapter
        holder.recyclerView.layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.VERTICAL, false)
        holder.recyclerView.dividerInverseLargeInset(holder.cardView.context)

        holder.adapter.items = section.posts
        // The card gets colorSurface in dark theme and colorSurfaceInverse otherwise.
        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(holder.cardView.context, if (holder.cardView.context.isDarkTheme()) R.color.colorSurface else R.color.colorSurfaceInverse))
        // Assigning items does not notify the inner adapter, so without this call a recycled card
        // would keep showing the previous day's posts.
        holder.adapter.notifyDataSetChanged()
    }

    inner class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val headerTextView: TextView = view.findViewById(R.id.headerTextView)
        val recyclerView: RecyclerView = view.findViewById(R.id.nestedRecyclerView)
        /**
         * This is an inner class so the lambda can read the outer onItemClicked when a tap
         * happens, which means a replaced outer callback also reaches existing holders.
         */
        val adapter = ToppeckyItemsAdapter { articleId, link, redirect ->
            onItemClicked?.let { it(articleId, link, redirect) }
        }
        val cardView: CardView = view.findViewById(R.id.cardView)
    }

    class ToppeckyItemsAdapter(
        var items: List<Post> = listOf(),
        var onItemClicked: ((Int?, Uri?, Boolean) -> Unit)?
    ) : RecyclerView.Adapter<ToppeckyItemsAdapter.PostViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_toppecky_item, parent, false)
            return PostViewHolder(view)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
            val item = items[position]
            holder.timeTextView.text = item.time
            // Prefer clean text, then plain text, then HTML text unless it contains a literal "null"
            holder.contentTextView.text = if (item.cleanText != null) item.cleanText else {
                if (item.text != null) item.text?.toHtml()
                else if (item.htmlText?.contains("null") == false) item.htmlText?.toHtml() else ""
            }
            // For example, hashtags ["a", "b"] become "#a #b", and an empty list hides the view.
            holder.hashtagView.text = item.hashtags.joinToString(separator = " ") {"#$it"}
            holder.hashtagView.visibility = if (item.hashtags.isEmpty()) View.GONE else View.VISIBLE

            holder.itemView.setOnClickListener {
                // A null link is passed as a null Uri, and a null redirect is passed as false.
                onItemClicked?.invoke(item.articleId, item.link?.let { Uri.parse(it) }, item.redirect ?: false)
            }
        }

        inner class PostViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val timeTextView: TextView = view.findViewById(R.id.departureTimeTextView)
            val contentTextView: TextView = view.findViewById(R.id.contentTextView)
            val hashtagView: TextView = view.findViewById(R.id.tagsView)
        }
    }
}
