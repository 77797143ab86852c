/*
 * RelatedListAdapter fills a RecyclerView with rows for a list of Article objects, using the
 * row_article_related layout. Binding a row first sets a click listener on the card, which passes
 * the item and its position to the optional callback. It then fills the title, image, category
 * chip and date, and starts a background lookup through two Koin-injected DAOs that later sets the
 * saved/read icon on the main thread. The adapter keeps the list it was given and changes it in
 * place when addArticles replaces its contents.
 */
package com.caltadex.articles.ui.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.caltadex.articles.R
import com.caltadex.articles.data.database.dao.ArticleDao
import com.caltadex.articles.data.database.dao.ReadDao
import com.caltadex.articles.data.domain.models.Article
import com.caltadex.articles.utils.extensions.loadArticleImage
import com.caltadex.common.utils.extensions.toShortFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * articles is the caller's MutableList object itself and is never copied here, so the clear and
 * addAll in addArticles also change the caller's list.
 */
class RelatedListAdapter(
    val context: Context,
    private var articles: MutableList<Article>,
    private val onItemClick: ((article: Article, position: Int) -> Unit)?
) : RecyclerView.Adapter<RelatedListAdapter.RelatedArticleViewHolder>() {

    /**
     * Implementing KoinComponent lets inject() resolve both DAOs lazily, the first time each
     * property is read inside bind.
     */
    inner class RelatedArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), KoinComponent {

        internal val readDao: ReadDao by inject()
        internal val articleDao: ArticleDao by inject()

        val relatedItemContainer = itemView.findViewById(R.id.relatedItemContainer) as ConstraintLayout
        val titleView = itemView.findViewById(R.id.titleView) as TextView
        val imageView = itemView.findViewById(R.id.imageView) as ImageView
        val cardView = itemView.findViewById(R.id.cardView) as MaterialCardView
        private val dateView = itemView.findViewById(R.id.dateView) as TextView
        internal val articleStateView = itemView.findViewById(R.id.articleState) as ImageView
        private val category = itemView.findViewById(R.id.category) as Chip

        fun bind(itemView: View, item: Article) {
            // Adding the id keeps the names unique per article, for example id 42 gives
            // title_transition_name_42 and thumb_transition_name_42.
            titleView.transitionName = "title_transition_name_${item.id}"
            titleView.text = item.title

            imageView.transitionName = "thumb_transition_name_${item.id}"
            imageView.loadArticleImage(item)

            // saved/read state is looked up off the main thread, then shown on it
            GlobalScope.launch {
                val isReadSync = readDao.getById(item.id.toLong())
                val isSavedSync = articleDao.isSaved(item.id.toLong())
                withContext(Dispatchers.Main) {
                    // Saved takes priority over read: a non-empty isSaved result shows the enabled
                    // download icon, and otherwise the done-all icon is shown, enabled only when
                    // getById returns a read record.
                    if (isSavedSync.isNotEmpty()) {
                        articleStateView.setImageDrawable(AppCompatResources.getDrawable(itemView.context, R.drawable.ic_download))
                        articleStateView.isEnabled = true
                    } else {
                        articleStateView.setImageDrawable(AppCompatResources.getDrawable(itemView.context, R.drawable.ic_done_all_black_24dp))
                        articleStateView.isEnabled = isReadSync != null
                    }
                }
            }

            //category
            if (item.category?.name != null) {
                category.visibility = View.VISIBLE
            } else category.visibility = View.GONE

            item.category?.let {
                category.text = it.title?.toUpperCase(Locale.getDefault())
                category.chipBackgroundColor = it.chipBackgroundColorList
                category.chipIconTint = it.getChipForegroundColorList(itemView.context)
                category.setTextColor(it.getChipForegroundColorList(itemView.context))
            }

            //date
            dateView.text = item.date.toShortFormat()
        }
    }

    override fun getItemCount(): Int = articles.size
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RelatedListAdapter.RelatedArticleViewHolder = RelatedArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_article_related, parent, false)
    )

    override fun onBindViewHolder(holder: RelatedArticleViewHolder, position: Int) {
        val item = articles[position]
        // This asks the row container to be measured and laid out again before new content is
        // bound into it.
        holder.relatedItemContainer.requestLayout()
        // The listener is set again on every bind, so a recycled card reports the item and
        // position captured here. When onItemClick is null, clicks do nothing.
        holder.cardView.setOnClickListener {
            onItemClick?.let { it(item, position) }
        }
        holder.bind(holder.itemView, item)
    }

    /**
     * The list is cleared and the change is announced, then the new items are added in order and
     * the change is announced again, so afterwards it holds exactly the given items.
     */
    fun addArticles(items: List<Article>) {
        articles.clear()
        notifyDataSetChanged()
        articles.addAll(items)
        notifyDataSetChanged()
    }
}
