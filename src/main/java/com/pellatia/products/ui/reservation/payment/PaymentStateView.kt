/*
 * Shows the outcome of a payment as a full view with a title, hint text, picture and one button,
 * built from an inflated layout. Callers pick the outcome with successful or failed, which fill
 * the texts and image, record the outcome and make the view visible; hide removes it from the
 * layout. The button reports the most recently recorded outcome through onClick.
 */
package com.pellatia.products.ui.reservation.payment

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.pellatia.products.R

class PaymentStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    lateinit var titleTextView: TextView
    lateinit var subtitleTextView: TextView
    lateinit var imageView: ImageView
    lateinit var submit: MaterialButton

    /**
     * Called with true after successful and false after failed; if nothing set it, button taps do
     * nothing.
     */
    var onClick: ((Boolean) -> Unit)? = null

    /**
     * Stays false until successful is called, so a tap before either method reports failure.
     */
    private var isSuccess: Boolean = false

    init {

        inflate(context, R.layout.view_payment_state_view, this)

        titleTextView = findViewById(R.id.titleTextView)
        subtitleTextView = findViewById(R.id.subtitleTextView)
        imageView = findViewById(R.id.imageView)
        submit = findViewById(R.id.button)

        background = ContextCompat.getDrawable(context, R.color.colorSurface)
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorSurface))

        initButton()
    }

    private fun initButton() {
        submit.setOnClickListener {
            onClick?.invoke(isSuccess)
        }
    }

    fun failed(subtitle: String, buttonText: String) {
        isSuccess = false

        titleTextView.text = context.getString(R.string.thanks_payment_failed)
        subtitleTextView.text = subtitle

        imageView.setImageResource(R.drawable.pelican_confused)
        submit.text = buttonText

        visibility = VISIBLE
    }

    fun successful(subtitle: String, buttonText: String) {
        isSuccess = true

        titleTextView.text = context.getString(R.string.thanks_payment_successful)
        subtitleTextView.text = subtitle

        imageView.setImageResource(R.drawable.pelican_sunbed)
        submit.text = buttonText

        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }
}
