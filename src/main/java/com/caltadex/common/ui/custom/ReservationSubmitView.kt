/*
 * A LinearLayout that shows a reservation submission as loading, success or error. Each show
 * method makes the view visible and rewrites the logo, title, subtitle, progress bar and button
 * from one inflated layout, so the most recent call decides what is shown. Only loading starts the
 * logo's pulse animation, and the other two states clear it. Callers can swap the logo image
 * through Coil and attach one click action to the button.
 */
package com.caltadex.common.ui.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import coil.Coil
import coil.request.ImageRequest

import com.caltadex.common.R

class ReservationSubmitView(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        // Inflates the layout with this view as parent, so the findViewById lookups in every other
        // method search these children.
        inflate(context, R.layout.view_reservation_submit, this)
    }

    fun showLoading() {
        visibility = View.VISIBLE
        // Unlike success and error, loading keeps whatever logo image was last set and only
        // animates it.
        logoLoading(true)
        findViewById<TextView>(R.id.titleView).apply {
            setText(R.string.reservation_in_progress)
            setTextColor(ContextCompat.getColor(this.context, R.color.textColorPrimary))
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.subtitleView).apply {
            setText(R.string.reservation_in_progress_hint)
            visibility = View.VISIBLE
        }
        findViewById<ProgressBar>(R.id.progressBar).apply {
            visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.closeButton).apply {
            // The button is hidden while the request runs, so it cannot be tapped until a result
            // state shows it again.
            visibility = View.GONE
        }
    }

    fun showSuccess(buttonText: String? = null) {
        visibility = View.VISIBLE
        findViewById<ImageView>(R.id.logoView).apply {
            setImageResource(R.drawable.pelican_thumbsup)
        }
        findViewById<TextView>(R.id.titleView).apply {
            setText(R.string.reservation_success)
            setTextColor(ContextCompat.getColor(this.context, R.color.positiveForeground))
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.subtitleView).apply {
            setText(R.string.reservation_success_hint)
            visibility = View.VISIBLE
        }
        findViewById<ProgressBar>(R.id.progressBar).apply {
            visibility = View.GONE
        }
        findViewById<Button>(R.id.closeButton).apply {
            visibility = View.VISIBLE
            isEnabled = true
            // Falls back to the pay label, so showSuccess() shows R.string.reservation_pay while
            // showSuccess("Done") shows "Done".
            text = buttonText ?: context.getString(R.string.reservation_pay)
        }
        logoLoading(false)
    }

    fun showError() {
        visibility = View.VISIBLE
        findViewById<ImageView>(R.id.logoView).apply {
            setImageResource(R.drawable.pelican_confused)
        }
        findViewById<TextView>(R.id.titleView).apply {
            setText(R.string.reservation_failed)
            setTextColor(
                ContextCompat.getColor(
                    this.context, R.color.calendarNegativeForeground
                )
            )
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.subtitleView).apply {
            // Clears and hides the subtitle so an earlier hint does not remain under the failure
            // title.
            setText("")
            visibility = View.GONE
        }
        findViewById<ProgressBar>(R.id.progressBar).apply {
            visibility = View.GONE
        }
        findViewById<Button>(R.id.closeButton).apply {
            visibility = View.VISIBLE
            isEnabled = true
            setText(R.string.order_back)
        }
        logoLoading(false)
    }

    /**
     * True starts the pulse on the logo and false clears any running animation on it.
     */
    private fun logoLoading(enable: Boolean) {
        if (enable) {
            findViewById<ImageView>(R.id.logoView).apply {
                startAnimation(AnimationUtils.loadAnimation(context, R.anim.pulse))
            }
        } else {
            findViewById<ImageView>(R.id.logoView).apply {
                clearAnimation()
            }
        }
    }

    fun loadImage(drawable: Drawable?) {
        findViewById<ImageView>(R.id.logoView).apply {
            // The request is enqueued, so the logo changes asynchronously after this method
            // returns.
            Coil.imageLoader(context).enqueue(ImageRequest.Builder(context).data(drawable).target(this).build())
        }
    }

    fun setOnButtonClickedListener(l: OnClickListener) {
        // One button acts as pay or back depending on state, so this single listener serves both,
        // and a later call replaces it.
        findViewById<Button>(R.id.closeButton).setOnClickListener(l)
    }

}
