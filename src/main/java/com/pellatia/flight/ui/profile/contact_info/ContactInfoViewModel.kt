/*
 * Backs the contact-info profile form. Its detail object starts from the copy held in preferences,
 * and updateData can replace it with the logged-in user's database record and rebuild the form
 * through the interface's createSections. Saving writes to preferences when there was no login at
 * construction, and otherwise goes through the parent's saveContactInfo. hasChanges compares the
 * current data with a baseline taken at construction.
 */
package com.pellatia.flight.ui.profile.contact_info

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.caltadex.BaseApp
import com.caltadex.common.domain.models.ContactDetailFormData
import com.caltadex.common.ui.custom.form.FormSection
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.caltadex.common.utils.managers.LoginManager
import com.pellatia.flight.data.database.dao.CountryDao
import com.pellatia.flight.data.database.dao.UserDao
import com.pellatia.flight.data.database.repository.UserInfoRepository
import com.pellatia.flight.data.network.FlightsApiService
import com.pellatia.flight.ui.profile.UserDataViewModel

class ContactInfoViewModel(override val context: Context,
                           override val ws: FlightsApiService,
                           override val userDao: UserDao,
                           private val countryDao: CountryDao,
                           private val basePreferencesManager: BasePreferencesManager,
                           userInfoRepository: UserInfoRepository
) : UserDataViewModel(context, ws, userDao, userInfoRepository), ContactInfoViewModelInterface {

    /**
     * This class starts the flag false and only it can set it, so while it stays false
     * createSections never adds the saveToProfile checkbox.
     */
    override var showSaveContactInfoToProfileCheckBox = false
        private set
    /**
     * Read once at construction, so a later login or logout does not switch where editContactInfo
     * saves.
     */
    private val offline = !BaseApp.sharedInstance.hasLogin()
    /**
     * Relies on offline being declared above it, since property initializers run in declaration
     * order; if it came first, offline would still read false and the button would show even with
     * no login.
     */
    override val showContactInfoBottomButton: Boolean = !isOffline()
    override val formSections by lazy { MutableLiveData<List<FormSection>>() }
    override val updateForm by lazy { MutableLiveData<Map<String, Any?>>() }

    /**
     * This is the object updateField mutates and that updateData replaces.
     */
    override var contactDetail: ContactDetailFormData = basePreferencesManager.contactDetail ?: ContactDetailFormData()

    /**
     * This is a separate read kept as the baseline for hasChanges; updateData does not touch it.
     */
    var initialContactDetail = basePreferencesManager.contactDetail ?: ContactDetailFormData()

    override fun isOffline() = offline

    /**
     * With no login the detail only goes to preferences, otherwise it goes to the parent's save
     * path.
     */
    override fun editContactInfo(detail: ContactDetailFormData) {
        if (isOffline()) {
            basePreferencesManager.contactDetail = detail
        } else {
            super.saveContactInfo(detail)
        }
    }

    // Loads the logged-in user's contact detail from the database and rebuilds the form.
    fun updateData() {
        launch {
            // If no user row matches the current id, nothing changes and the form is not rebuilt.
            userDao.getById(LoginManager.currentlyLoggedUserId)?.let { user ->
                val userData = user.entity
                contactDetail = userData.toContactDetail(countryDao)
                createSections()
            }
        }
    }

    fun hasChanges(): Boolean {
        // Compares the data maps by equality, so only changed field values count and not object
        // identity.
        return contactDetail.data != initialContactDetail.data
    }
}
