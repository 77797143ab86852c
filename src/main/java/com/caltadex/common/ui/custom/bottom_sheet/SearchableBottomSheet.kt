/*
 * Provides a generic bottom sheet dialog fragment whose toolbar search field passes each typed
 * text to subclass search logic and reports picked items through onSelect. onViewCreated wires the
 * toolbar, the search view and the subclass list in that order. A search with no query then runs
 * once the activity exists. onStart captures the window's dim, attaches a slide callback that
 * fades the dim and shrinks the top padding as the sheet expands, and registers a keyboard
 * listener that pads the list while the keyboard shows. onDestroy detaches both.
 */
package com.caltadex.common.ui.custom.bottom_sheet

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.caltadex.common.R
import com.caltadex.common.ui.base.PeliBottomSheet
import com.caltadex.common.utils.extensions.pxToDp
import com.caltadex.common.utils.extensions.pxi
import com.caltadex.common.utils.extensions.getScreenHeight
import com.caltadex.common.utils.extensions.isKeyboardOpen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import timber.log.Timber

abstract class SearchableBottomSheet<T> : PeliBottomSheet(), CoroutineScope by MainScope() {
    override val layoutId: Int = R.layout.bottomsheet_search
    lateinit var toolbar: Toolbar
    lateinit var searchView: SearchView
    lateinit var unregistrar: Unregistrar
    var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null
    /**
     * Base dim captured in onStart; onSlide scales from this stored value rather than from the
     * window's current dim, so repeated slides don't compound the fade.
     */
    var currentDimAmount: Float = 0.6f
    var heightOfKeyboard = 0
    /**
     * Container top padding at half expansion or below; onSlide reduces it linearly to zero at
     * full expansion.
     */
    var paddingTop = 8.pxi

    var onSelect: ((T) -> Unit)? = null

    abstract fun search(query: String? = null)
    abstract fun setupRecyclerView(view: View)
    abstract fun updateRecyclerView(list: List<T>)

    var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                Timber.i("isKeyboardOPen: ${isKeyboardOpen()} newState: $newState")
                if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    Timber.i("isKeyboardOPen: ${isKeyboardOpen()}")

                    isKeyboardOpen()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Negative offsets mean the sheet is below its collapsed position, so dim and
                // padding keep their base values. From 0 to 1 both shrink linearly; for example,
                // base dim 0.6 at offset 0.5 gives 0.3, and a padding of 20 at offset 0.25 gives
                // 15.
                val newDimAmount =
                    if (slideOffset < 0) currentDimAmount else currentDimAmount * (1 - slideOffset)

                val newTopPadding = if (slideOffset < 0) {
                    paddingTop
                } else {
                    (paddingTop * (1 - slideOffset)).toInt()
                }
                setDimAmount(newDimAmount)

