/*
 * Shows a row with a position icon and a chip group of selected airports, plus a hint label that
 * is visible only when there are none. The init block inflates the layout, reads position, hint
 * and invalid colour from XML, and then calls prepareView to bind everything once. Later,
 * assigning items triggers updateAirports, which rebuilds the chips only when the airports tagged
 * on the existing chips differ from the new list. Each chip's close icon passes its airport to
 * onClick. Tapping a chip or the row passes null.
 */
package com.pellatia.flight.ui.custom.flight

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.FlightObject
import timber.log.Timber

@SuppressLint("SetTextI18n")
class FlightAirportView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    private fun prepareView() {
        // Top uses the to_point icon; Middle and Bottom share from_point.
        val pointIcon = when (position) {
            Position.Top -> R.drawable.to_point
            Position.Middle -> R.drawable.from_point
            Position.Bottom -> R.drawable.from_point
        }
        val icon = AppCompatResources.getDrawable(context, pointIcon)
        prefixImageView.setImageDrawable(icon)
        rootLayout.setOnClickListener { onClick?.invoke(null) }
        labelTextView.text = chipsHint
        // A chip can be single-selected, but the group may also have no selection.
        chipGroup.isSelectionRequired = false
        chipGroup.isSingleSelection = true
        updateAirports()
    }

    var position: Position = Position.Top
    private var invalidColor: Int = Color.RED

    enum class Position(var value: Int) {
        Top(0),
        Middle(1),
        Bottom(2);

        companion object {
            fun fromValue(value: Int): Position {
                // first throws NoSuchElementException when no entry matches. For example, an XML
                // value of 5 fails here.
                return values().first { it.value == value }
            }
        }
    }


    /**
     * The initializer writes the backing field directly, so this setter, which touches
     * labelTextView, does not run before init has found the views.
     */
    var items: MutableList<FlightObject>? = mutableListOf()
        set(value) {
            field = value
            labelTextView.isVisible = value.isNullOrEmpty()
            updateAirports()
        }
    var currentItems: List<FlightObject>? = emptyList()
    var onClick: ((FlightObject?) -> Unit)? = null

    private fun updateAirports() {
        // A lazy sequence of the chips' tags; a tag that is not a FlightObject becomes null.
        val existingItems = chipGroup.children.map { (it?.tag) as? FlightObject }
        // The comparison uses list equality in order. Chips tagged A, B against items [A, B] cause
        // no rebuild, while [B, A] or a null items list clears the group. With null items, nothing
        // is added back.
        if (!existingItems.asIterable().toMutableList().equals(items)) {
            chipGroup.removeAllViews()
            items?.forEach {
                // The list size decides the chip text: with more than one airport each chip shows
                // only the code, otherwise chipText.
                val chip = prepareChip(it, items?.size ?: 0)
                chipGroup.addView(chip)
            }
        }
        labelTextView.isVisible = items.isNullOrEmpty()

    }

    private var chipsHint: String? = null

    fun isError(enable: Boolean) {
        // When error is off, the label returns to textColorTertiary; when on, it uses the colour
        // from XML or red.
        labelTextView.setTextColor(if (enable) invalidColor else ContextCompat.getColor(context, R.color.textColorTertiary))
    }

    private fun prepareChip(airport: FlightObject, count: Int = 0): Chip {
        // R.attr.airportChipStyle is passed as the default style attribute, so chip appearance
        // comes from the theme.
        return Chip(context, null, R.attr.airportChipStyle).apply {
            tag = airport
            text = if (count > 1) airport.code else airport.chipText
            setOnCloseIconClickListener {
                onClick?.invoke(airport)
            }
            setOnClickListener {
                onClick?.invoke(null)
            }

        }
    }

    lateinit var rootLayout: LinearLayout
    private lateinit var prefixImageView: ImageView
    private lateinit var horizontalContainerView: HorizontalScrollView
    private lateinit var contentContainerView: FrameLayout
    private lateinit var labelTextView: TextView
    private lateinit var chipGroup: ChipGroup

    init {
        inflate(context, R.layout.view_flights_airport, this)
        rootLayout = findViewById(R.id.rootLayout)
        prefixImageView = findViewById(R.id.prefixImageView)
        horizontalContainerView = findViewById(R.id.horizontalContainerView)
        contentContainerView = findViewById(R.id.contentContainerView)
        labelTextView = findViewById(R.id.labelTextView)
        chipGroup = findViewById(R.id.chipGroup)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.FlightAirportView, defStyleAttr, defStyleAttr)
            try {
                if (a.hasValue(R.styleable.FlightAirportView_position)) {
                    position = Position.fromValue(a.getInteger(R.styleable.FlightAirportView_position,0))
                }
                if (a.hasValue(R.styleable.FlightAirportView_chips_hint)) {
                    chipsHint = a.getString(R.styleable.FlightAirportView_chips_hint)
                }
                if (a.hasValue(R.styleable.FlightAirportView_invalid_color)) {
                    invalidColor = a.getColor(R.styleable.FlightAirportView_invalid_color, Color.RED)
                }
            } catch (ex: Exception) {
                Timber.e(ex)
            } finally {
                a.recycle()
            }
        }

        // Runs only after the views are found and the attributes read, since it uses position,
        // chipsHint and every view.
        prepareView()
    }
}
