/*
 * Shows a text that starts truncated and opens to its full form on tap when it is longer than
 * collapsedMaxLines lines. textViewEllipsized is capped at that many lines and textView is not,
 * both hold the same text, and one of them is visible at a time. initView copies the XML
 * attributes to both and posts initExpandability, which compares textView's line count with the
 * cap to pick the visible view and the click behaviour. setText runs that check again for new text
 * or shows the full view at once when expandability is off.
 */
package com.pellatia.dynamiccombinations.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pellatia.dynamiccombinations.R

class ExpandableTextView : LinearLayout {
	private val DEFAULT_TEXT_SIZE_SP = 13f

	private var expandable = true
	private var collapsedMaxLines: Int? = null

	/**
	 * Every constructor inflates the layout and reads the attributes.
	 */
	constructor(context: Context) : super(context) {
		initView(context, null)
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		initView(context, attrs)
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
		context,
		attrs,
		defStyleAttr
	) {
		initView(context, attrs)
	}


	private fun initView(ctx: Context, attrs: AttributeSet?) {
		inflate(ctx, R.layout.view_expandable_text, this)
		val typeArray = ctx.theme.obtainStyledAttributes(
			attrs, R.styleable.ExpandableTextView,
			0, 0
		)
		try {
			val text = typeArray.getString(R.styleable.ExpandableTextView_text)
			val color = typeArray.getColor(
				R.styleable.ExpandableTextView_textColor,
				ContextCompat.getColor(ctx, R.color.textColorPrimary)
			)
			// getDimension already returns pixels, so a given size is applied as PX; otherwise the
			// size is 13 sp.
			val textSize = if (typeArray.hasValue(R.styleable.ExpandableTextView_textSize))
				typeArray.getDimension(R.styleable.ExpandableTextView_textSize, 0f)
			else null

			findViewById<TextView>(R.id.textViewEllipsized).apply {
				setText(text)
				setTextColor(color)
				if (textSize != null) setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
				else setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP)
			}
			findViewById<TextView>(R.id.textView).apply {
				setText(text)
				setTextColor(color)
				if (textSize != null) setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
				else setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP)
			}

			// With the default of 2000, text becomes expandable only past 2000 lines.
			collapsedMaxLines =
				typeArray.getInt(R.styleable.ExpandableTextView_collapsedMaxLines, 2000)
			findViewById<TextView>(R.id.textViewEllipsized).maxLines = collapsedMaxLines!!

			// Deferred because TextView.getLineCount is 0 until the view has a layout.
			post { initExpandability() }
		} finally {
			typeArray.recycle()
		}
	}

	private fun initExpandability() {
		val textViewEllipsized = findViewById<TextView>(R.id.textViewEllipsized)

		val maxLines = textViewEllipsized.maxLines
		textViewEllipsized.maxLines = Int.MAX_VALUE
		collapsedMaxLines?.let { collapsedMaxLines1 ->
			expandable = expandable&&findViewById<TextView>(R.id.textView)
				.let { it.lineCount > collapsedMaxLines1 }
			// The empty listener in the other branch replaces a toggle set by an earlier check.
			if (expandable) setOnClickListener {
				expandTextView()
			}
			else setOnClickListener {  }
		}
		textViewEllipsized.maxLines = maxLines


		findViewById<View>(R.id.textView).visibility =
			if (expandable) View.GONE else View.VISIBLE
		textViewEllipsized.visibility =
			if (expandable) View.VISIBLE else View.GONE
	}

	/**
	 * Flips each view on its own, so this relies on exactly one of them being visible beforehand.
	 */
	private fun expandTextView() {
		val textView = findViewById<TextView>(R.id.textView)
		textView.visibility = if(textView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
		val textViewEllipsized = findViewById<TextView>(R.id.textViewEllipsized)
		textViewEllipsized.visibility = if(textViewEllipsized.visibility == View.VISIBLE) View.GONE else View.VISIBLE
	}

	fun setText(text: String?, expandable: Boolean = true) {
		findViewById<TextView>(R.id.textView).setText(text)
		findViewById<TextView>(R.id.textViewEllipsized).setText(text)

		this.expandable = expandable

		if(expandable)
			post { initExpandability() }
		else {
			findViewById<View>(R.id.textView).visibility = View.VISIBLE
			findViewById<View>(R.id.textViewEllipsized).visibility = View.GONE
		}
	}
}
