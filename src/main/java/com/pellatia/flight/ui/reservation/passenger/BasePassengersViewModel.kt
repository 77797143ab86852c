/*
 * Keeps the passenger list and a selection-valid flag as LiveData for a reservation screen, with
 * the selection rules left to a subclass-supplied PassengerValidator. Construction seeds both
 * values, then starts a local database load and, for logged-in users, a remote sync. Each load
 * replaces the validator's availablePassengers, posts the list and re-runs validation. Selection
 * changes go through toggleSelected, which edits the validator's selection and re-validates, so
 * validationResult follows every change.
 */
package com.pellatia.flight.ui.reservation.passenger

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.caltadex.common.domain.enums.PassengerType
import com.caltadex.common.ui.base.CoViewModel
import com.caltadex.common.utils.managers.LoginManager
import com.pellatia.flight.data.database.dao.PassengerDao
import com.pellatia.flight.data.database.repository.PassengerRepository
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.utils.PassengerValidator
import timber.log.Timber

abstract class BasePassengersViewModel(
    open val context: Context,
    open val passengerDao: PassengerDao,
    open val passengerRepository: PassengerRepository,
) : CoViewModel() {

    abstract val passengersValidator: PassengerValidator
    val passengers by lazy { MutableLiveData<List<Passenger>>() }
    val validationResult by lazy { MutableLiveData<Boolean>() }
    val selectedPassengers get() = passengersValidator.selectedPassengers
    val passengersCount get() = selectedPassengers.size

    private var selectedPassengerId: Long? = null

    /**
     * Empty list and false are posted first so observers get values before either load finishes.
     */
    init {
        passengers.postValue(ArrayList())
        validationResult.postValue(false)

        loadPassengersLocal()
        loadPassengersRemote()
    }

    fun loadPassengersLocal(onLoaded: (() -> Unit)? = null) {

        launch {
            try {
                // The database rows replace the validator's list wholesale; any failure in the
                // block is only logged and leaves the previous list and flag in place.
                passengersValidator.availablePassengers = passengerDao.getPassengersToShow().map { Passenger.fromDb(it) }
                passengers.postValue(passengersValidator.availablePassengers)
                validatePassengerSelection()
                // The callback runs only after a successful load and validation.
                onLoaded?.invoke()

            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    fun tryToAddPassenger(passengerId: Long) {
        // An unknown id does nothing; otherwise the check with false decides whether the passenger
        // ends up selected or removed.
        passengersValidator.availablePassengers.firstOrNull { it.id == passengerId }
            ?.let { passenger ->
                toggleSelected(passenger, passengersValidator.canSelectPassenger(passenger, false))
            }
    }

    fun validatePassengerSelection() {
        val result = passengersValidator.validate(context)
        validationResult.postValue(result.isSuccessful)
    }

    fun toggleSelected(passenger: Passenger, isSelected: Boolean) {
        selectedPassengerId = null
        if (isSelected) {
            // Adding goes through the default check, so a passenger that fails it is left out,
            // while validation still runs.
            if (passengersValidator.canSelectPassenger(passenger))
                passengersValidator.addPassenger(passenger)
        } else
            passengersValidator.removePassenger(passenger)
        validatePassengerSelection()
    }

    fun unSelectPassengerIfInvalid(passengerId: Long) {
        passengersValidator.availablePassengers.firstOrNull { it.id == passengerId }
            ?.let { passenger ->
                if (!passengersValidator.canSelectPassenger(passenger, false))
                    toggleSelected(passenger, false)
            }
    }

    fun loadPassengersRemote() {
        if (LoginManager.isUserLoggedIn()) {
            launch {
                try {
                    // The sync callback replaces the list the same way the local load does;
                    // exceptions thrown from the call are only logged.
                    passengerRepository.syncPassengers(ioScope) { passengers ->
                        passengersValidator.availablePassengers = passengers
                        this.passengers.postValue(passengersValidator.availablePassengers)
                        validatePassengerSelection()
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }
    }

    fun getFirstSelectedAdultPassenger(): Passenger? {
        // firstAdult sorts the validator's selected list in place, so calling this reorders the
        // selection itself.
        return selectedPassengers.firstAdult()
    }
}

// Sorts the list in place, then returns its first adult passenger.
internal fun MutableList<Passenger>.firstAdult(): Passenger? {
    sort()
    return firstOrNull { it.passengerType == PassengerType.Adult }
}
