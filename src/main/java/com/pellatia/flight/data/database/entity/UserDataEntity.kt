/*
 * Bundles a user row with the passenger rows whose userId matches that user's id, which Room loads
 * as one relation query result.
 */
package com.pellatia.flight.data.database.entity

import androidx.room.Embedded
import androidx.room.Relation
data class UserDataEntity(
    @Embedded
    var entity: UserEntity,
    @Relation(parentColumn = "id", entityColumn = "userId")
    var passengers: List<PassengerEntity>
)
