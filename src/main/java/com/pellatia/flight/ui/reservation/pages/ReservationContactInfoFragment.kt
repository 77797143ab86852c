/*
 * Runs the reservation flow's contact-details page by reusing the profile contact form through
 * ContactInfoFragmentInterface. The page is valid only while the form reports isFormValid, and
 * submitting moves the host activity to the next step. When the view is created, observation
 * starts before the view model prepares the form.
 */
package com.pellatia.flight.ui.reservation.pages

import android.os.Bundle
import android.view.View
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.enums.ReservationPage
import com.pellatia.flight.ui.profile.contact_info.ContactInfoFragmentInterface
import com.pellatia.flight.ui.profile.contact_info.ContactInfoViewModelInterface
import com.pellatia.flight.ui.reservation.ReservationActivity
import com.pellatia.flight.ui.reservation.ReservationBaseFragment

class ReservationContactInfoFragment : ReservationBaseFragment(),
    ContactInfoFragmentInterface {
    companion object {
        fun newInstance() = ReservationContactInfoFragment()
    }

    override val enableBottom: Boolean
        get() = false

    /**
     * Looked up afresh on every access, so it needs the view to exist and throws otherwise.
     */
    override val formLayout: FormLinearLayout
        get() = requireView().findViewById(R.id.form)

    override fun showLoading(enable: Boolean) {
    }

    override val page: ReservationPage
        get() = ReservationPage.ContactInfo

    override val titleRes: Int
        get() = R.string.order_contact_info

    override val layoutId: Int
        get() = R.layout.fragment_reservation_contact_info

    /**
     * The safe cast means that, outside a ReservationActivity, submitting does nothing.
     */
    override fun onSubmit() {
        (activity as? ReservationActivity)?.nextStep()
    }

    override fun isValid(): Boolean {
        return formLayout.isFormValid
    }

    /**
     * Same order as the other pages: mark this page current, refresh the indicator, then set the
     * continue button from enableBottom, here false.
     */
    override fun prepareHeader(item: RequestCalendar?) {
        val reservationActivity = activity as ReservationActivity
        reservationActivity.pagesViewModel.currentPagePosition = page
        reservationActivity.updateIndicator()
        reservationActivity.toggleContinue(enableBottom, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // startObserve is called before prepareForm, so whatever prepareForm triggers already has
        // an observer.
        startObserve()
        viewModel.prepareForm()
    }

    /**
     * The cast throws ClassCastException if the view model does not implement
     * ContactInfoViewModelInterface.
     */
    fun saveContactDetail() {
        (viewModel as ContactInfoViewModelInterface).editContactInfo()
    }

}
