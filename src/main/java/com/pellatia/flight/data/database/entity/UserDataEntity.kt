package com.pellatia.flight.data.database.entity

/**
 * Pairs one user row with its passenger rows; the passenger list may be empty.
 */
data class UserDataEntity(
    var entity: UserEntity,
    var passengers: List<PassengerEntity>
)
