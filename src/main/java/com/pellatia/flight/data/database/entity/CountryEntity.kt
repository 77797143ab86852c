package com.pellatia.flight.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.caltadex.common.data.network.response.airport.CountryResponse
import com.caltadex.common.domain.models.Country

@Entity(tableName = "country")
class CountryEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    var code: String? = null,
    var name: String? = null,

    @ColumnInfo(name = "region_code")
    var regionCode: String? = null,
    @ColumnInfo(name = "region_name")
    var regionName: String? = null,
    @ColumnInfo(name = "region_simple_name")
    var regionSimpleName: String? = null,

    @ColumnInfo(name = "simple_name")
    var simpleName: String? = null,

    /**
     * Use [simpleName] instead
     */
    @Suppress("DEPRECATION")
    @Deprecated("Use simpleName instead!")
    @ColumnInfo(name = "search_name")
    var searchName: String? = null,

    val nameEn: String? = null,
) {
    /**
     * A null id, as on a row not yet inserted, becomes 0 in the domain model.
     */
    fun toCountry(): Country = Country(
        id = id ?: 0,
        code = code,
        name = name,
        regionCode = regionCode,
        regionName = regionName,
        regionSimpleName = regionSimpleName,
        simpleName = simpleName,
        nameEn = nameEn,
    )

    companion object {

        // id stays null so Room generates it on insert; searchName is not set, and all three
        // region fields are null when the response has no region.
        fun fromResponse(item: CountryResponse) = CountryEntity(
            code = item.code,
            name = item.name,
            regionCode = item.region?.code,
            regionName = item.region?.name,
            regionSimpleName = item.region?.simpleName,
            simpleName = item.simpleName,
            nameEn = item.nameEn,
        )

        // The domain id is not copied, so inserting an entity built here assigns a new generated
        // id.
        fun fromDomain(item: Country) = CountryEntity(
            code = item.code,
            name = item.name,
            regionCode = item.regionCode,
            regionName = item.regionName,
            regionSimpleName = item.regionSimpleName,
            simpleName = item.simpleName,
            nameEn = item.nameEn,
        )

    }

}
