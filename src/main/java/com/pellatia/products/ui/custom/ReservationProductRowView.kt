/*
 * A row for one reserved product showing a title looked up by the product type, the product name
 * in parentheses and a paid or not-paid label in a matching color. Each assignment to
 * `productView` redraws the row. The render during construction runs with no product, so it shows
 * empty texts and the not-paid label.
 */
package com.pellatia.products.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.caltadex.common.utils.extensions.getStringResourceByName
import com.pellatia.products.R
import com.pellatia.products.database.entity.reservation.ReservationProductViewEntity

class ReservationProductRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * The setter redraws on every assignment, including null, which falls back to the not-paid
     * state.
     */
    var productView: ReservationProductViewEntity? = null
        set(value) {
            field = value
            prepareView()
        }

    /**
     * Both colors are resolved once from the construction context and reused on every redraw.
     */
    private val paidColor = ContextCompat.getColor(context, R.color.positiveForeground)
    private val unpaidColor = ContextCompat.getColor(context, R.color.calendarNegativeForeground)

    private lateinit var titleTextView: TextView
    private lateinit var descriptionTextView: TextView
    private lateinit var paymentStatusTextView: TextView

    init {
        inflate(context, R.layout.view_reservation_product_row, this)
        titleTextView = findViewById(R.id.text1)
        descriptionTextView = findViewById(R.id.text2)
        paymentStatusTextView = findViewById(R.id.text3)
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ReservationProductRowView, 0, 0
        )
        try {
            prepareView()
        } finally {
            typedArray.recycle()
        }
    }

    private fun prepareView() {
        titleTextView.text = productView?.productType?.getStringResourceByName()
        // A name "Extra bag" displays as "(Extra bag)". A null product or name leaves the
        // description empty.
        descriptionTextView.text = productView?.name?.let { "($it)" }
        // Only an explicit true counts as paid. A null product, or any other value, selects the
        // not-paid text and color.
        if (productView?.isPaid == true) {
            paymentStatusTextView.text = paymentStatusTextView.context.getString(R.string.reservations_reservation_paid)
            paymentStatusTextView.setTextColor(paidColor)
        } else {
            paymentStatusTextView.text = paymentStatusTextView.context.getString(R.string.reservations_reservation_not_paid)
            paymentStatusTextView.setTextColor(unpaidColor)
        }
        // The text and color calls above already update the view, and this requests a redraw of
        // the row itself as well.
        invalidate()
    }
}
