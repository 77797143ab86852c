/*
 * Maps one stored user record between three shapes: the network UserDTO, the Room row in table
 * "user", and a key-based contact form. A row from fromResponse holds the password as received and
 * flags it as not encrypted; encryptPassword encrypts it in place, and getDecryptedPassword reads
 * it back in either state. getContactInfoMap writes form keys that updateWithContactData reads
 * back, so a key renamed on one side must be renamed on the other. toUserInfoRequest sends only
 * the contact and billing fields, without the id or password.
 */
package com.pellatia.flight.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.caltadex.common.data.network.response.user.UserDTO
import com.caltadex.common.data.network.response.user.UserInfoRequest
import com.caltadex.common.domain.models.ContactDetailFormData
import com.caltadex.common.domain.models.Country
import com.caltadex.common.utils.decrypt
import com.caltadex.common.utils.encrypt
import com.pellatia.flight.data.database.dao.CountryDao

/**
 * Room stores one row per user, keyed by id, and every column except id may be null.
 */
@Entity(tableName = "user")
data class UserEntity(
    @PrimaryKey
    var id: Int,
    var userEmail: String? = null,
    var password: String? = null,
    var isPasswordEncrypted: Boolean = true,
    var billingCity: String? = null,
    var billingCompanyId: String? = null,
    var billingCountryCode: String? = null,
    var billingIsCompany: Boolean? = false,
    var billingIsPrivatePerson: Boolean? = false,
    var billingName: String? = null,
    var billingStreet: String? = null,
    var billingTaxId: String? = null,
    var billingVatId: String? = null,
    var billingZip: String? = null,
    var created: String? = null,
    var deliveryAddressId: Int? = null,
    var deliveryCity: String? = null,
    var deliveryCountryCode: String? = null,
    var deliveryEmail: String? = null,
    var deliveryName: String? = null,
    var deliveryPersonName: String? = null,
    var deliveryStreet: String? = null,
    var deliveryZip: String? = null,
    var domain: String? = null,
    var modified: String? = null,
    var oldDataId: Int? = null,
    var postalAddressId: Int? = null,
    var sendReminder: String? = null,
    var userActive: Boolean? = false,
    var userContactPerson: String? = null,
    var userFirstName: String? = null,
    var userLastName: String? = null,
    var userPasswordResetHash: String? = null,
    var userPhone: String? = null,
    var userPhoneDial: String? = null,
    var userRegisterHash: String? = null,
    var userServiceGroupId: Int? = null,
    var userSex: String? = null,
    var userVip: String? = null,
    var userNote: String? = null,
    var isVatPayer: Boolean? = null
) {
    // Factory for rows built from server data.
    companion object {
        /**
         * Sets isPasswordEncrypted to false because the password is copied unchanged from the DTO,
         * so a later encryptPassword call will encrypt it.
         */
        fun fromResponse(user: UserDTO): UserEntity = UserEntity(
            id = user.id,
            userEmail = user.userEmail,
            password = user.userPassword,
            isPasswordEncrypted = false,
            billingCity = user.billingCity,
            billingCompanyId = user.billingCompanyId,
            billingCountryCode = user.billingCountryCode,
            billingIsCompany = user.billingIsCompany,
            billingIsPrivatePerson = user.billingIsPrivatePerson,
            billingName = user.billingName,
            billingStreet = user.billingStreet,
            billingTaxId = user.billingTaxId,
            billingVatId = user.billingVatId,
            billingZip = user.billingZip,
            created = user.created,
            deliveryAddressId = user.deliveryAddressId,
            deliveryCity = user.deliveryCity,
            deliveryCountryCode = user.deliveryCountryCode,
            deliveryEmail = user.deliveryEmail,
            deliveryName = user.deliveryName,
            deliveryPersonName = user.deliveryPersonName,
            deliveryStreet = user.deliveryStreet,
            deliveryZip = user.deliveryZip,
            domain = user.domain,
            modified = user.modified,
            oldDataId = user.oldDataId,
            postalAddressId = user.postalAddressId,
            sendReminder = user.sendReminder,
            userActive = user.userActive,
            userContactPerson = user.userContactPerson,
            userFirstName = user.userFirstName,
            userLastName = user.userLastName,
            userPasswordResetHash = user.userPasswordResetHash,
            userPhone = user.userPhone,
            userPhoneDial = user.userPhoneDial,
            userRegisterHash = user.userRegisterHash,
            userServiceGroupId = user.userServiceGroupId,
            userSex = user.userSex,
            userVip = user.userVip,
            userNote = user.usernote,
            isVatPayer = user.isVatPayer
        )
    }

    // Changes this instance and returns the same one, so it can be chained before a save.
    fun encryptPassword(): UserEntity {
        return this.apply {
            // The flag makes repeated calls harmless: once encrypted, the password is not
            // encrypted a second time.
            if (password != null && !isPasswordEncrypted) {
                password = encrypt(password!!)
                // Must be set together with the encrypt step, or getDecryptedPassword would return
                // ciphertext or decrypt plain text.
                isPasswordEncrypted = true
            }
        }
    }

    // Returns the stored value unchanged when it was never encrypted, and null when there is no
    // password.
    fun getDecryptedPassword(): String? {
        return if (password != null && isPasswordEncrypted) decrypt(password!!) else password
    }

    // Copies only the contact and billing fields, leaving out the id, password, hashes and
    // delivery address fields.
    fun toUserInfoRequest(): UserInfoRequest = UserInfoRequest(
        billingCity = billingCity,
        billingCompanyId = billingCompanyId,
        billingCountryCode = billingCountryCode,
        billingIsCompany = billingIsCompany,
        billingIsPrivatePerson = billingIsPrivatePerson,
        billingName = billingName,
        billingStreet = billingStreet,
        billingTaxId = billingTaxId,
        billingVatId = billingVatId,
        billingZip = billingZip,
        deliveryEmail = deliveryEmail,
        deliveryName = deliveryName,
        deliveryPersonName = deliveryPersonName,
        isVatPayer = isVatPayer,
        userContactPerson = userContactPerson,
        userEmail = userEmail,
        userFirstName = userFirstName,
        userLastName = userLastName,
        userPhone = userPhone,
        userPhoneDial = userPhoneDial
    )

    suspend fun getContactInfoMap(countryDao: CountryDao): MutableMap<String, Any?> {
        // A null billingIsCompany counts as private, so the value is 1 only for an explicit true.
        val entityType = if (billingIsCompany == true) 1 else 0
        // 0 when a VAT id is present and 1 otherwise; updateWithContactData reads 0 back as a VAT
        // payer.
        val payerType = if (billingVatId != null) 0 else 1
        // Null when there is no billing country code or the DAO has no matching row.
        val country = billingCountryCode?.let { countryDao.getByCode(it)?.toCountry() }
        // Several keys differ from field names, for example "vatId" carries billingCompanyId and
        // "vatNo" carries billingTaxId. If deliveryPersonName is null the name is built from first
        // and last name, and Kotlin string templates print "null" for a null part.
        return mutableMapOf(
            "name" to (deliveryPersonName ?: "$userFirstName $userLastName"),
            "email" to deliveryEmail,
            "phoneCountryCode" to userPhoneDial,
            "phone" to userPhone,
            "company" to billingName,
            "street" to billingStreet,
            "city" to billingCity,
            "zipCode" to billingZip,
            "vatId" to billingCompanyId,
            "vatNo" to billingTaxId,
            "entityType" to entityType,
            "payerType" to payerType,
            "vatTax" to billingVatId,
            "country" to country
        )
    }

    // Puts the contact map into a new form object. The country lookup makes this a suspend call.
    suspend fun toContactDetail(countryDao: CountryDao): ContactDetailFormData = ContactDetailFormData().apply {
        data = getContactInfoMap(countryDao)
    }

    fun updateWithContactData(contactDetail: ContactDetailFormData) {
        // Each as? cast gives null for a missing or non-String value, so every field below is
        // overwritten, possibly with null.
        deliveryPersonName = contactDetail.findValue("name") as? String
        deliveryEmail = contactDetail.findValue("email") as? String
        userPhoneDial = contactDetail.findValue("phoneCountryCode") as? String
        userPhone = contactDetail.findValue("phone") as? String
        billingName = contactDetail.findValue("company") as? String
        billingStreet = contactDetail.findValue("street") as? String
        billingCity = contactDetail.findValue("city") as? String
        billingZip = contactDetail.findValue("zipCode") as? String
        billingCompanyId = contactDetail.findValue("vatId") as? String
        billingTaxId = contactDetail.findValue("vatNo") as? String
        billingVatId = contactDetail.findValue("vatTax") as? String
        // A missing key counts as 0. The == check on Any? is true only for a value equal to the
        // Int 1, so a Long or the text "1" gives false.
        billingIsCompany = (contactDetail.findValue("entityType") ?: 0) == 1
        // A missing key counts as 1, which makes isVatPayer false.
        isVatPayer = (contactDetail.findValue("payerType") ?: 1) == 0
        // A non-payer keeps no VAT id, even if the form had one under "vatTax".
        if(isVatPayer == false) billingVatId = null
        // The form holds a Country object rather than a code. If it is absent or of another type,
        // billingCountryCode becomes null.
        val country = contactDetail.findValue("country") as? Country
        billingCountryCode = country?.code
    }
}
