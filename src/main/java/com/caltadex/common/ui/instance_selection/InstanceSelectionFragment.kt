/*
 * Lets the user pick a Region, saves it and hands over to the main activity. The view model syncs
 * app settings, and initObserve reacts to the repository state: Loading shows progress, Success
 * reads the regions from AppSettingsManager, and a failure shows a no-internet or retry screen. A
 * single region is saved without asking, while several fill the spinner. A null spinner adapter
 * marks "regions not shown yet", and the confirm button, the error handling and the network
 * callback all check it.
 */
package com.caltadex.common.ui.instance_selection

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import coil.Coil
import coil.request.ImageRequest
import com.caltadex.BaseApp
import com.caltadex.common.R
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.Success
import com.caltadex.common.domain.models.Region
import com.caltadex.common.ui.base.BaseFragment
import com.caltadex.common.ui.base.InternetConnectionObserver
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.ui.views.image_spinner.RegionImageSpinnerArrayAdapter
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.caltadex.common.utils.extensions.showToast
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

class InstanceSelectionFragment :
    BaseFragment(),
    InternetConnectionObserver {

    override val layoutId = R.layout.fragment_instance_selection
    internal val viewModel: InstanceSelectionViewModel by viewModel()

    companion object {
        fun newInstance() = InstanceSelectionFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObserve()
        requireView().findViewById<Button>(R.id.button_confirm).setOnClickListener {
            if (!isInternetAvailable()) {
                requireContext().showToast(getString(R.string.common_no_internet_connection))
            } else {
                val spinner = requireView().findViewById<Spinner>(R.id.regionsSpinner)
                val selectedItem = spinner.adapter?.getItem(spinner.selectedItemPosition) as? Region

                // A null item means no adapter was ever set because the regions never loaded, so
                // confirming retries the settings sync instead of continuing.
                if (selectedItem == null) {
                    viewModel.syncAppSettings()
                } else {
                    saveRegionAndContinue(selectedItem)
                }
            }
        }

        // The logo is loaded asynchronously through Coil's shared image loader, with the ImageView
        // as the request target.
        val imageView = requireView().findViewById<ImageView>(R.id.logoImageView)
        val imageRequest = ImageRequest.Builder(imageView.context)
            .data(BaseApp.sharedInstance.getLogo(requireContext()))
            .target(imageView)
            .build()
        val imageLoader = Coil.imageLoader(imageView.context)
        imageLoader.enqueue(imageRequest)
    }

    private fun saveRegionAndContinue(
        selectedItem: Region
    ) {
        val view = requireView().findViewById<StateView>(R.id.stateView)
        // The loading state stays up while the instance is saved. The activity then finishes, so
        // Back does not return to this screen.
        view.loading(true)
        BaseApp.sharedInstance.saveInstance(
            selectedItem.uuid,
            context,
            this.activity?.application, true
        )
        // If the fragment is no longer attached, the region is still saved but no main activity is
        // started.
        activity?.let {
            BaseApp.sharedInstance.startMainActivity(it)
            it.finish()
        }
    }

    private fun initObserve() {
        observe(viewModel.settingsRepository.state) { state ->
            when (state) {
                Loading -> {
                    requireView().findViewById<StateView>(R.id.stateView).loading(true)
                }
                Success -> {
                    initRegions()
                }
                is FailedWithError -> {
                    requireView().findViewById<StateView>(R.id.stateView).loading(false)
                    // An error replaces the screen only while no regions are shown. A failed
                    // re-sync after the spinner was filled leaves the list usable.
                    if (requireView().findViewById<Spinner>(R.id.regionsSpinner).adapter == null) {
                        if (!isInternetAvailable()) {
                            requireView().findViewById<StateView>(R.id.stateView).noInternet(true)
                        } else {
                            // The retry action reruns the same sync, which sends the state back
                            // through this observer.
                            requireView().findViewById<StateView>(R.id.stateView)
                                .error(
                                    true,
                                    state.throwable?.message
                                ) { viewModel.syncAppSettings() }
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    internal fun initRegions() {
        // If the regions list is null, nothing happens and the loading indicator from the Loading
        // state stays on. With exactly one region, such as [R1], R1 is saved right away and the
        // spinner is never shown.
        AppSettingsManager.getRegions()?.let {
            if (it.size == 1) {
                saveRegionAndContinue(it.first())
            } else {
                fillSpinner(it)
            }
        }
    }

    override fun onNetworkAvailabilityChanged() {
        // This reacts only before any regions are shown. It toggles the no-internet view, and once
        // connectivity returns it starts a new sync.
        if (requireView().findViewById<Spinner>(R.id.regionsSpinner)?.adapter == null) {
            requireView().findViewById<StateView>(R.id.stateView).noInternet(!isInternetAvailable())
            if (isInternetAvailable()) {
                viewModel.syncAppSettings()
            }
        }
    }

    private fun fillSpinner(regions: List<Region>) {
        // This stops repeated Success emissions from replacing the adapter and resetting the
        // user's choice.
        if (requireView().findViewById<Spinner>(R.id.regionsSpinner).adapter != null) return
        context?.let { context ->
            val arrayAdapter = RegionImageSpinnerArrayAdapter(
                context,
                regions
            )
            val countryCode = Locale.getDefault().language
            // Preselect the first region matching the device language
            for ((index, paymentType) in arrayAdapter.items.withIndex()) {
                if (paymentType.code == countryCode) {
                    // setSelection is posted so it runs after the adapter is assigned below. For
                    // example, with the device language "de" and region codes [en, de], index 1 is
                    // selected.
                    requireView().findViewById<Spinner>(R.id.regionsSpinner).post {
                        requireView().findViewById<Spinner>(R.id.regionsSpinner)
                            .setSelection(index)
                    }
                    break
                }
            }
            requireView().findViewById<Spinner>(R.id.regionsSpinner).adapter = arrayAdapter
            // Hiding the loading state is done on the UI thread.
            activity?.runOnUiThread {
                requireView().findViewById<StateView>(R.id.stateView).loading(false)
            }
        }
    }
}
