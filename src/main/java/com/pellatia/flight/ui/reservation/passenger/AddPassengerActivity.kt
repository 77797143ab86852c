/*
 * Collects a passenger's details in a dynamic form and hands the saved passenger back to the
 * calling screen. The view model is built from the intent's passenger and form-field extras and
 * publishes form sections. Each emission rebuilds the form, wires pickers, the gender toggle and
 * listeners, and can validate right away. User edits flow into the view model through updateField,
 * and its updateField stream fills values back into the form. Saving validates first, then lets
 * the view model persist and finishes with RESULT_OK and the passenger; confirming a delete
 * finishes with RESULT_CANCELED.
 */
package com.pellatia.flight.ui.reservation.passenger

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.button.MaterialButton
import com.caltadex.common.domain.enums.CountryType
import com.caltadex.common.domain.enums.Gender
import com.caltadex.common.domain.models.Country
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.ui.custom.bottom_sheet.CountryBottomSheet
import com.caltadex.common.ui.custom.form.FormInputLayout
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.caltadex.common.ui.custom.form.FormSection
import com.caltadex.common.utils.extensions.getDefaultBirthDate
import com.caltadex.common.utils.extensions.hideKeyboard
import com.caltadex.common.utils.extensions.onImeOption
import com.caltadex.common.utils.extensions.showAlertDialog
import com.pellatia.flight.R
import com.pellatia.flight.data.utils.extensions.openDatePicker
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber
import java.util.Date

