/*
 * Drives an add-or-edit passenger form: the constructor seeds a key-value model from an existing
 * passenger, prepareFormFields turns that model into form sections published through LiveData, and
 * the UI writes edits back through updateField. passengerSaveData reads the model by the same tags
 * to build a Passenger, then either updates the matching local row or inserts a new one. Both
 * paths queue a user-info sync job. deletePassenger marks the local row for deletion and then asks
 * the repository to remove the server copy.
 */
package com.pellatia.flight.ui.reservation.passenger

import android.content.Context
import android.text.InputType
import androidx.lifecycle.MutableLiveData
import androidx.work.WorkManager
import com.caltadex.common.domain.enums.Gender
import com.caltadex.common.domain.models.Country
import com.caltadex.common.domain.models.PassengerDetailModel
import com.caltadex.common.ui.base.CoViewModel
import com.caltadex.common.ui.custom.form.FormButton
import com.caltadex.common.ui.custom.form.FormDateInput
import com.caltadex.common.ui.custom.form.FormDropDownInput
import com.caltadex.common.ui.custom.form.FormInput
import com.caltadex.common.ui.custom.form.FormSection
import com.caltadex.common.ui.custom.form.FormTextInput
import com.caltadex.common.ui.custom.form.FormToggleGroup
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.pellatia.flight.R
import com.pellatia.flight.data.database.dao.PassengerDao
import com.pellatia.flight.data.database.repository.PassengerRepository
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import com.pellatia.flight.data.sync.FlightsSyncWorker
import timber.log.Timber
import java.util.Date

/**
 * A non-null passenger puts the form in edit mode. formFields decides whether the nationality and
 * passport inputs are required.
 */
