/*
 * Models one recommended flight deal parsed from JSON, with origin and destination names, codes
 * and countries, a price, tags and vendor codes. Every field is nullable, so callers check isValid
 * before using a deal. Tags arrive as nested TagResponse items, and imageUrl is not part of the
 * constructor, so it must be assigned after parsing.
 */
package com.caltadex.common.data.network.response.flight.recommend

import com.squareup.moshi.Json
import java.io.Serializable

data class FlightDealResponse(
    @Json(name = "from")
    val from: String?,
    @Json(name = "fromCity")
    val fromCity: String?,
    @Json(name = "fromCityCode")
    val fromCityCode: String?,
    @Json(name = "fromCode")
    val fromCode: String?,
    @Json(name = "fromCountry")
    val fromCountry: String?,
    @Json(name = "id")
    val id: String?,
    @Json(name = "postTitle")
    val postTitle: String?,
    @Json(name = "price")
    val price: Double?,
    @Json(name = "tags")
    val tags: List<TagResponse>?,
    @Json(name = "to")
    val to: String?,
    @Json(name = "toCity")
    val toCity: String?,
    @Json(name = "toCityCode")
    val toCityCode: String?,
    @Json(name = "toCode")
    val toCode: String?,
    @Json(name = "toCountry")
    val toCountry: String?,
    @Json(name = "vendorCode")
    val vendorCode: String?,
    @Json(name = "vendorCodes")
    val vendorCodes: List<String?>?
) : Serializable {

    /**
     * Declared outside the primary constructor, so equals, hashCode, copy and component functions
     * ignore it.
     */
    var imageUrl: String? = null
    /**
     * When the JSON omits them, id falls back to 0 and visible to true.
     */
    data class TagResponse(
        @Json(name = "id")
        val id: Int = 0,
        @Json(name = "name")
        val name: String?,
        @Json(name = "visible")
        val visible: Boolean = true
    ) : Serializable {

        override fun toString(): String {
            return "TagResponse[id=$id,name=$name,visible=$visible]"
        }
    }

    /**
     * Valid only with a non-empty id, fromCode and toCode and a non-null price; for example, a
     * price of 0.0 still passes.
     */
    fun isValid(): Boolean {
       return id.isNullOrEmpty().not() && fromCode.isNullOrEmpty().not()
               && toCode.isNullOrEmpty().not() && price != null
    }

    override fun toString(): String {
        return "FlightDealResponse[from=$from,fromCity=$fromCity,fromCityCode=$fromCityCode" +
                ",fromCode=$fromCode,fromCountry=$fromCountry,id=$id,postTitle=$postTitle" +
                ",price=$price,tags=$tags,to=$to,toCity=$toCity,toCityCode=$toCityCode" +
                ",toCode=$toCode,toCountry=$toCountry,vendorCode=$vendorCode,vendorCodes=" +
                "$vendorCodes]"
    }
}
