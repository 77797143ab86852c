/*
 * Loads a country list once for a bottom sheet, caches it and publishes it or a filtered subset
 * through LiveData. Both loading and searching launch on defaultScope and share currentJob, so
 * each new call cancels the one still running. Set selectedCountry before getAll, because the
 * selection flag is stamped only while the list is first built.
 */
package com.caltadex.common.ui.custom.bottom_sheet

import androidx.lifecycle.MutableLiveData
import com.caltadex.common.domain.models.Country
import com.caltadex.common.ui.base.CoViewModel
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.CountryHelper
import com.caltadex.common.utils.extensions.asSearch
import com.caltadex.common.utils.extensions.onlyNumbers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class CountryBottomSheetViewModel : CoViewModel() {

    val countries by lazy { MutableLiveData<List<Country>>() }

    val loading by lazy { MutableLiveData<Boolean>() }

    /**
     * Only getAll fills this cache; search reads it but never stores what it fetched itself.
     */
    private var allCountries: List<Country>? = null

    fun getAll() {
        currentJob?.cancel()
        currentJob = defaultScope.launch {

            // The check is true only for a non-null, non-empty cache, so a cached empty list
            // triggers a fresh fetch.
            if (allCountries?.isNullOrEmpty() == false) {
                countries.postValue(allCountries)
                return@launch
            }

            loading.postValue(true)

            try {
                val systemCountries = CountryHelper.getAllCountriesFromSystem(AppSettingsManager.getSelectedInstance()?.defaultLang.orEmpty())
                systemCountries.forEach {
                    // Selection is matched by equality with selectedCountry, so changing
                    // selectedCountry later does not update an already cached list.
                    it.isSelected = it == selectedCountry
                    ensureActive()
                }
                allCountries = systemCountries
                ensureActive()
                countries.postValue(systemCountries)
            } finally {
                // Runs on success, failure and cancellation alike, so the loading flag is always
                // cleared.
                loading.postValue(false)
            }
        }
    }

    /**
     * Shared by getAll and search, so only the latest request can post results.
     */
    internal var currentJob: Job? = null

    var selectedCountry: Country? = null

    fun search(query: String, includePhone: Boolean = false) {
        currentJob?.cancel()
        currentJob = defaultScope.launch {
            try {
                val countryList = allCountries ?: CountryHelper.getAllCountriesFromSystem(AppSettingsManager.getSelectedInstance()?.defaultLang.orEmpty())
                val filteredCountries = mutableListOf<Country>()
                countryList.forEach {
                    ensureActive()
                    // Phone prefixes are compared by their digits only
                    if (includePhone && it.phonePrefix?.asSearch()?.onlyNumbers()?.let { prefix -> query.onlyNumbers()?.let { digits -> prefix.startsWith(digits) } } == true) {
                        filteredCountries.add(it)
                    }

                    if (it.name?.asSearch()?.startsWith(query) == true) {
                        filteredCountries.add(it)
                    }

                    if (it.code?.asSearch()?.startsWith(query) == true) {
                        filteredCountries.add(it)
                    }

                }
                ensureActive()
                // A country matching on several fields is added once per match, so distinct
                // removes the repeats before sorting.
                val result = filteredCountries.distinct().toMutableList().sortedBy { it.name }.toMutableList()
                ensureActive()
                countries.postValue(result)
            } catch (ex: Exception) {
                // Errors only print; countries keeps its previous value.
                ex.printStackTrace()
            }
        }
    }
}