class AddPassengerActivity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_add_passanger

    /**
     * Read lazily as a Serializable and null when the caller passes none; whether it is present
     * alone decides if the delete button shows.
     */
    private val passenger by lazy { intent.getSerializableExtra("argPassenger") }

    private val formFields by lazy { intent.getSerializableExtra("argFormFields") }

    /**
     * Defaults to false when the caller does not set it.
     */
    private val validateOnEntry by lazy { intent.getBooleanExtra("argValidateOnEntry", false) }

    /**
     * Passes passenger and formFields to the view model in that order; either may be null.
     */
    private val viewModel: AddPassengerViewModel by viewModel { parametersOf(passenger, formFields) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            // The title says add when the view model has no passenger or its id is 0L (for
            // example, a passenger with id 0 still counts as new), and edit otherwise.
            it.setTitle(
                if (
                    viewModel.passenger == null ||
                    viewModel.passenger?.id == 0L
                ) R.string.common_add_passenger
                else R.string.common_edit_passenger
            )
        }

        // Every emission rebuilds the whole form, so validate-on-entry runs again on each one.
        viewModel.formSections.observe(this) {
            prepareFormView(it)

            if (validateOnEntry) {
                formLayout.validateForm(null, true)
            }
        }

        viewModel.updateField.observe(this) { values ->
            formLayout.fillValues(values)
        }

        // Starts form preparation after both observers are registered.
        viewModel.prepareForm()
    }

    /**
     * Looked up on every access instead of being cached.
     */
    private val formLayout get() = findViewById<FormLinearLayout>(R.id.form)

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.toolbar_passenger, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.actionSave -> {
                formLayout.validateAndSubmit()
                hideKeyboard()
            }
            else -> return super.onOptionsItemSelected(item)
        }

        // Home and save are consumed here; any other item goes to the superclass.
        return true
    }

    private fun prepareFormView(sectionList: List<FormSection>) {
        formLayout.sections = sectionList

        // Position 1 is selected when isMale is true and position 0 otherwise.
        formLayout.toggleGroupSelectAtPosition("personGender", if (viewModel.isMale) 1 else 0)

        formLayout.toggleGroup("personGender")?.addOnButtonCheckedListener { group, checkedId, isChecked ->
            if (isChecked) {
                val male = formLayout.findViewWithTag<MaterialButton>("personGenderMale")
                // isMale is true only when the checked id matches the view tagged
                // personGenderMale; if that view is missing, the id comparison against null makes
                // isMale false.
                viewModel.isMale = checkedId == male?.id
                viewModel.updateField("personGender", if (viewModel.isMale) Gender.Male else Gender.Female)
            }
        }

        formLayout.getFormInputByTag("nationality")?.editText?.setOnClickListener {
            // The stored value is passed as the preselection; a value that is not a Country
            // becomes null.
            val sheet = CountryBottomSheet.newInstance(CountryType.Nationality, viewModel.findValue("nationality") as? Country?)
            sheet.onSelect = { item -> viewModel.updateField("nationality", item, true) }
            sheet.show(supportFragmentManager, "sheet_${CountryType.Nationality}")
        }

        formLayout.getFormInputByTag("passportCountry")?.editText?.setOnClickListener {
            val sheet = CountryBottomSheet.newInstance(CountryType.Passport, viewModel.findValue("passportCountry") as? Country?)
            sheet.onSelect = { item -> viewModel.updateField("passportCountry", item, true) }
            sheet.show(supportFragmentManager, "sheet_${CountryType.Passport}")
        }

        formLayout.getFormInputByTag("birthDate")?.editText?.setOnClickListener {
            openBirthDatePicker(it as EditText)
        }

        formLayout.getFormInputByTag("passportExpireDate")?.editText?.setOnClickListener {
            openPassportExpireDatePicker(it as EditText)
        }

        // Every form edit is forwarded to the view model by key, and each one is logged at warning
        // level.
        formLayout.onValueChanged = { type, key, value ->
            Timber.w("onValueChanged $type, $key -> $value")
            viewModel.updateField(key, value)
        }

        formLayout.getViewByTag("deletePassenger")?.let {
            // This depends on the intent extra, not on the view model's passenger.
            it.visibility = if (passenger != null) View.VISIBLE else View.GONE
            it.isEnabled = passenger != null
            it.backgroundTintList = AppCompatResources.getColorStateList(it.context, R.color.delete_button_background)
            it.setOnClickListener {
                confirmPassengerDelete()
            }
        }

        // The form is validated again here; only a valid form reaches passengerSaveData, whose
        // callback sets the result and closes the screen.
        formLayout.onSubmit = {
            hideKeyboard()
            if (formLayout.validateForm(null, true)) {
                formLayout.hideKeyboard()
                viewModel.passengerSaveData {
                    setResult(Activity.RESULT_OK, Intent().putExtra("argPassenger", it))
                    finish()
                }
            }
        }

        // Runs after all listeners are wired.
        formLayout.resetForm()
        initImeOptions()
    }

    private fun openPassportExpireDatePicker(editText: EditText?) {
        val value = viewModel.findValue("passportExpireDate")
        val date = value as? Date

        // Unlike the birth date, there is no fallback or bound here: the picker opens at the
        // stored date, or with null when none is stored.
        editText?.openDatePicker(getString(R.string.common_passport_expiry_date), this, current = date) {
            viewModel.updateField("passportExpireDate", it, true)
        }
    }

    private fun openBirthDatePicker(editText: EditText?) {
        val value = viewModel.findValue("birthDate")
        // Without a stored date, the picker opens at getDefaultBirthDate(), and max keeps birth
        // dates from being in the future.
        val date = value as? Date ?: getDefaultBirthDate()

        editText?.openDatePicker(getString(R.string.order_date_of_birth), this, current = date, max = Date()) {
            viewModel.updateField("birthDate", it, true)
        }
    }

    private fun initImeOptions() {
        (formLayout.getViewByTag("familyName") as? FormInputLayout)?.editText?.onImeOption(EditorInfo.IME_ACTION_NEXT) {
            // Pressing Next on familyName opens the birth-date picker directly.
            openBirthDatePicker(formLayout.getFormInputByTag("birthDate")?.editText)
        }
        (formLayout.getViewByTag("passportNumber") as? FormInputLayout)?.editText?.onImeOption(EditorInfo.IME_ACTION_NEXT) {
            // Pressing Next on passportNumber opens the expiry-date picker.
            openPassportExpireDatePicker(formLayout.getFormInputByTag("passportExpireDate")?.editText)
        }
    }

    private fun confirmPassengerDelete() {
        showAlertDialog {
            setTitle(R.string.reservations_passenger_delete_title)
            setMessage(R.string.reservations_passenger_delete_message)

            setPositiveButton(android.R.string.yes) { dialog, which ->
                viewModel.deletePassenger {
                    // RESULT_CANCELED carries no data. A plain back via home also ends with
                    // Android's default canceled result, so the caller gets the same code in both
                    // cases.
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
            setNegativeButton(android.R.string.cancel) { dialog, which ->
                dialog.dismiss()
            }
        }
    }
}
