/*
 * Builds its view tree in code: a centred column of progress bar, title, message and two buttons
 * on an opaque background, hidden at first. Each state method either passes that state's texts and
 * action to showState or, given false, calls show(false). Because showState sets every part each
 * time, nothing of the previous state stays behind. Listeners and the content view should be set
 * before the first state is shown, since the fallback action and the second button's visibility
 * are taken at the moment a state is shown.
 */
package com.caltadex.common.ui.custom

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.caltadex.common.R
import com.caltadex.common.utils.extensions.pxi

/**
 * Shows one state at a time in place of its content view: loading, empty, error, no internet,
 * success and the flight-specific messages. Every state method takes isOnScreen first; false
 * hides the view and shows the content again.
 *
 * The first button runs the callback given with the state, or else the listener from setOnClick.
 * The second button, shown with the error and no-internet states once setOnSecondClick was called,
 * runs that listener.
 */
class StateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Visible only in the loading state.
     */
    private val progressBar = ProgressBar(context)

    private val titleTextView = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 18f
        setTypeface(typeface, Typeface.BOLD)
        setTextColor(ContextCompat.getColorStateList(context, R.color.textColorPrimary))
    }

    private val messageTextView = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 14f
        setTextColor(ContextCompat.getColorStateList(context, R.color.textColorSecondary))
    }

    private val firstButton = MaterialButton(context)

    /**
     * Its listener is looked up at click time, while whether it shows is settled in showState.
     */
    private val secondButton = MaterialButton(context)

    /**
     * While null, show() only changes this view's own visibility.
     */
    private var contentView: View? = null

    /**
     * Read when a state is shown and copied into firstAction, so a later setOnClick does not
     * change the state already on screen.
     */
    private var onClick: (() -> Unit)? = null

    private var onSecondClick: (() -> Unit)? = null

    /**
     * The first button's action for the state now shown.
     */
    private var firstAction: (() -> Unit)? = null

    init {
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(24.pxi, 24.pxi, 24.pxi, 24.pxi)
        }
        container.addView(progressBar, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        container.addView(titleTextView, textParams())
        container.addView(messageTextView, textParams())
        container.addView(firstButton, buttonParams())
        container.addView(secondButton, buttonParams())
        // Full width and wrapped height, centred vertically and horizontally in the frame.
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        // Reads firstAction at click time, so a tap always runs the action of the state on screen.
        firstButton.setOnClickListener { firstAction?.invoke() }
        secondButton.setOnClickListener { onSecondClick?.invoke() }
        // The only text this button ever gets; no state changes it.
        secondButton.text = context.getString(R.string.common_close)

        setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackground))
        // Clickable, so touches don't reach the content below while a state is shown.
        isClickable = true
        // GONE at first; the content view is left as it is until a state method runs.
        visibility = GONE
    }

    /**
     * A new params object per call, so each text view owns its own; full width lets the centred
     * gravity work across the whole column.
     */
    private fun textParams() = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
        topMargin = 8.pxi
    }

    private fun buttonParams() = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
        topMargin = 16.pxi
    }

    /**
     * The view this one replaces: it is hidden while a state is shown and shown again otherwise.
     */
    fun attacheContentView(view: View) {
        // Visibility changes only at the next show call, not here.
        contentView = view
    }

    /**
     * Default action of the first button for states shown without their own callback.
     */
    fun setOnClick(listener: () -> Unit) {
        // Takes effect for states shown after this call.
        onClick = listener
    }

    fun setOnSecondClick(listener: () -> Unit) {
        // Also decides whether error and noInternet show the second button, but only for states
        // shown after it is set; replacing it while such a state is shown changes what the visible
        // button does.
        onSecondClick = listener
    }

    /**
     * Switches to the inverse colours, for screens with a dark background: light text on the
     * inverse background.
     */
    fun invertColors() {
        // Only the background and text colours change; buttons and the progress bar keep theirs,
        // and since showState never resets colours the inversion lasts for every later state.
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDarkInverse))
        titleTextView.setTextColor(ContextCompat.getColorStateList(context, R.color.textColorPrimaryInverse))
        messageTextView.setTextColor(ContextCompat.getColorStateList(context, R.color.textColorPrimaryInverse))
    }

    /**
     * Shows the view as it is, or hides it and shows the content.
     */
    fun show(isOnScreen: Boolean) {
        // The two visibilities are always opposite: true gives this view VISIBLE and the content
        // GONE, and false the reverse.
        visibility = if (isOnScreen) VISIBLE else GONE
        contentView?.visibility = if (isOnScreen) GONE else VISIBLE
    }

    fun loading(isOnScreen: Boolean) {
        // Only the spinner shows: there is no title or message, and no button because no action is
        // given.
        if (isOnScreen) showState(loading = true) else show(false)
    }

    fun empty(isOnScreen: Boolean, message: String? = null) {
        if (isOnScreen) {
            // Only a null message falls back to the no-results text; an empty string shows no
            // message at all.
            showState(message = message ?: context.getString(R.string.common_no_results))
        } else {
            show(false)
        }
    }

    /**
     * Empty list of saved articles; the button runs onShowAllArticles.
     */
    fun emptySavedArticles(isOnScreen: Boolean, onShowAllArticles: (() -> Unit)? = null) {
        if (isOnScreen) {
            // The button shows only if onShowAllArticles or onClick is set.
            showState(
                title = context.getString(R.string.state_view_saved_articles_empty_title),
                message = context.getString(R.string.state_view_saved_articles_empty_message),
                buttonText = context.getString(R.string.state_view_saved_articles_show_all),
                action = onShowAllArticles ?: onClick
            )
        } else {
            show(false)
        }
    }

    fun error(isOnScreen: Boolean, message: String? = null, reloadDataCallback: (() -> Unit)? = null) {
        if (isOnScreen) {
            // Unlike empty, both a null and an empty message fall back to the base error text; the
            // second button is offered too.
            showState(
                title = context.getString(R.string.state_view_error_title),
                message = if (message.isNullOrEmpty()) context.getString(R.string.common_base_error) else message,
                buttonText = context.getString(R.string.state_view_retry),
                action = reloadDataCallback ?: onClick,
                withSecondButton = true
            )
        } else {
            show(false)
        }
    }

    fun noInternet(isOnScreen: Boolean, reloadDataCallback: (() -> Unit)? = null) {
        if (isOnScreen) {
            // Same buttons as error: retry plus the second button.
            showState(
                title = context.getString(R.string.common_no_internet_connection),
                message = context.getString(R.string.state_view_no_internet_message),
                buttonText = context.getString(R.string.state_view_retry),
                action = reloadDataCallback ?: onClick,
                withSecondButton = true
            )
        } else {
            show(false)
        }
    }

    fun success(isOnScreen: Boolean, successText: String, closeButtonText: String, onClose: (() -> Unit)? = null) {
        if (isOnScreen) {
            // No message; the button hides when both onClose and onClick are null.
            showState(title = successText, buttonText = closeButtonText, action = onClose ?: onClick)
        } else {
            show(false)
        }
    }

    fun noFlights(isOnScreen: Boolean, reloadDataCallback: (() -> Unit)? = null) {
        // The button reads back but runs reloadDataCallback, else onClick, like the other flight
        // states.
        if (isOnScreen) {
            showState(
                title = context.getString(R.string.state_view_no_flights_title),
                message = context.getString(R.string.state_view_no_flights_message),
                buttonText = context.getString(R.string.state_view_back),
                action = reloadDataCallback ?: onClick
            )
        } else {
            show(false)
        }
    }

    fun flightsUnavailable(isOnScreen: Boolean, reloadDataCallback: (() -> Unit)? = null) {
        if (isOnScreen) {
            showState(
                title = context.getString(R.string.state_view_flights_unavailable_title),
                message = context.getString(R.string.state_view_flights_unavailable_message),
                buttonText = context.getString(R.string.state_view_back),
                action = reloadDataCallback ?: onClick
            )
        } else {
            show(false)
        }
    }

    fun sessionExpired(isOnScreen: Boolean, reloadDataCallback: (() -> Unit)? = null) {
        if (isOnScreen) {
            showState(
                title = context.getString(R.string.state_view_session_expired_title),
                message = context.getString(R.string.state_view_session_expired_message),
                buttonText = context.getString(R.string.state_view_start_again),
                action = reloadDataCallback ?: onClick
            )
        } else {
            show(false)
        }
    }

    /**
     * The title names toCity when it is known.
     */
    fun calendarUnavailable(
        isOnScreen: Boolean,
        toCity: String? = null,
        message: String? = null,
        reloadDataCallback: (() -> Unit)? = null
    ) {
        if (isOnScreen) {
            // Without toCity the generic title is used; a null message hides the message line.
            showState(
                title = if (toCity.isNullOrEmpty()) {
                    context.getString(R.string.state_view_calendar_unavailable_title)
                } else {
                    context.getString(R.string.state_view_calendar_unavailable_title_city, toCity)
                },
                message = message,
                buttonText = context.getString(R.string.state_view_back),
                action = reloadDataCallback ?: onClick
            )
        } else {
            show(false)
        }
    }

    /**
     * Tells that no more airports can be picked. destinations chooses between destination and
     * departure airports; single tells that the limit is one airport.
     */
    fun flightMaximum(isOnScreen: Boolean, destinations: Boolean, single: Boolean) {
        if (isOnScreen) {
            // The cases are checked in order, so destinations with single gives the single
            // destination text, destinations=false with single=true gives the single departure
            // text, and both false give the plain departure text.
            val title = when {
                destinations && single -> R.string.state_view_flight_maximum_destination_single
                destinations -> R.string.state_view_flight_maximum_destination
                single -> R.string.state_view_flight_maximum_departure_single
                else -> R.string.state_view_flight_maximum_departure
            }
            // No button is passed, so only a later state call or a false argument leaves this
            // state.
            showState(
                title = context.getString(title),
                message = context.getString(R.string.state_view_flight_maximum_message)
            )
        } else {
            show(false)
        }
    }

    fun baggageError(isOnScreen: Boolean) {
        if (isOnScreen) {
            // Like flightMaximum, no button is shown.
            showState(
                title = context.getString(R.string.state_view_baggage_error_title),
                message = context.getString(R.string.state_view_baggage_error_message)
            )
        } else {
            show(false)
        }
    }

    /**
     * Fills the parts of one state and shows it; parts passed as null are hidden. The first
     * button shows only with both a text and an action.
     */
    private fun showState(
        loading: Boolean = false,
        title: String? = null,
        message: String? = null,
        buttonText: String? = null,
        action: (() -> Unit)? = null,
        withSecondButton: Boolean = false
    ) {
        progressBar.isVisible = loading
        titleTextView.text = title
        // An empty string hides the text just as null does.
        titleTextView.isVisible = !title.isNullOrEmpty()
        messageTextView.text = message
        messageTextView.isVisible = !message.isNullOrEmpty()
        // Stored before the button is shown, so a tap can never run the previous state's action.
        firstAction = action
        firstButton.text = buttonText
        firstButton.isVisible = buttonText != null && action != null
        // The second button needs both a state that asks for it and a listener from
        // setOnSecondClick.
        secondButton.isVisible = withSecondButton && onSecondClick != null
        // Called last, so the parts are filled before the view appears.
        show(true)
    }
}
