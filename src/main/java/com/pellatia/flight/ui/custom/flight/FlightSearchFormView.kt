/*
 * Shows a flight search form and mirrors a SearchFormModel into its child views. Data goes one
 * way: assigning formData runs prepareView, which pushes every value into the child views. User
 * actions do not change formData. They are passed out through the nullable callback properties, so
 * the owner has to update the model and assign formData again to refresh the form. The search-type
 * toggle also shows or hides the second route card and the return date. Submit checks the last
 * assigned formData, marks missing fields with errors and reports the result through onSubmit.
 */
package com.pellatia.flight.ui.custom.flight

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.card.MaterialCardView
import com.caltadex.common.ui.custom.FormMaterialCardView
import com.caltadex.common.utils.extensions.applyIconTint
import com.caltadex.common.utils.extensions.isError
import com.caltadex.common.utils.extensions.toMediumFormat
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.FlightObject
import com.pellatia.flight.data.domain.models.enums.FlightClass
import com.pellatia.flight.data.domain.models.enums.SearchFlightSwitch
import com.pellatia.flight.data.domain.models.enums.SearchFormViewType
import com.pellatia.flight.data.domain.models.enums.SearchType
import com.pellatia.flight.data.domain.models.flight.SearchFormModel
import timber.log.Timber

