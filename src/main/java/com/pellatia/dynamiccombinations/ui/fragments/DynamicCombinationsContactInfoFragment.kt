/*
 * Shows the contact-info form step of the offer flow, sharing the offer-detail view model with the
 * activity and exposing its form layout through ContactInfoFragmentInterface. On first creation it
 * builds the form sections, then starts observing. Submitting saves the contact info and then asks
 * the host to advance.
 */
package com.pellatia.dynamiccombinations.ui.fragments

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import com.caltadex.common.ui.base.BaseFragment
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationFragmentOwner
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationsOfferDetailViewModel
import com.pellatia.flight.ui.profile.contact_info.ContactInfoFragmentInterface
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DynamicCombinationsContactInfoFragment : BaseFragment(),
    ContactInfoFragmentInterface {

    companion object {
        fun newInstance() = DynamicCombinationsContactInfoFragment()
    }

    override val viewModel: DynamicCombinationsOfferDetailViewModel by lazy(LazyThreadSafetyMode.NONE) {
        requireActivity().getViewModel()
    }

    override val layoutId = R.layout.fragment_contact_info_dynamic_combinations

    override val formLayout: FormLinearLayout
        get() = requireView().findViewById(R.id.form)

    private var continueContainer: ViewGroup? = null
    private var bottomContinueButton: MaterialButton? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sections are built only without saved state; on recreation they are not rebuilt, because
        // the activity-scoped view model outlives the fragment.
        if (savedInstanceState == null) {
            viewModel.createSections()
        }

        startObserve()
    }

    override fun onSubmit() {
        viewModel.editContactInfo()

        (activity as? DynamicCombinationFragmentOwner)?.nextStep()
    }

}
