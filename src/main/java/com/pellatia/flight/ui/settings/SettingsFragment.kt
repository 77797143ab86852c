/*
 * Builds the settings screen, which lets the user edit default airports, theme and app region, and
 * shows the app logo, the version and a link to system app settings. onViewCreated registers
 * LiveData observers from the view model before it wires the click listeners, and those observers
 * keep the labels and the region spinner in step with stored state. Airport choices go to
 * FlightsAirportsActivity with request code 9009, and the result comes back through
 * onActivityResult to the view model. A region picked in the spinner is only confirmed in a
 * dialog; saveChanges is what persists it and marks the host activity's result OK.
 */
package com.pellatia.flight.ui.settings

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.isVisible
import coil.Coil
import coil.request.ImageRequest
import com.caltadex.BaseApp
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.enums.ThemeSettings
import com.caltadex.common.domain.models.Region
import com.caltadex.common.ui.base.BaseFragment
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.defaultNightMode
import com.caltadex.common.utils.extensions.showAlertDialog
import com.caltadex.common.utils.extensions.fillWithRegions
import com.caltadex.common.utils.extensions.setDefaultSpinnerSelection
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.caltadex.common.utils.managers.LoginManager
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.FlightObject
import com.pellatia.flight.data.domain.models.Airport
import com.pellatia.flight.ui.flights.airports.FlightsAirportsActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as the regions spinner's own selection listener, but initRegions attaches it only once the
 * spinner has been filled and its default selection set.
 */
class SettingsFragment : BaseFragment(), AdapterView.OnItemSelectedListener {
    override val layoutId: Int
        get() = R.layout.fragment_settings

    val viewModel by viewModel<SettingsViewModel>()

    companion object {
        fun newInstance() = SettingsFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObserve()
        initViews()
    }

