/*
 * Collects a phone number and asks the injected view model to request a callback, switching one
 * dialog between three layouts: the input form, a progress spinner and a success animation. The
 * view model's sendingCallMe stream drives the switches. Loading shows the spinner and blocks
 * cancelling, Success shows the animation, and FailedWithError returns to the form with an error
 * message. The current layout is kept in state, written to the saved bundle and reapplied after
 * recreation. Callers build the dialog through newInstance, whose bundle keys must match the ones
 * initValuesFromArguments reads.
 */
package com.caltadex.common.ui.custom.call_me

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.caltadex.common.R
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.Success
import com.caltadex.common.domain.ViewModelState
import com.caltadex.common.utils.extensions.animateSuccess
import com.caltadex.common.utils.extensions.hideKeyboard
import com.caltadex.common.utils.extensions.onImeOption
import com.caltadex.common.utils.managers.BasePreferencesManager
import java.io.Serializable
import kotlinx.android.synthetic.main.dialog_call_me.*
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CallMeDialogFragment : DialogFragment(), KoinComponent {

    private val viewModel: CallMeDialogViewModel by inject()
    private val preferencesManager: BasePreferencesManager by inject()

    private var phone: String? = null
    private var orderId: String? = null
    private var dealUrl: String? = null
    private var outOfOfficeText: String? = null

    /**
     * Assigned only by the three layout switches. initViews always ends in switchToCallMe, so
     * state is set before onSaveInstanceState reads it.
     */
    private lateinit var state: DialogState

    /**
     * Serializable so it can be stored with putSerializable and cast back from getSerializable.
     */
    enum class DialogState: Serializable {
        CALL_ME, LOADING, SUCCESS
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
        = inflater.inflate(R.layout.dialog_call_me, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every creation registers the observer, reads the arguments and wires the
        // listeners. A restored dialog then reapplies the saved layout state.
        val wasDialogState = savedInstanceState?.getSerializable(stateArg) as? DialogState
        initObserve()
        initValuesFromArguments()
        initViews()
        // A null state means first creation, and initViews has already shown the form.
        when (wasDialogState) {
            null -> Unit
            DialogState.CALL_ME -> switchToCallMe()
            DialogState.SUCCESS -> onSuccess()
            DialogState.LOADING -> onLoading()
        }
    }

    /**
     * The activity, not the fragment, is the lifecycle owner, so the observer is not tied to the
     * dialog's view. onDismiss removes the activity's observers from this LiveData. Any other
     * ViewModelState is ignored.
     */
    private fun initObserve() {
        activity?.apply {
            viewModel.sendingCallMe.observe(this, Observer<ViewModelState> {
                when(it) {
                    Loading -> onLoading()
                    Success -> onSuccess()
                    is FailedWithError -> onError(it.error)
                    else -> Unit
                }
            })
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        activity?.apply {
            viewModel.sendingCallMe.removeObservers(this)
        }
        super.onDismiss(dialog)
    }

    /**
     * An exception with no message falls back to the generic common_base_error text.
     */
    private fun onError(error: Exception?) {
        val errorText = error?.message
            ?: context?.getText(R.string.common_base_error).toString()
        switchToCallMe(errorText)
    }

    /**
     * Only emptiness is checked, so a single space passes. Setting or clearing the TextInputLayout
     * error is a side effect, so each text change shows or hides the "required" message.
     */
    private fun validate(): Boolean {
        val valid = callMeEditText.text.isNullOrEmpty().not()
        callMeTIL.error =  if (valid) null else getString(R.string.common_required_input)
        return valid
    }

    private fun initViews() {
        callMeEditText.setText(phone)
        // The keyboard's Done action submits the same way as the positive button.
        callMeEditText.onImeOption(EditorInfo.IME_ACTION_DONE) {
            callMeEditText.hideKeyboard()
            submit()
        }
        positiveButton?.setOnClickListener { submit() }
        negativeButton.setOnClickListener {
            callMeEditText.hideKeyboard()
            dismiss()
        }

        callMeEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
            override fun afterTextChanged(p0: Editable?) {
                // Enabling the button tracks validity after every edit.
                positiveButton.isEnabled = validate()
            }
        })

        // If no phone argument or stored contact exists, the field is empty, so the button starts
        // disabled with the required error already showing.
        positiveButton.isEnabled = validate()
        errorTextView.text = ""
        switchToCallMe()
    }

    /**
     * orderId and dealUrl are passed as read from the arguments and may be null.
     */
    private fun submit() {
        if (validate()) {
            callMeEditText.hideKeyboard()
            viewModel.sendCallMe(callMeEditText.text.toString(), orderId, dealUrl)
        }
    }

    private fun initValuesFromArguments() {
        // Without a phone argument, fall back to the stored contact details
        phone = arguments?.getString("argPhone").let {
            if (it.isNullOrEmpty()) {
                val contacts = preferencesManager.contactDetail
                val code = contacts?.findValue("phoneCountryCode") as? String ?: ""
                val phone = contacts?.findValue("phone") as? String ?: ""
                code + phone
            } else it
        }

        orderId = arguments?.getString("argOrderId")
        dealUrl = arguments?.getString("argDealUrl")
        outOfOfficeText = arguments?.getString("argOooText")
    }

    /**
     * Calling it with no argument clears and hides any earlier error. The out-of-office note
     * appears only when its text is non-empty.
     */
    private fun switchToCallMe(error: String? = null) {
        isCancelable = true
        errorTextView.text = error
        errorTextView.visibility = if (error.isNullOrEmpty()) View.GONE else View.VISIBLE
        state = DialogState.CALL_ME
        buttonsLayout.visibility = View.VISIBLE
        callMeLayout.visibility = View.VISIBLE
        successLayout.visibility = View.GONE
        progressBarLayout.visibility = View.GONE
        positiveButton.visibility = View.VISIBLE
        outOfOfficeTextView.visibility = if (outOfOfficeText.isNullOrEmpty()) View.GONE else View.VISIBLE
        outOfOfficeTextView.text = outOfOfficeText
    }

    /**
     * INVISIBLE keeps the positive button's space in the row, leaving only the negative button to
     * dismiss.
     */
    private fun onSuccess() {
        isCancelable = true
        state = DialogState.SUCCESS
        callMeLayout.visibility = View.GONE
        successLayout.visibility = View.VISIBLE
        progressBarLayout.visibility = View.GONE
        animationView.animateSuccess()
        buttonsLayout.visibility = View.VISIBLE
        positiveButton.visibility = View.INVISIBLE
    }

    /**
     * With isCancelable false, neither back press nor an outside touch dismisses the dialog until
     * another state arrives.
     */
    private fun onLoading() {
        isCancelable = false
        state = DialogState.LOADING
        callMeLayout.visibility = View.GONE
        successLayout.visibility = View.GONE
        progressBarLayout.visibility = View.VISIBLE
        buttonsLayout.visibility = View.GONE
    }

    /**
     * This runs on every resume. getDimension returns pixels, which toInt truncates. A null
     * background drawable removes the window's default background.
     */
    override fun onResume() {
        super.onResume()
        dialog?.window?.apply {
            attributes?.apply {
                width = resources.getDimension(R.dimen.dialog_width).toInt()
                height = WindowManager.LayoutParams.WRAP_CONTENT
                dialog?.window?.attributes = this
            }
        }
        dialog?.window?.setBackgroundDrawable(null)
    }

    /**
     * Stored under stateArg for onViewCreated to restore.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(stateArg, state)
        super.onSaveInstanceState(outState)
    }

    companion object {

        const val stateArg = "stateArg"

        /**
         * Every parameter is optional. A null stored in the bundle is read back as null by
         * getString.
         */
        fun newInstance(
            phone: String? = null,
            orderId: String? = null,
            dealUrl: String? = null,
            outOfOfficeText: String? = null
        ) = CallMeDialogFragment().apply {
            arguments = bundleOf(
                "argPhone" to phone,
                "argOrderId" to orderId,
                "argDealUrl" to dealUrl,
                "argOooText" to outOfOfficeText
            )
        }
    }
}