class FlightSearchFormView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var searchTypeToggleGroup: MaterialButtonToggleGroup

    private lateinit var departureAirportCardView: MaterialCardView
    private lateinit var departureAirportFrom: FlightAirportView
    private lateinit var departureAirportTo: FlightAirportView
    private lateinit var departureSwitchView: View

    private lateinit var arrivalAirportCardView: MaterialCardView
    private lateinit var arrivalAirportFrom: FlightAirportView
    private lateinit var arrivalAirportTo: FlightAirportView
    private lateinit var arrivalSwitchView: View

    private lateinit var departureDate: FormMaterialCardView
    private lateinit var returnDate: FormMaterialCardView

    private lateinit var flightExtendRangeView: FlightExtendRangeView
    private lateinit var flightClassView: FlightClassView
    private lateinit var flightPassengerView: FlightPassengerView


    private lateinit var searchSubmit: MaterialButton


    lateinit var flightFormContainer: ViewGroup
    lateinit var rootLayout: ViewGroup

    /**
     * Every assignment, including null or the same value, runs prepareView again. That clears the
     * error flags on both dates, but the airport views keep whatever error state validate last
     * gave them.
     */
    var formData: SearchFormModel? = null
        set(value) {
            field = value
            Timber.i("value: $value")

            prepareView()
        }


    /**
     * For the four airport views, view is the airport view and item is the value that view
     * reported. For the two date cards, view is the clicked card and item is null.
     */
    var onClick: ((formType: SearchFormViewType, view: View, item: FlightObject?) -> Unit)? = null
    var onSwitch: ((SearchFlightSwitch) -> Unit)? = null
    var onExtendRange: ((isExtend: Boolean) -> Unit)? = null
    var onSearchType: ((SearchType) -> Unit)? = null
    var onFlightClass: ((FlightClass) -> Unit)? = null
    /**
     * Gets the value from flightPassengerView.onCountClick, or null when that view's onButtonClick
     * fires.
     */
    var onPassenger: ((inc: Int?) -> Unit)? = null
    var onSubmit: ((isValid: Boolean) -> Unit)? = null

    /**
     * formData is declared above this block and is still null here, and its setter has not run.
     * The first prepareView call therefore fills the form with defaults.
     */
    init {
        inflate(context, R.layout.view_flights_search_form, this)

        searchTypeToggleGroup = findViewById(R.id.sortToggleGroup)

        departureAirportCardView = findViewById(R.id.departureAirportCardView)
        departureAirportFrom = findViewById(R.id.departureAirportFrom)
        departureAirportTo = findViewById(R.id.departureAirportTo)
        departureSwitchView = findViewById(R.id.departureSwitchView)

        arrivalAirportCardView = findViewById(R.id.arrivalAirportCardView)
        arrivalAirportFrom = findViewById(R.id.arrivalAirportFrom)
        arrivalAirportTo = findViewById(R.id.arrivalAirportTo)
        arrivalSwitchView = findViewById(R.id.arrivalSwitchView)

        departureDate = findViewById(R.id.departureDate)
        returnDate = findViewById(R.id.returnDate)

        flightExtendRangeView = findViewById(R.id.flightExtendRangeView)
        flightClassView = findViewById(R.id.flightClassView)
        flightPassengerView = findViewById(R.id.passengerView)

        searchSubmit = findViewById(R.id.searchSubmit)


        flightFormContainer = findViewById(R.id.flightFormContainer)
        rootLayout = findViewById(R.id.rootLayout)
        // initView must run before prepareView. prepareView calls check on the toggle group, and
        // only an attached listener turns that check into the matching visibility of the second
        // route card and the return date.
        initView()
        prepareView()
    }

    private fun initView() {
        // The listener also fires for buttons being unchecked, and only the newly checked one
        // matters. A check made in prepareView comes through here as well, so onSearchType can
        // fire while formData is being assigned.
        searchTypeToggleGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) {
                Timber.i("searchTypeToggleGroup $checkedId, $isChecked")
                when (checkedId) {
                    R.id.backWay -> {
                        onSearchType?.invoke(SearchType.Return)
                        // Return and OneWay use only the departure route, so the separate
                        // return-route card is shown only for DifferentReturn.
                        arrivalAirportCardView.isVisible = false
                        returnDate.isVisible = true
                    }

                    R.id.oneWay -> {
                        onSearchType?.invoke(SearchType.OneWay)
                        arrivalAirportCardView.isVisible = false
                        returnDate.isVisible = false
                    }

                    R.id.other -> {
                        onSearchType?.invoke(SearchType.DifferentReturn)
                        arrivalAirportCardView.isVisible = true
                        returnDate.isVisible = true
                    }
                }
            }
        }

        departureAirportFrom.onClick = {
            onClick?.invoke(SearchFormViewType.DepartureFrom, departureAirportFrom, it)
        }
        departureAirportTo.onClick = {
            onClick?.invoke(SearchFormViewType.DepartureTo, departureAirportTo, it)
        }
        // Only reports which route pair was tapped. Swapping the airports is left to the owner,
        // and the new values arrive back through formData.
        departureSwitchView.setOnClickListener {
            onSwitch?.invoke(SearchFlightSwitch.Departure)
        }
        arrivalAirportFrom.onClick = {
            onClick?.invoke(SearchFormViewType.ReturnFrom, arrivalAirportFrom, it)
        }

        arrivalAirportTo.onClick = {
            onClick?.invoke(SearchFormViewType.ReturnTo, arrivalAirportTo, it)
        }

        arrivalSwitchView.setOnClickListener {
            onSwitch?.invoke(SearchFlightSwitch.Arrival)
        }


        departureDate.setOnClickListener {
            onClick?.invoke(SearchFormViewType.DepartureDate, it, null)
        }
        departureDate.titleTextView.applyIconTint()

        returnDate.setOnClickListener {
            onClick?.invoke(SearchFormViewType.ReturnDate, it, null)
        }
        returnDate.titleTextView.applyIconTint()




        flightExtendRangeView.onClick = {
            onExtendRange?.invoke(it)
        }

        flightClassView.onClick = {
            onFlightClass?.invoke(it)
        }

        flightPassengerView.onCountClick = {
            Timber.i("flightPassengerView onCountClick: $it")
            onPassenger?.invoke(it)
        }

        flightPassengerView.onButtonClick = {
            Timber.i("flightPassengerView onButtonClick")
            onPassenger?.invoke(null)
        }



        // validate reads formData as it was last assigned, not what the child views show. The
        // owner gets false when formData is null.
        searchSubmit.setOnClickListener {

            val isValid = validate()
            Timber.i("is form : ${formData?.searchType} valid: $isValid")
            onSubmit?.invoke(isValid)
        }
        // Reuses the LayoutTransition set on rootLayout in the layout. CHANGE_APPEARING animates
        // siblings that move when a view such as the arrival card becomes visible.
        val rootLayoutAnimation = rootLayout.layoutTransition
        rootLayoutAnimation.enableTransitionType(LayoutTransition.CHANGE_APPEARING)
    }


    /**
     * Rebuilds all child state from formData. With null, the Return button is checked, both dates
     * show placeholder strings and are unchecked, extend range is off and the class is Economy.
     */
    private fun prepareView() {
        // Without form data the views are reset to their defaults
        when (formData?.searchType) {
            SearchType.Return -> {
                searchTypeToggleGroup.check(R.id.backWay)
            }

            SearchType.OneWay -> {
                searchTypeToggleGroup.check(R.id.oneWay)
            }

            SearchType.DifferentReturn -> {
                searchTypeToggleGroup.check(R.id.other)
            }

            null -> {
                searchTypeToggleGroup.check(R.id.backWay)
            }
        }

        // Null formData passes null lists, so all four airport views are cleared.
        departureAirportFrom.items = formData?.flightDepartureFrom
        departureAirportTo.items = formData?.flightDepartureTo
        arrivalAirportFrom.items = formData?.flightReturnFrom
        arrivalAirportTo.items = formData?.flightReturnTo

        departureDate.setText(
            formData?.departureDate?.toMediumFormat() ?: departureDate.context.getString(R.string.common_departure_date_short))
        // isChecked shows whether a real date is set. With departureDate null, the card shows the
        // short placeholder string and stays unchecked.
        departureDate.isChecked = formData?.departureDate != null
        departureDate.isError(false)

        returnDate.setText(
            formData?.returnDate?.toMediumFormat() ?: returnDate.context.getString(R.string.common_return_date_short))
        returnDate.isChecked = formData?.returnDate != null
        returnDate.isError(false)

        flightExtendRangeView.value = formData?.isExtend ?: false
        flightClassView.value = formData?.flightClass ?: FlightClass.Economy

        flightPassengerView.passengers = formData?.passengers

        // The toggle can change visibility and new text can change sizes, so the form is measured
        // again.
        requestLayout()
    }

    /**
     * Error flags are cleared on all six fields first, so errors from an earlier search type do
     * not stay. For example, after switching from DifferentReturn to OneWay, the arrival airports
     * lose their error marks even though OneWay never checks them.
     */
    private fun validate(): Boolean {
        var isValid = false
        departureAirportFrom.isError(false)
        departureAirportTo.isError(false)
        arrivalAirportFrom.isError(false)
        arrivalAirportTo.isError(false)
        departureDate.isError(false)
        returnDate.isError(false)
        // If formData is null, nothing is flagged and isValid stays false.
        formData?.let { formData ->

            when (formData.searchType) {
                SearchType.Return -> {
                    departureAirportFrom.isError(formData.flightDepartureFrom.isEmpty())
                    departureAirportTo.isError(formData.flightDepartureTo.isEmpty())
                    departureDate.isError(formData.departureDate == null)
                    returnDate.isError(formData.returnDate == null)

                    // Return uses only the departure lists, and flightReturnFrom/To are ignored.
                    // For example, with both departure lists filled, departureDate set and
                    // returnDate null, only returnDate is flagged and the result is false.
                    isValid =
                        !formData.flightDepartureFrom.isEmpty() && !formData.flightDepartureTo.isEmpty() && formData.departureDate != null && formData.returnDate != null
                }

                SearchType.OneWay -> {
                    departureAirportFrom.isError(formData.flightDepartureFrom.isEmpty())
                    departureAirportTo.isError(formData.flightDepartureTo.isEmpty())
                    departureDate.isError(formData.departureDate == null)

                    // OneWay ignores returnDate and the return lists completely, so a leftover
                    // returnDate neither blocks nor helps.
                    isValid =
                        !formData.flightDepartureFrom.isEmpty() && !formData.flightDepartureTo.isEmpty() && formData.departureDate != null
                }

                SearchType.DifferentReturn -> {
                    departureAirportFrom.isError(formData.flightDepartureFrom.isEmpty())
                    departureAirportTo.isError(formData.flightDepartureTo.isEmpty())

                    arrivalAirportFrom.isError(formData.flightReturnFrom.isEmpty())
                    arrivalAirportTo.isError(formData.flightReturnTo.isEmpty())
                    departureDate.isError(formData.departureDate == null)
                    returnDate.isError(formData.returnDate == null)

                    // DifferentReturn needs all four airport lists non-empty and both dates set.
                    // One empty flightReturnTo flags only arrivalAirportTo and makes the whole
                    // form invalid.
                    isValid =
                        !formData.flightDepartureFrom.isEmpty() && !formData.flightDepartureTo.isEmpty() && !formData.flightReturnFrom.isEmpty() && !formData.flightReturnTo.isEmpty() && formData.departureDate != null && formData.returnDate != null
                }
            }
        }
        // The error flags set above stay on the views until the next validate call. prepareView
        // clears only the date flags.
        return isValid
    }
}
