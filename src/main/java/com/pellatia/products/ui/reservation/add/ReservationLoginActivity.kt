/*
 * Lets the user load a reservation either by last name plus reservation code or by email plus
 * variable symbol, each entered on its own tab of a ViewPager2. A nested adapter builds both pages
 * as RecyclerView view holders and passes submitted values back through its onSubmitForm callback.
 * The activity adds the uuid of the Region picked in the spinner and calls the view model's login.
 * Two LiveData streams then drive the screen: loading shows progress and error snackbars, while
 * detailLoading closes the activity with RESULT_OK on success. On some errors, and only if
 * AppSettingsManager allows it, the form's region spinner is made visible.
 */
package com.pellatia.products.ui.reservation.add

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Spinner
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.exception.ApiException
import com.caltadex.common.data.exception.ReservationAlreadyAddedException
import com.caltadex.common.data.exception.ReservationNotAvailableException
import com.caltadex.common.domain.models.Region
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.ui.custom.form.FormInput
import com.caltadex.common.ui.custom.form.FormInputLayout
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.caltadex.common.ui.custom.form.FormMaterialSpinner
import com.caltadex.common.ui.custom.form.FormRegionSpinner
import com.caltadex.common.ui.custom.form.FormSection
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.hideKeyboard
import com.caltadex.common.utils.extensions.onImeOption
import com.caltadex.common.utils.extensions.showAlertDialog
import com.caltadex.common.utils.extensions.showSnack
import com.pellatia.products.R
import com.pellatia.products.develop.Develop
import kotlinx.android.synthetic.main.activity_reservation_login.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * Hosts the two login tabs and reacts to the view model's loading states; an options menu can
 * prefill fields from Develop.logins.
 */
class ReservationLoginActivity : BaseActivity() {
    /**
     * Koin provides this view model, and it is scoped to the activity, so both observers below
     * watch the same instance across configuration changes.
     */
    private val viewModel by viewModel<ReservationLoginViewModel>()

    /**
     * Assigned in prepareTabLayout, which onCreate calls before anything reads it; the tab titles
     * are taken from its list.
     */
    private lateinit var viewPagerAdapter: ReservationLoginPageAdapter

    override val layoutId = R.layout.activity_reservation_login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.apply {
            setDisplayUseLogoEnabled(false)
            setDisplayHomeAsUpEnabled(true)
        }
        // Setting elevation to zero on both bars removes the shadow under the toolbar area.
        appBarLayout?.elevation = 0f
        toolbar?.elevation = 0f

        // Builds the adapter and wires the tabs before the observers are registered, so the forms
        // exist before any state arrives.
        prepareTabLayout()

        stateView.setOnClick {
            stateView.error(false, null)
        }

        // Tracks the login request itself. SUCCESS here only stops the progress indicator; leaving
        // the screen is handled by detailLoading.
        viewModel.loading.observe(this) {
            Timber.w("loading ${it.status}")
            when (it.status) {
                ApiResponse.Status.LOADING -> {
                    stateView.loading(true)
                }

                ApiResponse.Status.SUCCESS -> {
                    stateView.loading(false)
                }

                ApiResponse.Status.ERROR -> {
                    stateView.loading(false)

                    // Kotlin's when takes the first branch that matches, so the order of these
                    // exception checks decides which handler runs for an error that fits more than
                    // one type.
                    when (val error = it.error) {
                        is ReservationAlreadyAddedException -> {
                            stateView.loading(false)
                            showSnack("${error.message}", Snackbar.LENGTH_SHORT)
                        }

                        is ApiException -> {
                            Timber.i("error: ${error.message} ${error.validationErrors}")
                            stateView.loading(false)
                            showSnack("${error.message}", Snackbar.LENGTH_SHORT)
                        }

                        is ReservationNotAvailableException -> {
                            stateView.loading(false)
                            showSnack("${error.message}", Snackbar.LENGTH_SHORT)
                            // The region picker is shown only when this setting allows it, so the
                            // user can choose a region and submit again.
                            if (AppSettingsManager.shouldShowRegionSelection) {
                                showRegionSelection()
                            }
                        }

                        else -> {
                            stateView.loading(false)
                            // An error without a message is only logged through loading; no
                            // snackbar is shown for it.
                            it.error?.message?.let { message ->
                                Timber.i("error: $message")
                                showSnack(message, Snackbar.LENGTH_SHORT)
                            }
                        }
                    }
                }
                ApiResponse.Status.RESET -> {}
            }
        }

