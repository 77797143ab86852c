/*
 * Drives article search from a text field. Each edit stores the query in SearchArticleViewModel
 * and fetches when the text is non-empty. The networkStatus LiveData then drives the StateView and
 * SearchAdapter through loading, results, empty, offline and error states. Choosing a result opens
 * ArticlesActivity with that keyword, either by tapping a row or by pressing Done when exactly one
 * result is shown. The query is saved to the instance state and put back into the view model on
 * restore.
 */
package com.caltadex.articles.ui.search

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.articles.R
import com.caltadex.articles.ui.list.ArticlesActivity
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.ui.base.BaseFragment
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.hideKeyboard
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.caltadex.common.utils.extensions.openKeyboard
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class SearchArticleFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_search
    private val viewModel: SearchArticleViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState != null) {
            // The key "argQuery" matches the one written in onSaveInstanceState.
            viewModel.query = savedInstanceState.getString("argQuery")
        }


        val backButton = view.findViewById<ImageButton>(R.id.backButton)
        backButton.setOnClickListener {
            hideKeyboard()
            activity?.finish()
        }

        val editText = view.findViewById<EditText>(R.id.searchEditText)
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                Timber.i("onQueryTextChange newText: $s")
                viewModel.query = s.toString()
                // Clearing the field updates the query but skips the fetch, so the previous
                // results stay on screen.
                if (!s.isNullOrEmpty()) viewModel.fetch()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The listener returns true, consuming the key, only for Done. Any other editor action is
        // left to default handling.
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                var recyclerView = requireView().findViewById(R.id.recyclerView) as RecyclerView
                val adapter = recyclerView.adapter as? SearchAdapter
                // This acts as if the single row were tapped: with one result it opens it, and
                // with zero or two or more nothing happens.
                if (adapter != null && adapter.itemCount == 1) {
                    var search = adapter.getItem(0)
                    if (search != null) adapter.onItemClicked?.invoke(search)
                }
            }
            actionId == EditorInfo.IME_ACTION_DONE
        }
        editText.hint = getString(R.string.articles_search_articles)
        editText.requestFocus()
        editText.openKeyboard()


        // Tapping a result hides the keyboard and starts ArticlesActivity with the keyword name, a
        // flag marking it as coming from search, and request code 101.
        val adapter = SearchAdapter(arrayListOf()) {
            hideKeyboard()
            val intent = Intent(activity, ArticlesActivity::class.java)
            intent.putExtra("argKeyword", it.name)
            intent.putExtra("keywordIsFromSearch", true)
            startActivityForResult(intent, 101)
        }
        val recyclerView = requireView().findViewById(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        val stateView = requireView().findViewById<StateView>(R.id.recyclerViewState)
        stateView.attacheContentView(recyclerView)
        // Retry shows the loading state right away, then fetches again with the current query.
        stateView.setOnClick {
            requireView().findViewById<StateView>(R.id.recyclerViewState).loading(true)
            viewModel.fetch()
        }

        // The observer is bound to the view lifecycle, so updates stop once the view is destroyed.
        viewModel.networkStatus.observe(viewLifecycleOwner, Observer { response ->
            when (response.status) {
                ApiResponse.Status.LOADING ->
                    requireView().findViewById<StateView>(R.id.recyclerViewState).loading(true)
                ApiResponse.Status.SUCCESS -> {
                    // Null data becomes an empty list, so the empty state shows instead of a
                    // crash.
                    adapter.items = response.data ?: arrayListOf()
                    adapter.notifyDataSetChanged()
                    requireView().findViewById<StateView>(R.id.recyclerViewState).empty(adapter.items.isEmpty())

                }
                ApiResponse.Status.ERROR -> {
                    // Offline errors get a retry that fetches again. Other errors show the error's
                    // message, which may be null.
                    if (!isInternetAvailable()) {
                        requireView().findViewById<StateView>(R.id.recyclerViewState)
                                .noInternet(true) { viewModel.fetch() }
                    } else {
                        requireView().findViewById<StateView>(R.id.recyclerViewState)
                                .error(true, response.error?.message)
                    }
                }
                // RESET needs no UI change.
                ApiResponse.Status.RESET -> {}
            }
        })

    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The query is saved before calling super so it lands in the same bundle that
        // onViewCreated reads.
        outState.putString("argQuery", viewModel.query)
        super.onSaveInstanceState(outState)
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment SearchArticleFragment.
         */
        fun newInstance() = SearchArticleFragment()
    }
}
