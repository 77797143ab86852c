/*
 * Shows a vertical list of categories that is filled from the category DAO's observed data, and
 * forwards item clicks to the host activity, which must implement MenuListener. The selected item
 * id is kept in menuItemId and passed to the adapter when the view is built. Each click updates
 * it, and it is saved to and restored from the instance state bundle. On resume, a social button
 * is shown for each URL the selected instance provides, and the bottom bar is hidden when none is
 * set.
 */
package com.caltadex.articles.ui.menu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.articles.R
import com.caltadex.articles.data.database.dao.CategoryDao
import com.caltadex.articles.data.domain.mapper.ArticlesMapper
import com.caltadex.common.domain.models.article.Category
import com.caltadex.common.ui.menu.MenuListener
import com.caltadex.common.ui.menu.PeliMenu
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.openLinkExternally
import org.koin.android.ext.android.inject

class CategoryMenuFragment: Fragment(), PeliMenu {
    /**
     * Selected item id given to the adapter. 6000 is the fallback used here, on a click whose item
     * id is null, and when the bundle lacks the key.
     */
    private var menuItemId = 6000

    private val categoryDao: CategoryDao by inject()
    /**
     * Set only while attached, so a click arriving after onDetach reaches no listener through the
     * safe call below.
     */
    private var listener: MenuListener? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.menu_fragment, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement MenuListener, otherwise attaching throws.
        listener = if (context is MenuListener) {
            context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Reaches the adapter through the view, so requireView throws if the view does not exist.
     * Returns null when there is no MenuAdapter or it has no all-articles category. Otherwise it
     * marks that category selected and redraws the whole list.
     */
    override fun selectAllArticlesCategory(): Category? {
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
        val adapter = recyclerView.adapter as? MenuAdapter
        val allArticles = adapter?.getAllArticlesCategory()
        if(adapter != null && allArticles != null) {
            adapter.selectedMenuItemId = allArticles.id
            adapter.notifyDataSetChanged()
            return allArticles
        }
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restored before the adapter is created, so the adapter starts with the saved selection.
        if(savedInstanceState != null) menuItemId = savedInstanceState.getInt(ARG_CURRENT_ITEM_ID, 6000)
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(
            view.context,
            RecyclerView.VERTICAL,
            false
        )
        // The adapter starts empty and is filled by the DAO observer below. The callback stores
        // the clicked id before notifying the listener, so a later save keeps it.
        recyclerView.adapter = MenuAdapter(mutableListOf(), menuItemId, { item ->
            menuItemId = item.id ?: 6000
            listener?.onItemClicked(item)
        })

        // Observing with viewLifecycleOwner ties updates to the view's lifetime. Each emission is
        // mapped from database rows to domain categories and passed to addItems.
        categoryDao.getAll().observe(viewLifecycleOwner) {
            val recyclerView2: RecyclerView = requireView().findViewById(R.id.recyclerView)
            (recyclerView2.adapter as MenuAdapter).addItems(ArticlesMapper.Category.FromDb.map(it).toMutableList())
        }
    }

    override fun onResume() {
        super.onResume()
        // When no instance is selected, nothing here runs, and the buttons and bar keep their
        // layout state.
        val instance = AppSettingsManager.getSelectedInstance()?.instanceData
        if (instance != null) {
            // Set to true by any non-null URL. For example, if only instagramUrl is set, one
            // button is shown and the bar stays visible.
            var anyVisible = false
            instance.facebookUrl?.let { url ->
                anyVisible = true
                requireView().findViewById<ImageButton>(R.id.facebookButton).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        // The click may arrive after detach, when context is null, and then the
                        // link is not opened.
                        context?.openLinkExternally(url)
                    }
                }
            }
            instance.instagramUrl?.let { url ->
                anyVisible = true
                requireView().findViewById<ImageButton>(R.id.instagramButton).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        context?.openLinkExternally(url)
                    }
                }
            }
            instance.twitterUrl?.let { url ->
                anyVisible = true
                requireView().findViewById<ImageButton>(R.id.twitterButton).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        context?.openLinkExternally(url)
                    }
                }
            }
            instance.linkedinUrl?.let { url ->
                anyVisible = true
                requireView().findViewById<ImageButton>(R.id.linkedButton).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        context?.openLinkExternally(url)
                    }
                }
            }
            // Hide the social links bar when no link is configured
            requireView().findViewById<FrameLayout>(R.id.menu_bottom_view).apply {
                visibility = if(anyVisible) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(ARG_CURRENT_ITEM_ID, menuItemId)
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Reads the same key again after state restore, with the same 6000 fallback.
        if(savedInstanceState != null) menuItemId = savedInstanceState.getInt(ARG_CURRENT_ITEM_ID, 6000)
    }

    companion object {
        private const val ARG_CURRENT_ITEM_ID = "argCurrentItemId"
    }
}
