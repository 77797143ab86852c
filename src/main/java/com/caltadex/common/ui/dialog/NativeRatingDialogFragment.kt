/*
 * A dialog that first asks the user a yes/no rating question. "Yes" hands off to the host
 * activity's native rating flow and closes the dialog. "No" turns the dialog into a feedback form.
 * Sending the form shows a progress view and passes the text to the host activity, and the
 * FeedbackListener methods then move the dialog to a success view or back to the form with an
 * error. All state lives in view visibility, button texts and click listeners, which are looked up
 * by id on each use. One negative button serves in turn as "no", "cancel" and "close".
 */
package com.caltadex.common.ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.caltadex.common.R
import com.caltadex.common.domain.interfaces.BaseFragmentsParentActivity
import com.caltadex.common.utils.extensions.animateSuccess
import com.caltadex.common.utils.extensions.hideKeyboard
import com.caltadex.common.utils.extensions.openKeyboard
import com.caltadex.common.utils.extensions.toast

class NativeRatingDialogFragment : DialogFragment(), FeedbackListener {

    companion object {
        fun newInstance(): NativeRatingDialogFragment {
            return NativeRatingDialogFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated with attachToRoot false because the fragment attaches the returned
        // view itself.
        return inflater.inflate(R.layout.dialog_native_rating, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs on first creation and when the fragment is restored from saved state, since the
        // buttons' texts and listeners are not kept.
        switchToRating()
    }

    /**
     * Sets up the rating question state. It leaves the dialog cancelable, so a back press or an
     * outside touch closes it without either answer.
     */
    private fun switchToRating() {
        requireView().findViewById<LinearLayout>(R.id.ratingLayout).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.feedbackLayout).visibility = View.GONE

        requireView().findViewById<MaterialButton>(R.id.positiveButtonBold).text =
            getString(R.string.common_yes)
        // The safe cast means that if the host is not a BaseFragmentsParentActivity, tapping the
        // button only dismisses the dialog.
        requireView().findViewById<MaterialButton>(R.id.positiveButtonBold).setOnClickListener {
            (activity as? BaseFragmentsParentActivity)?.startNativeRatingFlow()
            dismiss()
        }
        requireView().findViewById<MaterialButton>(R.id.positiveButtonBold).visibility =
            View.VISIBLE
        requireView().findViewById<MaterialButton>(R.id.positiveButton).visibility = View.GONE

        requireView().findViewById<MaterialButton>(R.id.negativeButton).text =
            getString(R.string.common_no)
        requireView().findViewById<MaterialButton>(R.id.negativeButton).text.let {}
        // This replaces the negative button's listener. Later states assign their own listener to
        // the same button.
        requireView().findViewById<MaterialButton>(R.id.negativeButton).setOnClickListener {
            switchToFeedback()
        }

        isCancelable = true
    }

    /**
     * Reached from the "no" answer and again from onError. Typed text is never cleared, so a retry
     * after an error keeps the user's input.
     */
    private fun switchToFeedback() {
        requireView().findViewById<MaterialButton>(R.id.positiveButtonBold).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.progressBarLayout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ratingLayout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.feedbackLayout).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.successLayout).visibility = View.GONE

        requireView().findViewById<TextInputEditText>(R.id.feedbackEditText).requestFocus()
        // Focus is requested before the keyboard opens so that input goes to the feedback field.
        openKeyboard()

        requireView().findViewById<MaterialButton>(R.id.positiveButton).text =
            getString(R.string.common_send)
        requireView().findViewById<MaterialButton>(R.id.positiveButton).visibility = View.VISIBLE