    private fun initObserve() {
        // A null or empty list shows the by-location label; otherwise the airports' string forms
        // are joined, so two airports read "A, B".
        observe(viewModel.defaultAirports) {
            if (it.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.settingsAirportTextView).text = getString(R.string.settings_by_location)
            } else {
                requireView().findViewById<TextView>(R.id.settingsAirportTextView).text = it.joinToString(", ")
            }
        }
        observe(viewModel.themeSettings) {
            requireView().findViewById<TextView>(R.id.themeTextView).text = it.toString(requireContext())
        }
        // While the state is Loading, the progress bar replaces the spinner; every non-Loading
        // emission runs initRegions again, refilling the spinner and posting the listener attach
        // again.
        observe(viewModel.appSettingsRepository.state) {
            requireView().findViewById<ProgressBar>(R.id.settingsProgressBar).isVisible = it == Loading
            requireView().findViewById<Spinner>(R.id.regionsSpinner).isVisible = it != Loading
            if (it != Loading) {
                initRegions()
            }
        }
    }

    private fun initViews() {
        // init logo
        val logoImageView: ImageView = requireView().findViewById(R.id.logoImageView)
        val logo = BaseApp.sharedInstance.getLogo(requireContext())
        // Coil loads the logo asynchronously into the image view.
        Coil.imageLoader(logoImageView.context).enqueue(
            ImageRequest.Builder(logoImageView.context)
                .data(logo)
                .target(logoImageView)
                .build()
        )

        // init version
        val versionTextView: TextView = requireView().findViewById(R.id.versionTextView)
        versionTextView.text = BaseApp.sharedInstance.versionName

        activity?.apply {
            // package info lookup, the result is not used
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)

            // Opens the system app-details page for this package, addressed by a "package" URI.
            requireView().findViewById<TextView>(R.id.systemSettingsItem).setOnClickListener {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", packageName, null)

                this@SettingsFragment.startActivity(intent)
            }
        }

        // init airports
        requireView().findViewById<LinearLayout>(R.id.airportsSettingsItem).setOnClickListener {
            // The current default airport entities are converted with Airport.fromDb and passed on
            // as preselected; a null list sends an empty one.
            val selectedAirports = arrayListOf<Airport>()
            viewModel.defaultAirports.value?.forEach { airportEntity ->
                selectedAirports.add(Airport.fromDb(airportEntity))
            }

            val intent = Intent(
                requireActivity(),
                FlightsAirportsActivity::class.java
            ).apply {
                putExtra("argDefault", true)
                putExtra("argSelected", ArrayList(selectedAirports))
            }
            // 9009 is the request code that onActivityResult matches.
            startActivityForResult(intent, 9009)
        }

        // theme settings
        requireView().findViewById<LinearLayout>(R.id.themeSettingsItem).setOnClickListener {
            showThemeChoiceDialog()
        }
    }

    private fun showThemeChoiceDialog() {
        showAlertDialog {
            setTitle(getString(R.string.settings_theme_theme))

            val items = ThemeSettings.getAsArray(requireContext())
            // The checked row is found by matching the current theme's string against the items; a
            // null theme or no match gives -1, so no row is checked.
            setSingleChoiceItems(
                items,
                items.indexOf(viewModel.themeSettings.value?.toString(requireContext()))
            ) { dialog, which ->
                viewModel.saveThemeSettings(ThemeSettings.fromString(items[which], requireContext()))
                // The night mode is applied right after saving so the chosen theme takes effect
                // before the dialog closes.
                requireContext().defaultNightMode()
                dialog.dismiss()
            }
        }
    }

    private fun initRegions() {
        context?.let { context ->
            val regions = AppSettingsManager.getRegions()
            // Null regions return early and leave the container's visibility as it was.
            if (regions == null) {
                return
            }
            // With 0 or 1 regions there is nothing to choose, so the container is hidden.
            if (regions.size < 2) {
                requireView().findViewById<LinearLayout>(R.id.regionsContainer).isVisible = false
            } else {
                requireView().findViewById<LinearLayout>(R.id.regionsContainer).isVisible = true
                requireView().findViewById<Spinner>(R.id.regionsSpinner)
                    .fillWithRegions(context)
                requireView().findViewById<Spinner>(R.id.regionsSpinner)
                    .setDefaultSpinnerSelection()

                // set onSelectedListener after default selection set
                requireView().findViewById<Spinner>(R.id.regionsSpinner).post {
                    requireView().findViewById<Spinner>(R.id.regionsSpinner)?.apply {
                        onItemSelectedListener = this@SettingsFragment
                    }
                }
            }
        }
    }

    /**
     * Only logged-in users get the confirmation, and picking the region that matches the stored
     * instance UUID shows nothing; the choice itself is not saved here, since saveChanges later
     * reads whatever the spinner holds.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (LoginManager.isUserLoggedIn()) {
            val selectedRegion = requireView().findViewById<Spinner>(R.id.regionsSpinner).selectedItem as Region
            // verify that selected region is not current selected region
            if (selectedRegion.uuid != BasePreferencesManager.getInstance().selectedAppInstanceUUID) {
                showAlertDialog {
                    setTitle(R.string.settings_dialog_confirm_region_change_title)
                    setMessage(R.string.settings_dialog_confirm_region_change_message)
                    setCancelable(false)
                    // OK leaves the new selection in the spinner for saveChanges to persist.
                    setPositiveButton(android.R.string.ok) { _, _ -> }
                    // Cancelling detaches the listener, resets the spinner to its default and
                    // reattaches the captured listener, so the reset does not open this dialog
                    // again.
                    setNegativeButton(android.R.string.no) { _, _ ->
                        ((requireView().findViewById<Spinner>(R.id.regionsSpinner).onItemSelectedListener)).let { listener ->
                            requireView().findViewById<Spinner>(R.id.regionsSpinner).onItemSelectedListener = null
                            requireView().findViewById<Spinner>(R.id.regionsSpinner).setDefaultSpinnerSelection()
                            requireView().findViewById<Spinner>(R.id.regionsSpinner).onItemSelectedListener = listener
                        }
                    }
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    fun saveChanges() {
        // The safe cast means an empty spinner or a non-Region item saves nothing.
        val selectedInstance = requireView().findViewById<Spinner>(R.id.regionsSpinner).selectedItem as? Region
        selectedInstance?.let {
            // Only a true result from saveInstance sets RESULT_OK on the host activity.
            if(BaseApp.sharedInstance.saveInstance(it.uuid, context, activity?.application)) {
                // report the region change to the host activity
                activity?.apply {
                    setResult(Activity.RESULT_OK)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 9009 && resultCode == Activity.RESULT_OK) {
            // A missing or mistyped extra becomes an empty list, which saves an empty default set
            // that the label then shows as by-location.
            val selected = (data?.getSerializableExtra("argSelected") as? ArrayList<FlightObject>)
                ?: arrayListOf()
            viewModel.saveDefaultAirports(selected)
        }
        // This runs after every activity result, whatever its request or result code.
        viewModel.onDefaultChanged()
    }
}
