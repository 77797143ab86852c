/*
 * Stores a saved passenger as a Room row, with a local auto id beside the server id, and maps it
 * to and from the network DTOs. fromDTO and updateFields copy the same server fields into a row:
 * id, names, gender and birth date. toDTO and toPassengerDTO send back names, gender and birth
 * date, and only toDTO includes an id. Passport, nationality and contact details stay local and
 * are not carried by these mappers. The two embedded CountryEntity values use different column
 * prefixes so their columns don't clash.
 */
package com.pellatia.flight.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.caltadex.common.data.network.response.user.PassengerDTO
import com.caltadex.common.data.network.response.user.PassengerRequestDTO
import com.caltadex.common.domain.enums.Gender
import com.caltadex.common.utils.extensions.toDate
import com.caltadex.common.utils.extensions.toShortList
import com.pellatia.flight.data.domain.models.ContactInfo
import java.util.Date

@Entity(tableName = "passenger_table")
data class PassengerEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,

    @ColumnInfo(name = "serverId")
    var serverId: Long? = null,

    @ColumnInfo(name = "userId")
    var userId: Int? = null,

    @ColumnInfo(name = "gender")
    var gender: Gender,

    @ColumnInfo(name = "first_name")
    var firstName: String,

    @ColumnInfo(name = "last_name")
    var lastName: String,

    @ColumnInfo(name = "birth_date")
    var birthDate: Date? = null,

    @ColumnInfo(name = "passport_number")
    var passportNumber: String? = null,

    @Embedded(prefix = "nationality_")
    var nationality: CountryEntity? = null,

    @Embedded (prefix = "passport_")
    var passportCountry: CountryEntity? = null,

    @ColumnInfo(name = "passport_country")
    var passportExpiryDate: Date? = null,

    @Embedded
    var info: ContactInfo? = null,

    @ColumnInfo(name = "to_delete")
    var toDelete: Boolean? = false,

    @ColumnInfo(name = "to_update")
    var toUpdate: Boolean? = false
) {
    companion object {
        /**
         * Missing names become empty strings, and a missing sex falls back to Gender.Male's value
         * before the lookup.
         */
        fun fromDTO(passengerDTO: PassengerDTO) =
            PassengerEntity(
                serverId = passengerDTO.id,
                firstName = passengerDTO.firstName ?: "",
                lastName = passengerDTO.lastName ?: "",
                gender = Gender.fromValue( passengerDTO.sex ?: Gender.Male.value),
                birthDate = passengerDTO.birthDate?.toDate()
            )

        /**
         * A row that has no serverId yet is sent with id 0.
         */
        fun toDTO(entity: PassengerEntity) =
            PassengerDTO(
                id = entity.serverId ?: 0,
                firstName = entity.firstName,
                lastName = entity.lastName,
                sex = entity.gender.value,
                birthDate = entity.birthDate?.toShortList()?.toMutableList()
            )

        fun toPassengerDTO(entity: PassengerEntity): PassengerRequestDTO {
            return PassengerRequestDTO(
                firstName = entity.firstName,
                lastName = entity.lastName,
                sex = entity.gender.value
            ).apply {
                birthDate = entity.birthDate?.toShortList()?.toMutableList()
            }
        }
    }

    /**
     * Overwrites only the fields the server supplies, so passport, nationality, contact info and
     * the delete and update flags keep their local values; a null server birth date clears the
     * stored one.
     */
    fun updateFields(serverPassenger: PassengerDTO) {
        serverId = serverPassenger.id
        birthDate =  serverPassenger.birthDate?.toDate()
        firstName = serverPassenger.firstName ?: ""
        lastName = serverPassenger.lastName ?: ""
        gender = Gender.fromValue(serverPassenger.sex ?: Gender.Male.value)
    }
}