        requireView().findViewById<TextInputEditText>(R.id.feedbackEditText).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Keeps the send button enabled only while the field has text. For example,
                // deleting the last character disables it.
                override fun afterTextChanged(s: Editable?) {
                    requireView().findViewById<MaterialButton>(R.id.positiveButton).isEnabled =
                        !s.isNullOrEmpty()
                }
            })
        // The watcher reacts only to later edits, so the button's state is set here from the
        // current text. After an error the kept text leaves send enabled straight away.
        requireView().findViewById<MaterialButton>(R.id.positiveButton).isEnabled =
            !requireView().findViewById<TextInputEditText>(R.id.feedbackEditText).text.isNullOrEmpty()

        requireView().findViewById<MaterialButton>(R.id.negativeButton).visibility = View.VISIBLE

        requireView().findViewById<MaterialButton>(R.id.positiveButton).setOnClickListener {
            sendFeedback()
        }
        requireView().findViewById<MaterialButton>(R.id.negativeButton).isEnabled = true
        requireView().findViewById<MaterialButton>(R.id.negativeButton).text =
            getString(R.string.common_cancel)
        // This listener stays in place through loading and success. The "close" label set in
        // onSuccess therefore also hides the keyboard and dismisses.
        requireView().findViewById<MaterialButton>(R.id.negativeButton).setOnClickListener {
            requireView().findViewById<TextInputEditText>(R.id.feedbackEditText).hideKeyboard()
            dismiss()
        }

        // The dialog is not cancelable while the form or the progress view is shown, so only the
        // cancel button closes it.
        isCancelable = false
    }

    /**
     * Hides the send button and any earlier error before reporting loading. The dialog then stays
     * on the progress view until onSuccess or onError is called.
     */
    private fun sendFeedback() {
        requireView().findViewById<MaterialButton>(R.id.positiveButton).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.errorTextView).visibility = View.GONE
        requireContext().hideKeyboard(
            requireView().findViewById<TextInputEditText>(R.id.feedbackEditText)
        )
        onLoading()

        (activity as BaseFragmentsParentActivity).sendFeedback(
            requireView().findViewById<TextInputEditText>(R.id.feedbackEditText).text.toString(),
            0
        )
    }

    /**
     * Shows only the progress view among the content layouts. The negative button keeps its
     * "cancel" text and listener.
     */
    override fun onLoading() {
        requireView().findViewById<LinearLayout>(R.id.progressBarLayout).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.feedbackLayout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.successLayout).visibility = View.GONE
    }

    /**
     * Hides the title as well as the form, leaving the success layout and its animation as the
     * only content.
     */
    override fun onSuccess() {
        requireView().findViewById<LinearLayout>(R.id.progressBarLayout).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.titleTextView).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.feedbackLayout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.successLayout).visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.animationView).animateSuccess()

        isCancelable = true

        // Only the label changes to "close". The click still runs the listener set in
        // switchToFeedback.
        getString(R.string.common_close).let { buttonTitle ->
            requireView().findViewById<MaterialButton>(R.id.negativeButton).text = buttonTitle
        }
    }

    /**
     * With a null error or a null message, a toast with the generic error is shown. Either way the
     * error text view is filled and shown.
     */
    override fun onError(error: Exception?) {
        error?.message.let { errorMessage ->
            if (errorMessage != null) {
                requireView().findViewById<TextView>(R.id.errorTextView).text = errorMessage
            } else {
                activity?.toast(R.string.common_base_error)
            }

            // The text ends up as the exception's message when there is one, and otherwise as the
            // generic error string. For example, an error with a null message shows the generic
            // string in both the toast and the view.
            requireView().findViewById<TextView>(R.id.errorTextView).text =
                if (error != null && errorMessage != null) {
                    errorMessage
                } else {
                    context?.getText(R.string.common_base_error)
                }

            requireView().findViewById<TextView>(R.id.errorTextView).visibility = View.VISIBLE
            // switchToFeedback does not hide the error view, so the error stays visible until the
            // next send hides it.
            switchToFeedback()
        }
    }

    override fun onResume() {
        super.onResume()
        // The dimension resources are converted to whole pixels. The attributes are assigned back
        // to the window so that the new width and height take effect.
        dialog?.window?.attributes?.apply {
            width = resources.getDimension(R.dimen.dialog_width).toInt()
            height = resources.getDimension(R.dimen.dialog_min_height).toInt()
            dialog?.window?.attributes = this
        }

        // Removing the window background leaves only the layout's own background visible.
        dialog?.window?.setBackgroundDrawable(null)
        // This replaces the dismiss listener that DialogFragment installs. Forwarding to
        // super.onDismiss keeps the fragment's own dismissal handling after the keyboard is
        // hidden.
        dialog?.setOnDismissListener {
            requireView().findViewById<TextInputEditText>(R.id.feedbackEditText).hideKeyboard()
            super.onDismiss(it)
        }
    }
}
