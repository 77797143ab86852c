/*
 * Offers a toggle between one choice for all passengers and per-passenger choices, and shows a
 * horizontal row of passenger items in per-passenger mode. XML attributes set the title for each
 * mode and the button text, falling back to string resources when absent. The change button flips
 * variant, whose setter shows or hides the bottom container and refreshes the title, then reports
 * the new variant through onChangeClicked. Assigning data rebuilds the row with one
 * PassengerSelectionView per Selection, whose taps are forwarded through onItemClicked.
 */
package com.pellatia.flight.ui.custom.passenger

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.Selection

class PassengerChooseView : LinearLayout{
    enum class Variant(val value: Int){
        SameForEveryOne(0),
        Individual(1);
        companion object{
            /**
             * Looks up by stored number, so fromValue(1) returns Individual; a number with no
             * match makes first throw NoSuchElementException.
             */
            fun fromValue(value: Int): Variant = Variant.values().first { value == it.value }
        }
    }


    private var titleTextView: TextView? = null
    private var changeButton: Button? = null
    private var bottomContainer: LinearLayout? = null
    private var horizontalContainerView: LinearLayout? = null
    private var horizontalScrollView: HorizontalScrollView? = null

    private var expandedText: String? = null
    private var collapsedText: String? = null
    private var buttonText: String? = null

    private var menu: Int? = null

    /**
     * The setter does not run for this default, so the bottom container keeps the layout's
     * visibility until variant is first assigned.
     */
    var variant: Variant = Variant.SameForEveryOne
        set(value) {
            field = value
            bottomContainer?.isVisible = value == Variant.Individual
            updateView()
        }

    var onChangeClicked: ((Variant)  -> Unit)? = null
    var onItemClicked: ((Selection) -> Unit)? = null


    /**
     * Every assignment, even of an equal list, discards and recreates all passenger items.
     */
    var data: List<Selection> = mutableListOf()
        set(value) {
            field = value
            setupList()
        }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        inflate(context, R.layout.view_passenger_container, this)
        titleTextView = findViewById(R.id.titleTextView)
        changeButton = findViewById(R.id.changeButton)
        bottomContainer = findViewById(R.id.bottomContainer)
        horizontalContainerView = findViewById(R.id.horizontalContainerView)
        horizontalScrollView = findViewById(R.id.horizontalView)

        // Each text uses the XML attribute when present and a default string otherwise; the
        // TypedArray is recycled only after all three reads.
        val array = context.obtainStyledAttributes(attrs, R.styleable.PassengerChooseView, defStyle, 0)
        expandedText = if (array.hasValue(R.styleable.PassengerChooseView_expanded_text))
            array.getString(R.styleable.PassengerChooseView_expanded_text)
        else
            context.getString(R.string.common_individual_baggage_for_passengers)

        collapsedText = if (array.hasValue(R.styleable.PassengerChooseView_collapsed_text))
            array.getString(R.styleable.PassengerChooseView_collapsed_text)
        else
            context.getString(R.string.common_same_baggage_for_all_passengers)

        buttonText = if (array.hasValue(R.styleable.PassengerChooseView_button_text))
            array.getString(R.styleable.PassengerChooseView_button_text)
        else
            context.getString(R.string.common_change)

        array.recycle()

        prepareView()
    }

    private fun prepareView() {
        changeButton?.apply {
            setOnClickListener {
                // Assigning through the setter updates visibility and title before onChangeClicked
                // receives the new value.
                variant = if (variant == Variant.Individual)
                    Variant.SameForEveryOne
                else
                    Variant.Individual
                onChangeClicked?.invoke(variant)

                updateView()
            }
            setTextColor(ContextCompat.getColor(this@PassengerChooseView.context, R.color.secondaryColor))
        }

        updateView()
    }

    private fun updateView(){
        titleTextView?.text =
            if (variant == Variant.Individual) expandedText else collapsedText
    }

    private fun setupList() {
        horizontalContainerView?.run {
            // Clearing first keeps the row at exactly one child per Selection in data.
            removeAllViews()

            data.forEach { item ->
                val selection = PassengerSelectionView(context)
                selection.data = item
                selection.onClick = { _, item ->
                    onItemClicked?.invoke(item)
                }

                addView(selection)
            }
            updateView()
            requestLayout()
        }
    }
}
