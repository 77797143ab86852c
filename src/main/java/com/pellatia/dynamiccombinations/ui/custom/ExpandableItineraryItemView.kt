/*
 * Shows one itinerary cell: a header with a title and arrow above a collapsible list of row views,
 * with connector lines and a symbol image beside it. setItems stores the items and a title, then
 * viewPrepare rebuilds one ItineraryRowItem per item and applies the expandable state. Tapping the
 * header while expandable flips expanded, which animates the content height between 0 and
 * WRAP_CONTENT and turns the arrow. Checkbox changes in any row are passed to checkChangedListener
 * with that row's item code.
 */
package com.pellatia.dynamiccombinations.ui.custom

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import coil.Coil
import coil.request.ImageRequest
import com.pellatia.dynamiccombinations.R

class ExpandableItineraryItemView(context: Context, attrs: AttributeSet) :
	ConstraintLayout(context, attrs) {

	private val titleTextView: TextView
	private val contentLayout: ViewGroup
	private val topLayout: ViewGroup
	private val arrowImageView: ImageView

	// cell's shape with connection
	private val topConnectionView: View
	private val symbolImageView: ImageView
	private val bottomConnectionView: View

	/**
	 * Shown only when viewPrepare runs, so assigning it directly does not change titleTextView.
	 */
	var title: String? = null
	private var items: List<ItineraryItem>? = null

	var checkChangedListener: ((code: String?, checked: Boolean) -> Unit)? = null


	/**
	 * setItems sets this to false for an empty list, so an empty cell cannot be opened and shows
	 * no arrow.
	 */
	private var expandable = true
	private var expanded = false

	init {
		inflate(context, R.layout.expandable_itinerary_item_view, this)
		titleTextView = findViewById(R.id.titleTextView)
		contentLayout = findViewById(R.id.contentLayout)
		topLayout = findViewById(R.id.topLayout)
		arrowImageView = findViewById(R.id.arrowImageView)
		topConnectionView = findViewById(R.id.topConnectionView)
		symbolImageView = findViewById(R.id.symbolImageView)
		bottomConnectionView = findViewById(R.id.bottomConnectionView)

		topLayout.setOnClickListener {
			if (expandable) expand()
		}

		viewPrepare()
	}

	private fun expand() {
		expanded = !expanded
		updateContentVisibility()
	}

	private fun updateContentVisibility() {
		// layoutTransition is used without a null check, so contentLayout must already have a
		// LayoutTransition; CHANGING is the type that animates a child's size change.
		val transition = contentLayout.layoutTransition
		val transitionType = LayoutTransition.CHANGING
		transition.enableTransitionType(transitionType)
		transition.setDuration(250)
		transition.setInterpolator(transitionType, OvershootInterpolator(1.0f))

		contentLayout.layoutParams.height = if (expanded) ViewGroup.LayoutParams.WRAP_CONTENT else 0
		contentLayout.requestLayout()

		// prevent rapid clicking
		topLayout.isClickable = false
		// Each toggle adds 180 degrees, so the arrow faces one way when collapsed and the other
		// when expanded; the header takes clicks again only after the 125 ms rotation ends.
		arrowImageView.animate()
			.rotationBy(180f)
			.withEndAction { topLayout.isClickable = true }
			.setDuration(125)
			.setInterpolator(LinearInterpolator())
	}

	private fun viewPrepare() {
		titleTextView.text = title
		contentLayout.removeAllViews()
		if (items != null) {
			if (items!!.isNotEmpty()) {
				itemsEmpty(false)
				items!!.forEach {
					addItemView(it)
				}
			} else {
				itemsEmpty(true)
			}
		} else {
			itemsEmpty(true)
		}
		// Runs after itemsEmpty, so the expandable flag decides the final arrow visibility.
		updateViewsExpandable()

		requestLayout()
	}

	/**
	 * The row is inflated with no parent, so its root layout attributes are not applied and
	 * addView gives it default ones.
	 */
	private fun addItemView(item: ItineraryItem) {
		(LayoutInflater.from(this.context).inflate(
			R.layout.itenerary_row_item_view,
			null
		) as ItineraryRowItem)
			.apply {
				setItem(item)
				contentLayout.addView(this)
				// Attached after setItem, so a checkbox change made while binding the row does not
				// reach checkChangedListener.
				checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
					checkChangedListener?.invoke(item.code, isChecked)
				}
			}
	}

	private fun itemsEmpty(isEmpty: Boolean) {
		arrowImageView.visibility = if (isEmpty) View.GONE else View.VISIBLE
	}

	fun setItems(items: List<ItineraryItem>, title: String? = null) {
		if(title == null) {
			// With no title given, the title is the checked items joined by ", ", and an empty
			// selection gives an empty title.
			val selectedItems = items.filter { it.checked }
			this.title = selectedItems.joinToString(", ")
		} else {
			this.title = title
		}
		this.items = items
		expandable = items.isNotEmpty()
		viewPrepare()
		invalidate()
	}

	fun setExpandable(isExpandable: Boolean) {
		this.expandable = isExpandable
		updateViewsExpandable()
	}

	private fun updateViewsExpandable() {
		contentLayout.visibility = if (expandable) View.VISIBLE else View.GONE
		arrowImageView.visibility = if (expandable) View.VISIBLE else View.GONE
	}

	fun showTopConnection(isShown: Boolean) {
		topConnectionView.visibility = if (isShown) View.VISIBLE else View.INVISIBLE
	}

	fun showBottomConnection(isShown: Boolean) {
		bottomConnectionView.visibility = if (isShown) View.VISIBLE else View.INVISIBLE
	}

	/**
	 * Coil loads the resource asynchronously, so the image can appear after this returns.
	 */
	fun setSymbolImage(@DrawableRes imageRes: Int) {
		val loader = Coil.imageLoader(symbolImageView.context)
		val request = ImageRequest.Builder(symbolImageView.context)
			.data(imageRes)
			.target(symbolImageView)
			.build()
		loader.enqueue(request)
	}

}
