/*
 * Shows a titled block of text rows that can collapse under its header. setItem stores a
 * TitledText, and viewPrepare builds one row per text entry through getBulletTextView and then
 * sets the container height from the expanded flag. Tapping the header while expandable toggles
 * that flag, which animates the container between 0 and WRAP_CONTENT height and turns the arrow.
 * setExpandable(false) makes the block a plain section that always shows its rows, with a larger
 * bold title and no indent.
 */
package com.pellatia.dynamiccombinations.ui.custom

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.caltadex.common.utils.extensions.dpToPx
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.data.models.TitledText
import com.pellatia.dynamiccombinations.ui.fragments.GalleryFragmentDataModel
import com.pellatia.dynamiccombinations.util.getBulletTextView

class ExpandableTitledTextView(context: Context, attrs: AttributeSet? = null) :
	LinearLayout(context, attrs) {

	private val titleTextView: TextView
	val textItemsContainer: ViewGroup
	private val topLayout: ViewGroup
	private val arrowImageView: ImageView

	private var expandable = true
	private var expanded = false

	private var item: TitledText? = null

	init {
		inflate(context, R.layout.expandable_titled_text, this)

		titleTextView = findViewById(R.id.titleTextView)
		textItemsContainer = findViewById(R.id.textItemsContainer)
		topLayout = findViewById(R.id.topLayout)
		arrowImageView = findViewById(R.id.arrowImageView)

		topLayout.setOnClickListener {
			if (expandable) expand()
		}

		viewPrepare()
	}

	fun setExpandable(isExpandable: Boolean) {
		this.expandable = isExpandable
		updateViewsExpandable()
	}

	private fun updateViewsExpandable() {
		arrowImageView.visibility = if (expandable) View.VISIBLE else View.GONE
		// When not expandable the container is forced open; switching back to expandable keeps
		// that height until the next toggle or setItem.
		if (!expandable)
			textItemsContainer.layoutParams.height = LayoutParams.WRAP_CONTENT
		// Expandable headers use 16 sp semibold with the rows indented 6 dp on the left; plain
		// headers use 18 sp bold with no indent.
		val sizeCollapsed = 16f
		val sizeExpanded = 18f
		titleTextView.setTextSize(
			TypedValue.COMPLEX_UNIT_SP,
			if (expandable) sizeCollapsed else sizeExpanded
		)

		val latoBold = ResourcesCompat.getFont(context, R.font.lato_bold)
		val latoSemibold = ResourcesCompat.getFont(context, R.font.lato_semibold)
		titleTextView.typeface = if (expandable) latoSemibold else latoBold
		textItemsContainer.setPadding(
			if (expandable) 6.dpToPx.toInt() else 0, 0, 0, 0
		)
	}

	private fun expand() {
		expanded = !expanded
		updateContentVisibility()
	}

	private fun updateContentVisibility() {

		// The container must already have a LayoutTransition, because this value is used without a
		// null check.
		val transition = textItemsContainer.layoutTransition
		val transitionType = LayoutTransition.CHANGING
		transition.enableTransitionType(transitionType)
		transition.setDuration(250)
		transition.setInterpolator(transitionType, OvershootInterpolator(1.0f))

		textItemsContainer.layoutParams.height =
			if (expanded) LayoutParams.WRAP_CONTENT else 0
		textItemsContainer.requestLayout()

		// prevent rapid clicking
		topLayout.isClickable = false
		// Each tap adds 180 degrees to the arrow, and the header is blocked until the 125 ms turn
		// ends.
		arrowImageView.animate()
			.rotationBy(180f)
			.withEndAction { topLayout.isClickable = true }
			.setDuration(125)
			.setInterpolator(LinearInterpolator())
	}

	private fun viewPrepare() {
		this.item?.let { item ->
			titleTextView.text = item.title

			textItemsContainer.removeAllViews()
			// Entries that are null or have null text are skipped, and only the Bullet type is
			// drawn with a bullet.
			item.textItems?.forEach {
				it?.text?.let { text ->
					val isBullet =
						(it.type == GalleryFragmentDataModel.StructuredContentType.Bullet)
					textItemsContainer.addView(
						getBulletTextView(
							text,
							isBullet,
							getContext()
						)
					)
				}
			}
		}

		// updateViewsExpandable runs next and overrides this to WRAP_CONTENT when not expandable;
		// during init item is null, so this only collapses the empty container.
		textItemsContainer.layoutParams.height = if (expanded) LayoutParams.WRAP_CONTENT else 0
		updateViewsExpandable()
		requestLayout()
	}

	fun setItem(item: TitledText) {
		this.item = item
		viewPrepare()
		invalidate()
	}
}