class AddPassengerViewModel(
    val context: Context,
    var passenger: Passenger?,
    var formFields: CalendarDetail.FormFields?,
    private val passengerDao: PassengerDao,
    private val passengerRepository: PassengerRepository,
    private val prefManager: BasePreferencesManager
): CoViewModel(){

    /**
     * Holds every field value under the same tag strings used by the form inputs and by
     * passengerSaveData, so a tag renamed in one place must be renamed in all of them.
     */
    private val passengerModel: PassengerDetailModel = PassengerDetailModel()

    val formSections: MutableLiveData<List<FormSection>> by lazy { MutableLiveData() }
    /**
     * Carries single-entry maps of tag to value, so the screen can refresh one input without
     * rebuilding the whole form.
     */
    val updateField: MutableLiveData<Map<String, Any?>> by lazy { MutableLiveData() }

    var isEdit = false
    var isMale = false

    init {
        isEdit = passenger != null
        isEdit.let {
            if(it){
                val data = passenger?.toEditData()
                Timber.i("init data $data")
                // A mutable copy is needed because later updateField calls write into this map.
                data?.let { passengerModel.data = it.toMutableMap() }
                isMale = passenger?.gender == Gender.Male
            }
        }
    }

    fun prepareForm(){
        prepareFormFields()
    }

    /**
     * Each input is pre-filled from passengerModel, so calling this again after edits rebuilds the
     * form with the current values instead of the initial ones.
     */
    fun prepareFormFields(){
        val sections = mutableListOf<FormSection>()
        // Name and birth date are always required. The four nationality and passport inputs are
        // required only when the matching flag in formFields is true, and they are optional when
        // formFields is null.
        val structure = mutableListOf<FormInput>(
            FormToggleGroup(
                tag = "personGender",
                children = listOf(
                    FormButton("personGenderFemale", R.string.common_female),
                    FormButton("personGenderMale", R.string.common_male)
                ),
                value = passengerModel.findValue("personGender")
            ),
            FormTextInput(
                tag = "firstName",
                placeholder = R.string.order_first_name,
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                isRequired = true,
                value = passengerModel.findValue("firstName")
            ),
            FormTextInput(
                tag = "familyName",
                placeholder = R.string.order_last_name,
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                isRequired = true,
                value = passengerModel.findValue("familyName")
            ),
            FormDateInput(
                tag = "birthDate",
                placeholder = R.string.order_date_of_birth,
                isRequired = true,
                value = passengerModel.findValue("birthDate")
            ),
            FormDropDownInput(
                tag = "nationality",
                placeholder = R.string.order_nationality,
                isRequired = formFields?.nationality ?: false,
                value = passengerModel.findValue("nationality")
            ),
            FormTextInput(
                tag = "passportNumber",
                placeholder = R.string.order_passport_number,
                isRequired = formFields?.passportNumber ?: false,
                value = passengerModel.findValue("passportNumber")
            ),
            FormDateInput(
                tag = "passportExpireDate",
                placeholder = R.string.common_passport_expiry_date,
                isRequired = formFields?.passportExpiryDate ?: false,
                value = passengerModel.findValue("passportExpireDate")
            ),
            FormDropDownInput(
                tag = "passportCountry",
                placeholder = R.string.common_passport_country_of_issue,
                isRequired = formFields?.passportCountryOfIssue ?: false,
                value = passengerModel.findValue("passportCountry")
            )
        )

        sections.add(
            FormSection(
                items = structure
            )
        )

        // The delete button gets its own section after the inputs.
        val actionButtons = mutableListOf<FormInput>(
            FormButton(
                "deletePassenger",
                R.string.common_delete
            )
        )

        sections.add(
            FormSection(
                items = actionButtons
            )
        )

        // postValue can be called from any thread, and observers receive the list on the main
        // thread.
        formSections.postValue(sections)
    }

    /**
     * The model is always updated. Observers are told only when updateFormField is true: for
     * example, updateField("firstName", "Ana", true) posts {"firstName": "Ana"}, while the default
     * false changes the model silently.
     */
    fun updateField(key: String, value: Any?, updateFormField: Boolean = false) {
        passengerModel.updateField(key, value)
        if(updateFormField){
            val dataMap: MutableMap<String, Any?> = mutableMapOf(key to value)
            updateField.postValue(dataMap)
        }
    }

    fun findValue(key: String): Any? = passengerModel.findValue(key)

    /**
     * birthDate must already hold a Date, because it is cast without the safe operator. Missing
     * names become empty strings, and a gender that is not a Gender defaults to Male.
     */
    fun passengerSaveData(onSaved: (Passenger) -> Unit){
        Timber.i("passengerSaveData birthDate: ${passengerModel.findValue("birthDate")} data: ${passengerModel.data}")
        // An id of 0 marks a passenger that has no stored row yet.
        val newPassenger = Passenger(
            id = passenger?.id?: 0L,
            gender = passengerModel.findValue("personGender") as? Gender ?: Gender.Male,
            firstName = passengerModel.findValue("firstName") as? String?: "",
            lastName = passengerModel.findValue("familyName") as? String?: "",
            birthDate = passengerModel.findValue("birthDate") as Date,
            passportNumber =  passengerModel.findValue("passportNumber")as? String?,
            false,
            null,
            null,
            nationality = passengerModel.findValue("nationality")as? Country?,
            passportCountry = passengerModel.findValue("passportCountry")as? Country?,
            passportExpiryDate = passengerModel.findValue("passportExpireDate") as? Date?,
            info = passenger?.info
        )

        launch {
            // An existing row means an edit. If no row is found, the passenger is inserted as new.
            val currentItem = passengerDao.getById(newPassenger.id)
            val newPassengerEntity = newPassenger.toEntity()
            if(currentItem != null){
                // Keeping the stored serverId and setting toUpdate lets the sync job change the
                // same server record instead of creating another one.
                newPassengerEntity.serverId = currentItem.serverId
                newPassengerEntity.userId = prefManager.userLoggedInId
                newPassengerEntity.toUpdate = true
                passengerDao.update(newPassengerEntity)
                WorkManager
                    .getInstance(context)
                    .enqueue(FlightsSyncWorker.syncUserInfo())
                onSaved(
                    newPassenger
                )
                // This return stops the insert path below from also running for an edited
                // passenger.
                return@launch
            }
            newPassengerEntity.userId = prefManager.userLoggedInId
            // The generated id is copied back only when save returns one, so the callback receives
            // the stored id when it is available.
            val id = passengerDao.save(newPassengerEntity)
            if(id != null){
                newPassenger.id = id
            }
            WorkManager
                .getInstance(context)
                .enqueue(FlightsSyncWorker.syncUserInfo())
            onSaved(
                newPassenger
            )
        }
    }

    /**
     * Returns without calling onDeleted when there is no passenger or its row is missing.
     * Otherwise the row is only flagged with toDelete, not removed.
     */
    fun deletePassenger(onDeleted: () -> Unit){
        launch {
            val currentItem = passenger?.run {
                passengerDao.getById(this.id)
            }?: return@launch
            currentItem.toDelete = true
            passengerDao.update(currentItem)
            // The callback runs before the server request, so the screen does not wait on the
            // network.
            onDeleted()

            // Only rows that have a serverId are sent to the repository for server deletion.
            currentItem.serverId?.run {
                passengerRepository.deleteFromServer(this)
            }
        }
    }
}
