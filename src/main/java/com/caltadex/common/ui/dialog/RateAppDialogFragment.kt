/*
 * Asks the user to rate the app, then opens the Play Store for high ratings or collects written
 * feedback for low ones. The dialog has four screens: rating, feedback, loading and success. Each
 * switch method shows one of four layouts, hides the rest and records the matching DialogState so
 * the screen can be restored after recreation. Feedback is handed to the host activity, which must
 * be a BaseFragmentsParentActivity. As a FeedbackListener, the dialog then moves to success, or
 * back to feedback when onError is called.
 */
package com.caltadex.common.ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.caltadex.common.R
import com.caltadex.common.domain.interfaces.BaseFragmentsParentActivity
import com.caltadex.common.utils.extensions.animateSuccess
import com.caltadex.common.utils.extensions.hideKeyboard
import com.caltadex.common.utils.extensions.openKeyboard
import com.caltadex.common.utils.extensions.openPlayStore
import com.caltadex.common.utils.extensions.pxi
import com.caltadex.common.utils.extensions.toast
import java.io.Serializable
import kotlinx.android.synthetic.main.dialog_rate_app.*

class RateAppDialogFragment : DialogFragment(), FeedbackListener {

    // Bundle key for the saved DialogState. onSaveInstanceState writes it and onViewCreated reads
    // it.
    val stateArg = "stateArg"

    // Serializable so the current value can be stored with putSerializable.
    enum class DialogState : Serializable {
        RATING,
        FEEDBACK,
        LOADING,
        SUCCESS
    }

    // Each screen switch assigns this, and onViewCreated always performs one switch before the
    // value can be saved.
    private lateinit var state: DialogState

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_rate_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores whichever screen was showing. A missing or non-DialogState value falls through
        // to the rating screen.
        if (savedInstanceState != null) {
            val savedState = savedInstanceState.getSerializable(stateArg)
            if (savedState is DialogState) {
                when (savedState) {
                    DialogState.RATING -> {
                        switchToRating()
                        return
                    }
                    DialogState.SUCCESS -> {
                        onSuccess()
                        return
                    }
                    DialogState.LOADING -> {
                        // Restoring LOADING only shows the progress layout. No feedback request is
                        // sent again from here.
                        onLoading()
                        return
                    }
                    DialogState.FEEDBACK -> {
                        switchToFeedback()
                        return
                    }
                }
            }
        }
        switchToRating()
    }

    private fun switchToRating() {
        state = DialogState.RATING

        this.progressBarLayout.visibility = View.GONE
        this.rateLayout.visibility = View.VISIBLE
        this.feedbackLayout.visibility = View.GONE
        this.successLayout.visibility = View.GONE
        titleTextView.text = getString(R.string.meta_rating_question)
        // The first rating change turns the button into a confirm button and reveals the negative
        // button.
        ratingBar.setOnRatingChangeListener { _, _ ->
            positiveButton.text = getString(R.string.common_confirm)
            negativeButton.visibility = View.VISIBLE
        }
        positiveButton?.setOnClickListener {
            // A rating of 0 just closes the dialog. Below 4 (for example 3.5) asks for feedback. 4
            // or higher opens the Play Store and closes.
            if (ratingBar.rating == 0f) {
                dismiss()
            } else if (ratingBar.rating < 4) {
                switchToFeedback()
            } else {
                context?.openPlayStore()
                dismiss()
            }
        }
        negativeButton.setOnClickListener {
            // The same negative button serves every screen, so the keyboard is hidden even when
            // the feedback field was never focused.
            feedbackEditText.hideKeyboard()
            dismiss()
        }
    }

    private fun switchToFeedback() {
        state = DialogState.FEEDBACK

        this.progressBarLayout.visibility = View.GONE
        this.rateLayout.visibility = View.GONE
        this.feedbackLayout.visibility = View.VISIBLE

        // Starts from any text already in the field, such as text kept after onError returns here.
        positiveButton.isEnabled = !feedbackEditText.text.isNullOrEmpty()
        this.successLayout.visibility = View.GONE
        positiveButton.visibility = View.VISIBLE
        feedbackEditText.requestFocus()
        this.openKeyboard()
        positiveButton.setOnClickListener {
            sendFeedback()
        }
        positiveButton.text = getString(R.string.common_send)
        feedbackEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                positiveButton.isEnabled = !s.isNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Back and outside taps cannot close the dialog while feedback is typed or sent. onSuccess
        // turns this back on.
        isCancelable = false
    }

    private fun sendFeedback() {
        positiveButton.visibility = View.GONE
        errorTextView.visibility = View.GONE
        requireContext().hideKeyboard(feedbackEditText)
        // The rating is truncated when converted, so 2.5 is sent as 2. The cast throws if the host
        // activity is not a BaseFragmentsParentActivity.
        onLoading()
        (activity as BaseFragmentsParentActivity).sendFeedback(
            feedbackEditText.text.toString(),
            ratingBar.rating.toInt()
        )
    }


    override fun onResume() {
        super.onResume()
        dialog?.window?.attributes?.let { params ->
            params.width = 300.pxi
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog?.window?.attributes = params
        }
        // Clears the window background so only the layout's own background is drawn.
        dialog?.window?.setBackgroundDrawable(null)
    }

    override fun onLoading() {
        state = DialogState.LOADING

        this.progressBarLayout.visibility = View.VISIBLE
        this.rateLayout.visibility = View.GONE
        this.feedbackLayout.visibility = View.GONE
        this.successLayout.visibility = View.GONE
    }

    override fun onSuccess() {
        state = DialogState.SUCCESS

        this.progressBarLayout.visibility = View.GONE
        this.rateLayout.visibility = View.GONE
        this.feedbackLayout.visibility = View.GONE
        this.successLayout.visibility = View.VISIBLE
        animationView.animateSuccess()
        isCancelable = true
        negativeButton.text = getString(R.string.common_close)
    }

    override fun onError(error: Exception?) {
        // A toast appears only when the error has no message. The inline text shows the message or
        // the same fallback string. The dialog then returns to feedback with the typed text kept,
        // so the user can retry.
        if (error?.message == null) {
            activity?.toast(R.string.common_base_error)
        }
        errorTextView.text = error?.message ?: context?.getText(R.string.common_base_error)
        errorTextView.visibility = View.VISIBLE
        switchToFeedback()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored before calling super so the current screen is included in the saved bundle.
        outState.putSerializable(stateArg, state)
        super.onSaveInstanceState(outState)
    }

    companion object {
        fun newInstance(): RateAppDialogFragment {
            return RateAppDialogFragment()
        }
    }
}