                Timber.i("slideOffset: $slideOffset topPadding: $newTopPadding")
                requireView().findViewById<LinearLayout>(R.id.bottomSheetContainer)
                    .setPadding(0, newTopPadding, 0, 0)
            }
        }

    /**
     * Only a BottomSheetDialog exposes a behavior; for any other dialog the behavior stays null
     * and the null-safe calls elsewhere do nothing.
     */
    private fun setupListeners() {
        dialog?.let {
            if (it is BottomSheetDialog) {
                bottomSheetBehavior = it.behavior
                bottomSheetBehavior?.addBottomSheetCallback(bottomSheetCallback)
            }
        }
    }

    open fun setupToolbar(view: View) {
        // Every menu click reports itself handled; the search action fully expands the sheet so
        // the field and list have room.
        toolbar = view.findViewById<Toolbar>(R.id.bottomSheetToolbar).apply {
            setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    android.R.id.home -> {
                        dismiss()
                    }
                    R.id.searchAction -> {
                        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
                return@setOnMenuItemClickListener true
            }

            // Navigation acts as back in two steps: a fully expanded sheet drops to half expanded,
            // and any other state dismisses.
            setNavigationOnClickListener {
                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                } else {
                    dismiss()
                }
            }
        }
    }

    private fun setupSearchView() {
        // Needs toolbar already assigned and a searchAction menu item whose action view is a
        // SearchView, otherwise the cast fails; Int.MAX_VALUE lets the field span the toolbar.
        searchView = toolbar.menu.findItem(R.id.searchAction).actionView as SearchView
        searchView.maxWidth = Int.MAX_VALUE
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting adds nothing because every keystroke already ran search through
            // onQueryTextChange.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                search(newText)
                return true
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: setupSearchView reads toolbar, and getKeyboardHeight needs the inflated
        // container view.
        setupToolbar(view)
        setupSearchView()
        setupRecyclerView(view)
        // Stores whatever heightOfKeyboard holds now; the layout listener registered inside keeps
        // overwriting the field on later layouts.
        this.heightOfKeyboard = getKeyboardHeight()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Initial search without a query
        search()
    }

    override fun onStart() {
        super.onStart()
        // Falls back to 0.6 when there is no dialog window.
        currentDimAmount = dialog?.window?.attributes?.dimAmount ?: 0.6f
        setupListeners()
        // onStart can run more than once, so the previous listener is unregistered first and only
        // one stays active.
        if (::unregistrar.isInitialized) unregistrar.unregister()
        unregistrar = KeyboardVisibilityEvent.registerEventListener(
            requireActivity(),
            object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(keyboardVisibility: Boolean) {
                    val r = Rect()
                    var keyboardHeight = 0
                    var minimumHeight = 0

                    val decorView = dialog?.window?.decorView
                    if (decorView != null) {
                        decorView.getWindowVisibleDisplayFrame(r)
                        // Height of the window below the visible frame; it is only logged here.
                        keyboardHeight = decorView.height - r.bottom
                    }

                    // While the keyboard shows, the container is held to at least the screen
                    // height and the list gets bottom padding of the stored keyboard height minus
                    // 72, so items can scroll above the keyboard; when it hides, both reset to 0.
                    if (keyboardVisibility) {
                        minimumHeight = getScreenHeight()
                    }

                    if (keyboardVisibility) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                            ?.setPadding(0, 0, 0, heightOfKeyboard - 72)
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                            ?.setPadding(0, 0, 0, 0)
                    }
                    Timber.i("keyboardVisibility: $keyboardVisibility min: $minimumHeight keyboardHeight: $keyboardHeight")
                    requireView().findViewById<LinearLayout>(R.id.bottomSheetContainer)?.minimumHeight =
                        minimumHeight
                }
            })
    }

    override fun onDestroy() {
        // Removes the keyboard listener and the slide callback so neither outlives the fragment.
        unregistrar.unregister()
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
        super.onDestroy()
    }

    private fun setDimAmount(dimAmount: Float) {
        // Reassigning window.attributes is what makes the window apply the new dim; below Lollipop
        // the dim is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog?.window?.let { window ->
                val layoutParams: WindowManager.LayoutParams = window.attributes
                layoutParams.dimAmount = dimAmount
                window.attributes = layoutParams
            }
        }
    }

    private fun getKeyboardHeight(): Int {
        val decorView = dialog?.window?.decorView

        requireView().findViewById<LinearLayout>(R.id.bottomSheetContainer)
            .viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val wr = Rect()
                decorView?.getWindowVisibleDisplayFrame(wr)
                // Root view height minus the visible frame height; for example, a 2000 px root
                // with a visible frame from 0 to 1200 gives 800. Any other area outside the frame,
                // such as a status bar, counts too, and with no decor view the result is 0.
                val newHeight = decorView?.rootView?.height?.minus(wr.bottom - wr.top) ?: 0
                Timber.d("newHeight: $newHeight dp: ${newHeight.pxToDp}")
                this@SearchableBottomSheet.heightOfKeyboard = newHeight
            }

        })
        return this.heightOfKeyboard
    }
}