        // Tracks the follow-up load of reservation details. Success hands RESULT_OK to the caller
        // and closes the screen without turning off the progress indicator.
        viewModel.detailLoading.observe(this) {
            when (it.status) {
                ApiResponse.Status.LOADING -> {
                    stateView.loading(true)
                }
                ApiResponse.Status.SUCCESS -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                ApiResponse.Status.ERROR -> {
                    stateView.loading(false)

                    // Unlike the loading stream, a failure here shows no snackbar; it only hides
                    // progress and, if the setting allows it, shows the region picker.
                    if (AppSettingsManager.shouldShowRegionSelection) {
                        showRegionSelection()
                    }
                }
                ApiResponse.Status.RESET -> {}
            }
        }
    }

    /**
     * Looks up a view with id form in the activity and makes the child tagged formSpinnerTag
     * visible. Both pages inflate the same layout and register the spinner under that same tag.
     */
    private fun showRegionSelection() {
        // If no view carries that tag, the safe call makes this line do nothing.
        findViewById<FormLinearLayout>(R.id.form).getViewByTag("formSpinnerTag")?.isVisible = true
    }

    private fun prepareTabLayout() {
        // The callback receives the two field values and a type string from the page that was
        // submitted. The region is read from the spinner when the user submits. If there is no
        // spinner, or its selection is not a Region, null is passed as the region uuid.
        viewPagerAdapter = ReservationLoginPageAdapter(onSubmitForm = { firstInputValue, secondInputValue, type ->
            Timber.w("type: $type, first: $firstInputValue, second: $secondInputValue")

            val spinner = findViewById<Spinner>(R.id.spinner)
            val selectedRegionItem = spinner?.selectedItem as? Region

            viewModel.login(
                firstInputValue,
                secondInputValue,
                type,
                selectedRegionItem?.uuid
            )
        })
        // ViewPager2 renders its pages through the RecyclerView adapter below, so each tab is one
        // view holder.
        viewPager.apply {
            adapter = viewPagerAdapter

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                }
            })
            // Opens on position 1, the Variable page, with no scroll animation, so the email and
            // variable symbol form shows first.
            try {
                setCurrentItem(1, false)
            } catch (e: Exception) {
                // ignore
            }
        }

        // Each tab title comes from the string resource of the matching PageItem. For example,
        // position 0 gives reservation_resa_code and position 1 gives common_variable_symbol.
        TabLayoutMediator(tabLayout, viewPager, TabConfigurationStrategy { tab, position ->
            val item = viewPagerAdapter.list[position]
            tab.text = getString(item.title)
        }).attach()
    }

    /**
     * Always inflates the toolbar_debug menu and returns true, so the menu is always shown.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.toolbar_debug, menu)

        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.developAction -> {
                showAlertDialog {
                    setTitle("develop menu")
                    // Passing -1 as the checked index leaves no item preselected. The list shows
                    // each entry's name value, in the same order as Develop.logins, so index i
                    // matches the chosen entry.
                    setSingleChoiceItems(Develop.logins.map { it["name"] }.toTypedArray(), -1) { di, i ->
                        val login = Develop.logins[i]
                        // The fields are found by tag inside the pager, so only forms that are
                        // already created can be filled. Both tags belong to the reservation code
                        // page.
                        viewPager.findViewWithTag<FormInputLayout>("fieldName")?.apply {
                            text = login["name"]
                        }
                        viewPager.findViewWithTag<FormInputLayout>("fieldReservationCode")?.apply {
                            text = login["reservationCode"]
                        }
                        // Switches to position 0, the code page that holds the fields just filled.
                        viewPager.currentItem = 0
                        di?.dismiss()
                    }
                    setNegativeButton(android.R.string.no) { dialog, _ ->
                        dialog?.dismiss()
                    }
                    setCancelable(true)
                }
                true
            }
            // The Up arrow turned on in onCreate runs normal back handling.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Provides the two fixed login pages. Each page is built completely in its view holder's init
     * block, which is why onBindViewHolder is empty. The view type of each page is its PageType
     * value.
     */
    class ReservationLoginPageAdapter(
        var onSubmitForm: ((String, String, String) -> Unit)? = null
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The value doubles as the RecyclerView view type and matches the order of list, with Code
         * at 0 and Variable at 1.
         */
        enum class PageType(val value: Int) {
            Code(0),
            Variable(1);

            companion object {
                /**
                 * first throws if no value matches. The values come only from getItemViewType, so
                 * they are 0 or 1 here.
                 */
                fun fromValue(value: Int): PageType = PageType.values().first { it.value == value }
            }
        }

        data class PageItem(
            var title: Int,
            val type: PageType
        )

        /**
         * The order decides the tab order and the positions used in the activity (0 is Code, 1 is
         * Variable).
         */
        var list = listOf(
            PageItem(R.string.reservation_resa_code, PageType.Code),
            PageItem(R.string.common_variable_symbol, PageType.Variable)
        )

        /**
         * Maps the view type back to a page. For example, position 1 has type value 1, which gives
         * Variable and builds a VariableSymbolPage.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (PageType.fromValue(viewType)) {
            PageType.Variable -> {
                VariableSymbolPage(parent)
            }

            PageType.Code -> {
                ReservationCodePage(parent)
            }
        }

        override fun getItemCount() = list.size

        override fun getItemViewType(position: Int) = list[position].type.value

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        }

        /**
         * Form for last name plus a reservation code of up to 6 characters, typed with caps lock
         * on. It submits with the type string NAME_RESERVATION.
         */
        inner class ReservationCodePage(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * These tags are how fields are found, both here and from the activity's options menu,
             * so renaming one breaks that lookup.
             */
            private val fieldName = "fieldName"
            val fieldReservationCode = "fieldReservationCode"
            val form: FormLinearLayout = view.findViewById(R.id.form)

            constructor(parent: ViewGroup) : this(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.include_reservation_form,
                    parent,
                    false
                )
            )

            /**
             * Builds the form in this order: region spinner, name, code, submit button, then
             * disclaimer text.
             */
            init {
                form.sections = (
                    listOf(
                        FormSection(
                            items = mutableListOf(
                                FormRegionSpinner(
                                    "formSpinnerTag",
                                    false,
                                    R.string.reservations_correct_region_question,
                                    FormMaterialSpinner.SpinnerType.Region
                                ),
                                FormInput(
                                    tag = fieldName,
                                    placeholder = R.string.order_last_name,
                                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                                    isRequired = true,
                                    type = FormInput.Type.Input
                                ),
                                FormInput(
                                    tag = fieldReservationCode,
                                    placeholder = R.string.reservation_resa_code,
                                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
                                    maxLength = 6,
                                    isRequired = true,
                                    type = FormInput.Type.Input
                                ),
                                FormInput(
                                    tag = "submit",
                                    placeholder = R.string.reservations_load_reservation,
                                    type = FormInput.Type.Submit
                                ),
                                FormInput(
                                    tag = "text",
                                    placeholder = R.string.common_reservation_disclaimer_text,
                                    type = FormInput.Type.Text
                                ),
                            )
                        )
                    )
                )
                // Called after the sections are assigned, so the form starts from its reset state
                // before the listeners are attached.
                form.resetForm()
                (form.getViewByTag(fieldName) as? FormInputLayout)?.editText?.apply {
                    // Pressing Next in the name field moves focus to the reservation code field.
                    onImeOption(EditorInfo.IME_ACTION_NEXT) {
                        (form.getViewByTag(fieldReservationCode) as? FormInputLayout)?.apply {
                            requestFocus()
                        }
                    }
                }
                (form.getViewByTag(fieldReservationCode) as? FormInputLayout)?.editText?.apply {
                    onImeOption(EditorInfo.IME_ACTION_DONE) {
                        // Submitting from the keyboard only goes ahead when the form reports valid
                        // input. The form's own submit handler below decides validity by itself.
                        if (form.isFormValid) this@ReservationCodePage.submitForm(form)
                    }
                }
                // Submitting with the button also hides the keyboard through the context
                // extension, on top of the hideKeyboard call inside submitForm.
                form.onSubmit = {
                    submitForm(form)
                    view.context.hideKeyboard(view)
                }
            }

            /**
             * Reads both fields by tag as text and passes them to the adapter callback. Nothing
             * happens if onSubmitForm is null.
             */
            fun submitForm(form: FormLinearLayout) {
                form.hideKeyboard()
                onSubmitForm?.invoke(form.getFormInputByTag(fieldName)?.text.toString(), form.getFormInputByTag(fieldReservationCode)?.text.toString(), "NAME_RESERVATION")
            }
        }

        /**
         * Form for a contact email plus a numeric variable symbol of up to 6 digits. It submits
         * with the type string EMAIL_VARIABLE_SYMBOL.
         */
        inner class VariableSymbolPage(view: View) : RecyclerView.ViewHolder(view) {
            private val fieldEmail = "fieldEmail"
            private val fieldVariableSymbol = "fieldVariableSymbol"
            val form: FormLinearLayout = view.findViewById(R.id.form)

            constructor(parent: ViewGroup) : this(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.include_reservation_form,
                    parent,
                    false
                )
            )

            /**
             * Uses the same layout as the code page: region spinner, two inputs, submit button and
             * disclaimer text.
             */
            init {
                form.sections = (
                    listOf(
                        FormSection(
                            items = mutableListOf(
                                FormRegionSpinner(
                                    "formSpinnerTag",
                                    false,
                                    R.string.reservations_correct_region_question,
                                    FormMaterialSpinner.SpinnerType.Region
                                ),
                                FormInput(
                                    tag = fieldEmail,
                                    placeholder = R.string.common_contact_email,
                                    inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                                    isRequired = true,
                                    type = FormInput.Type.Input
                                ),
                                FormInput(
                                    tag = fieldVariableSymbol,
                                    placeholder = R.string.common_variable_symbol,
                                    inputType = InputType.TYPE_CLASS_NUMBER,
                                    maxLength = 6,
                                    isRequired = true,
                                    type = FormInput.Type.Input
                                ),
                                FormInput(
                                    tag = "submit",
                                    placeholder = R.string.reservations_load_reservation,
                                    type = FormInput.Type.Submit
                                ),
                                FormInput(
                                    tag = "text",
                                    placeholder = R.string.common_reservation_disclaimer_text,
                                    type = FormInput.Type.Text
                                ),
                            )
                        )
                    )
                )
                // Unlike the code page, the email field has no Next handler, so only Done on the
                // variable symbol field submits from the keyboard.
                form.resetForm()

                (form.getViewByTag(fieldVariableSymbol) as? FormInputLayout)?.editText?.apply {
                    onImeOption(EditorInfo.IME_ACTION_DONE) {
                        if (form.isFormValid) this@VariableSymbolPage.submitForm(form)
                    }
                }
                // The button path relies on submitForm to hide the keyboard and makes no extra
                // hideKeyboard call on the context.
                form.onSubmit = {
                    submitForm(form)
                }
            }

            fun submitForm(form: FormLinearLayout) {
                form.hideKeyboard()
                // The email is passed as the first value and the variable symbol as the second,
                // the same positions the code page uses for name and code.
                onSubmitForm?.invoke(form.getFormInputByTag(fieldEmail)?.text.toString(), form.getFormInputByTag(fieldVariableSymbol)?.text.toString(), "EMAIL_VARIABLE_SYMBOL")
            }
        }
    }
}
