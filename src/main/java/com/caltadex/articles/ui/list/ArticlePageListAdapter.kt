/*
 * Binds a paged list of Article items to RecyclerView rows, using the top-row layout at position 0
 * unless withoutTopView is set and the default layout everywhere else. Paging diffs rows by id for
 * identity and by equality for content. Each holder's bind sets the title, the image and per-id
 * transition names, then looks up the article's saved and read rows through the DAOs and writes
 * the results onto the Article before calling toggleImageState, which only the default holder
 * overrides. Row clicks go to the optional onItemClick callback with the holder, the item and the
 * position.
 */
package com.caltadex.articles.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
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
import timber.log.Timber

class ArticlePageListAdapter(
    private val withoutTopView: Boolean = false,
    private val onItemClick: ((holder: BaseArticleViewHolder, item: Article, position: Int) -> Unit)?
) : PagedListAdapter<Article, ArticlePageListAdapter.BaseArticleViewHolder>(diffCallback) {

    companion object {
        /**
         * Because identity is compared by id, an article whose fields changed is updated in place
         * rather than removed and re-inserted. The log lines run only when a Timber tree is
         * planted.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<Article>() {
            override fun areItemsTheSame(oldItem: Article, newItem: Article): Boolean {
                if (Timber.treeCount() > 0) {
                    Timber.i("Articles: diffCallback -> areItemsTheSame: ${oldItem.id} -> ${newItem.id} -> ${oldItem.id == newItem.id}")
                }
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Article, newItem: Article): Boolean {
                if (Timber.treeCount() > 0) {
                    Timber.i("Articles: diffCallback -> areContentsTheSame: ${oldItem.getKey()} -> ${newItem.getKey()} -> ${oldItem == newItem}")
                }
                return oldItem == newItem
            }
        }
    }

    fun getArticle(position: Int) : Article? = getItem(position)

    /**
     * For example, with withoutTopView false, position 0 gives 1 (TOP) and position 5 gives 0.
     * With it true, every position gives 0 (DEFAULT).
     */
    override fun getItemViewType(position: Int): Int =
        if (position == 0) (if(withoutTopView) ArticleViewType.DEFAULT else ArticleViewType.TOP).value
        else ArticleViewType.DEFAULT.value

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseArticleViewHolder {
        // Only the TOP value selects the top layout; any other view type falls through to the
        // default holder.
        return if (viewType == ArticleViewType.TOP.value) {
            val layout = R.layout.row_article_top
            val view = LayoutInflater.from(parent.context)
                .inflate(layout, parent, false)
            TopArticleViewHolder(view)
        } else {
            val layout = R.layout.row_article_default
            val view = LayoutInflater.from(parent.context)
                .inflate(layout, parent, false)
            DefaultArticleViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: BaseArticleViewHolder, position: Int) {
        // Paging can return null for a placeholder that is not loaded yet. Such a row is skipped
        // here and bound once the item arrives and the adapter is notified.
        getArticle(position)?.let { item ->
            holder.bind(holder.itemView, item, position)
        }
    }

    enum class ArticleViewType(val value: Int) { DEFAULT(0), TOP(1) }

    abstract inner class BaseArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), KoinComponent {
        val titleView: TextView = itemView.findViewById(R.id.titleView)
        private val imageView: ImageView = itemView.findViewById(R.id.imageView)

        /**
         * Both DAOs are resolved lazily from Koin on their first use, which happens inside the
         * coroutine below.
         */
        private val readDao: ReadDao by inject()
        private val articleDao: ArticleDao by inject()

        private val contentView: View = itemView.findViewById(R.id.contentView)

        open fun bind(itemView: View, item: Article, position: Int) {
            titleView.apply {
                text = item.title
                // Adding the id makes each transition name unique to one article.
                transitionName = "title_transition_name_${item.id}"
            }
            imageView.apply {
                transitionName = "thumb_transition_name_${item.id}"
            }
            // The second argument is true only for rows bound by the top holder.
            imageView.loadArticleImage(item, itemViewType == ArticleViewType.TOP.value)
            item.id.let { id ->
                // Look up saved/read state in the background, then update the item on the main thread
                GlobalScope.launch {
                    val isSaved = articleDao.getById(id.toLong())
                    val isRead = readDao.getById(id.toLong())
                    withContext(Dispatchers.Main) {
                        item.isSaved = isSaved != null
                        item.isRead = isRead != null
                        item.content = isSaved?.content
                        toggleImageState(item)
                    }
                }
                // The listener is set right away, before the lookup finishes, so an early click
                // passes the item before isSaved and isRead are updated.
                contentView.setOnClickListener { onItemClick?.invoke(this, item, position) }
            }
        }

        /**
         * This does nothing by default, and TopArticleViewHolder keeps the no-op.
         */
        open fun toggleImageState(item: Article) {}
    }

    open inner class DefaultArticleViewHolder(itemView: View) : BaseArticleViewHolder(itemView) {
        private val dateView: TextView = itemView.findViewById(R.id.dateView)
        val category: Chip = itemView.findViewById(R.id.category)
        private val articleStateImageView: ImageView = itemView.findViewById(R.id.articleState)
        var isMarkedToDelete: Boolean = false

        /**
         * Saved takes precedence: a saved item gets the downloaded icon and any other item gets
         * the done-all icon. The view is enabled only if the item is saved or read, so an unsaved,
         * unread item still loads an icon but shows it disabled.
         */
        override fun toggleImageState(item: Article) {
            articleStateImageView.apply {
                Coil.imageLoader(this.context).enqueue(ImageRequest.Builder(this.context)
                    .data(if (item.isSaved) R.drawable.ic_downloaded_16dp else R.drawable.ic_done_all_black_16dp)
                    .target(this)
                    .build())
                isEnabled = item.isSaved || item.isRead
            }
        }

        override fun bind(itemView: View, item: Article, position: Int) {
            super.bind(itemView, item, position)
            item.category.let { it ->
                category.visibility = if (it?.name.isNullOrEmpty()) View.GONE else View.VISIBLE
                if (Timber.treeCount() > 0) Timber.i("item.catogory: ${!it?.name.isNullOrEmpty()}")
                it?.let {
                    category.setChipIconTint(it.getChipForegroundColorList(itemView.context))
                    // The title is upper-cased with the default locale, and a null title sets null
                    // text.
                    category.text = it.title?.toUpperCase(Locale.getDefault())
                    category.setTextColor(it.getChipForegroundColorList(itemView.context))
                    category.chipBackgroundColor = it.chipBackgroundColorList
                }
            }
            dateView.text = item.date.toShortFormat()
        }
    }

    /**
     * This holder uses only the base binding, with no date, chip or state icon.
     */
    inner class TopArticleViewHolder(itemView: View) : BaseArticleViewHolder(itemView)
}
