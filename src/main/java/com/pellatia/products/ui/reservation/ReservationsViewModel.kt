/*
 * Holds the reservation list and screen state for a reservations screen, and feeds both through
 * LiveData. Creating it starts a list load and a status refresh. Each load runs under a mutex: it
 * reads the repository, then either posts Empty or fetches call-me availability and posts the
 * items followed by Success. Deletions, test-data setup and payment status updates all end by
 * calling loadData again.
 */
package com.pellatia.products.ui.reservation

import androidx.lifecycle.MutableLiveData
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.CommonApiService
import com.caltadex.common.data.network.response.flight.CallMeAvailableResponse
import com.caltadex.common.data.repository.AppSettingsRepository
import com.caltadex.common.domain.Empty
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.Success
import com.caltadex.common.domain.ViewModelState
import com.caltadex.common.domain.models.appsetings.instancesettings.InstanceSettings
import com.caltadex.common.ui.base.CoViewModel
import com.pellatia.dynamiccombinations.data.db.dao.DynamicCombinationDao
import com.pellatia.products.database.repository.ReservationRepository
import com.pellatia.products.develop.Develop
import com.pellatia.products.ui.reservation.adapter.ReservationFragmentItem
import com.pellatia.products.ui.reservation.adapter.ReservationItemType
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

class ReservationsViewModel(
    private val repository: ReservationRepository,
    private val appSettingsRepository: AppSettingsRepository,
    private val dynamicCombinationDao: DynamicCombinationDao,
    private val commonApiService: CommonApiService
) : CoViewModel() {

    val state by lazy { MutableLiveData<ViewModelState>() }

    val items by lazy { MutableLiveData<List<ReservationFragmentItem>>() }

    /**
     * Guards only loadData. Other coroutines such as loadStatuses and delete run without it.
     */
    private val loads = Mutex()

    init {

        // Both calls launch coroutines, so the first list load does not wait for the status
        // refresh. The refresh triggers its own reload afterwards.
        loadData()
        loadStatuses()
    }

    fun loadData() {
        launch {
            // One load at a time, so a list read before a payment update is never posted after the list read after it.
            loads.withLock {
                repository.loadData().also {
                    if (it.isEmpty())
                        state.postValue(Empty)
                    else
                        loadCallMeAndPostResult(it)
                }
            }
        }
    }

    /**
     * Requests run one after another, each awaited before the next. With three reservations, one
     * of them expired, two requests are made. Items are changed in place and then posted. A
     * non-success response leaves that item's callMeAvailableResponse as it was.
     */
    private suspend fun loadCallMeAndPostResult(reservations: List<ReservationFragmentItem>) {
        coroutineScope {
            // Only reservations that have not expired are checked for call-me availability
            reservations.filter { !it.hasExpired}.forEach {
                ApiRequest.getResult {
                    commonApiService.getCallMeAvailable(it.superOrderId)
                }.also { response ->
                    if (response.status == ApiResponse.Status.SUCCESS) {
                        it.callMeAvailableResponse = response.data as CallMeAvailableResponse
                    }
                }
            }
            items.postValue(reservations)
            state.postValue(Success)
        }
    }

    fun loadStatuses() {
        launch {
            repository.updateExpirationStatuses()
            // The callback starts another loadData, which waits for any load already holding the
            // lock.
            repository.updatePaymentStatuses { loadData() }
        }
    }

    fun delete(item: ReservationFragmentItem) {
        launch {
            try {
                // A null id or superOrderId skips the delete, but the list is still reloaded.
                when (item.itemType) {
                    ReservationItemType.DynamicCombination -> {
                        item.id?.let { dynamicCombinationDao.deleteById(it) }
                    }
                    else -> {
                        item.superOrderId?.let { repository.delete(id = it) }
                    }
                }
                loadData()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    fun addTestReservations() {
        // Posted before the coroutine starts, so Loading shows while the old entries are deleted
        // and downloaded again.
        state.postValue(Loading)
        launch {
            Develop.RESERVATIONS.forEach { repository.delete(it) }
            repository.downloadReservationDetails(Develop.RESERVATIONS) { loadData() }
        }
    }

    fun getPaymentUrlForReservation(
        reservation: ReservationFragmentItem,
        data: MutableLiveData<ApiResponse<InstanceSettings?>>
    ) {
        launch {
            // The result is delivered into the caller's LiveData. If instanceUuid is null, nothing
            // is posted.
            reservation.instanceUuid?.let { appSettingsRepository.getInstanceSettings(it, data) }
        }
    }
}
