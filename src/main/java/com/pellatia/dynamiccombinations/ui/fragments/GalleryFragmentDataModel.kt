/*
 * Holds what a gallery screen shows for one deal, filled from two network responses.
 * updateWithResponse(DealResponse) copies names, photos, price and the titled text sections, and
 * updateWithResponse(OffersResponse) rebuilds only the itinerary filters, so the two calls touch
 * separate fields and may run in either order. Each nested class turns one response item into a UI
 * model through its companion fromResponse. AirportContainer and Filter implement ItineraryItem,
 * which supplies a title, a subtitle and a count text, and PhotoContainer implements Imagable.
 */
package com.pellatia.dynamiccombinations.ui.fragments

import com.caltadex.BaseApp
import com.caltadex.common.R
import com.caltadex.common.data.network.response.dynamicCombinations.DealResponse
import com.caltadex.common.data.network.response.dynamicCombinations.FilterValueResponse
import com.caltadex.common.data.network.response.dynamicCombinations.OffersResponse
import com.caltadex.common.data.network.response.dynamicCombinations.StopFiltersResponse
import com.caltadex.common.ui.views.image_spinner.Imagable
import com.caltadex.common.utils.extensions.priceFromSpannable
import com.pellatia.dynamiccombinations.data.models.TitledText
import com.pellatia.dynamiccombinations.ui.custom.ItineraryItem
import timber.log.Timber

class GalleryFragmentDataModel() {
    var title: String? = null
    var description: String? = null
    var subtitle: String? = null
    var price: Double? = null

    /**
     * Starts as an empty list, but becomes null when a deal response has no photos. Null response
     * entries stay as null elements.
     */
    var photos: List<PhotoContainer?>? = emptyList()

    var itineraryContainer: ItineraryContainer? = null

    var priceTexts: TitledText? = null
    var importantNoteTexts: TitledText? = null
    var visaTexts: TitledText? = null
    var visaDetailTexts: TitledText? = null
    var insuranceTexts: TitledText? = null
    var insuranceDetailTexts: TitledText? = null
    var faqTitle: String? = null
    var otherTitledTexts: List<TitledText>? = null
    var faq: List<TitledText>? = null

    class ItineraryContainer() {
        var fromAirports: List<AirportContainer> = emptyList()
        var stopFilters: List<StopFilter> = emptyList()

        companion object {
            fun fromResponse(response: OffersResponse): ItineraryContainer {
                return ItineraryContainer().apply {
                    // Any null link in the data, filters or airports chain gives an empty list
                    // instead of null. The same holds for stopFilters below.
                    this.fromAirports = response.data?.filters?.airports?.map { item ->
                        AirportContainer.fromResponse(item)
                    } ?: emptyList()

                    this.stopFilters = response.data?.stopFilters?.map { stopFilter ->
                        StopFilter.fromResponse(stopFilter)
                    } ?: emptyList()
                }
            }
        }
    }

    class AirportContainer() : ItineraryItem {
        override var code: String? = null
        var name: String? = null
        override var checked: Boolean = false
        var minPrice: Double? = null
        override val title: String get() = name ?: ""
        /**
         * Formats minPrice with priceFromSpannable and returns null when there is no minimum
         * price.
         */
        override val subtitle: String? get() {
            minPrice?.let {
                return it.priceFromSpannable(null, false)?.toString()
            }

            return null
        }

        /**
         * Airports show no count, so they always return an empty string here.
         */
        override val countText: String get() = ""

        companion object {
            fun fromResponse(response: FilterValueResponse): AirportContainer {
                return AirportContainer().apply {
                    this.code = response.code
                    this.name = response.name
                    this.checked = response.checked ?: false
                    this.minPrice = response.minPrice
                }
            }
        }

        override fun toString(): String {
            return name ?: ""
        }
    }

    class StopFilter() {
        var code: String? = null
        var name: String? = null
        var filters: List<Filter>? = null

        companion object {
            fun fromResponse(response: StopFiltersResponse): StopFilter {
                return StopFilter().apply {
                    this.code = response.code
                    this.name = response.name
                    // Only filters that pass isValid are kept, so a code of "3-5" is dropped and
                    // "3_5" is kept. The list is null, not empty, when the response has no
                    // filters.
                    this.filters = response.filters?.map { item -> Filter.fromResponse(item) }?.filter { it.isValid() }
                }
            }
        }

        override fun toString(): String {
            return this.name ?: ""
        }
    }

    class Filter() : ItineraryItem {
        override var code: String? = null
        var name: String? = null
        override var checked: Boolean = false
        var minPrice: Double? = null
        var count: Int? = null

        companion object {
            fun fromResponse(response: FilterValueResponse): Filter {
                return Filter().apply {
                    this.code = response.code
                    this.name = response.name
                    this.checked = response.checked ?: false
                    this.minPrice = response.minPrice
                    this.count = response.count
                }
            }
        }

        // Both code and name must have the form "<number>_<number>"
        fun isValid(): Boolean {
            // "10_7" matches. "_7", "10_7_1" and "a_7" do not.
            val regex = Regex("^[0-9]+_[0-9]+$")
            // A null code or name counts as a mismatch, so the filter is invalid.
            val codeMath = code?.let { regex.matches(it) } ?: false
            val nameMath = name?.let { regex.matches(it) } ?: false
            return codeMath && nameMath

        }

        override val subtitle: String? get() {
            minPrice?.let {
                return it.priceFromSpannable(null, false)?.toString()
            }

            return null
        }

        /**
         * A count of 12 gives "(12)". A null count gives an empty string.
         */
        override val countText: String get() {
            return count?.let { "($it)" } ?: ""
        }

        override val title: String get() {
            try {
                // For the name "3_7", the split gives ["3", "7"]. The title becomes "3 - "
                // followed by the days plural with a quantity of 7.
                val cutLeft = name?.split("_")
                // A name without exactly one underscore skips formatting and returns the raw name
                // below. This applies to any Filter, not only those kept by isValid.
                if (cutLeft != null && cutLeft.size == 2) {
                    return "${cutLeft[0]} - ${BaseApp.applicationContext.resources.getQuantityString(R.plurals.days, cutLeft[1].toInt(), cutLeft[1].toInt())}"
                }
            } catch (e: Exception) {
                // If a part cannot be parsed as an Int, for example because it is too large, the
                // error is logged and the raw name is shown instead.
                Timber.e(e)
                return name ?: ""
            }

            return name ?: ""
        }
    }

    class PhotoContainer() : Imagable {
        var thumbnail: String? = null
        var detail: String? = null

        companion object {
            fun fromResponse(response: DealResponse.PhotoContainerResponse): PhotoContainer {
                return PhotoContainer().apply {
                    this.thumbnail = response.getByImageType(DealResponse.ImageType.Thumbnail)
                    // The detail image uses Detail1 when present and falls back to Detail2. If
                    // both are missing, imageUrl returns an empty string.
                    this.detail = response.getByImageType(DealResponse.ImageType.Detail1)
                        ?: response.getByImageType(DealResponse.ImageType.Detail2)
                }
            }
        }

        override val thumbnailUrl: String?
            get() = thumbnail
        override val imageUrl: String
            get() = detail ?: ""
    }

    data class TextItem(
        val text: String? = null,
        val type: StructuredContentType = StructuredContentType.Text
    ) {
        companion object {
            fun fromResponse(response: DealResponse.StructuredContent): TextItem {
                return TextItem(
                    response.text,
                    StructuredContentType.fromString(response.type) ?: StructuredContentType.Text
                )
            }
        }
    }

    enum class StructuredContentType(val key: String) {
        Text("TEXT"),
        Bullet("TEXT_BULLET");

        companion object {
            fun fromString(key: String?): StructuredContentType? {
                // Matches the key exactly, case included, and returns null when no constant has
                // that key.
                return StructuredContentType.values()
                    .firstOrNull { item -> item.key == key }
            }
        }
    }

    fun updateWithResponse(response: OffersResponse) {
        // Replaces the whole itinerary container, so airport and stop selections from an earlier
        // offers response are lost.
        this.itineraryContainer = ItineraryContainer.fromResponse(response)
    }

    fun updateWithResponse(response: DealResponse) {
        this.title = response.dealName
        this.description = response.description
        this.subtitle = response.longDescription
        // map keeps the list positions, so a null photo entry stays null instead of being removed.
        this.photos = response.photos?.map { item ->
            item?.let {
                PhotoContainer.fromResponse(it)
            }
        }
        // Each section field is assigned only when its container exists. A later response that
        // lacks a section leaves the earlier value in place.
        response.getContainer("PRICE_SUMMARY")?.let {
            this.priceTexts = TitledText.fromResponse(it)
        }
        response.getContainer("IMPORTANT_NOTE")?.let {
            this.importantNoteTexts = TitledText.fromResponse(it)
        }
        response.getContainer("VISA")?.let {
            this.visaTexts = TitledText.fromResponse(it)
        }

        response.getContainer("VISA_DETAILS")?.let {
            this.visaDetailTexts = TitledText.fromResponse(it)
        }

        response.getContainer("INSURANCE")?.let {
            this.insuranceTexts = TitledText.fromResponse(it)
        }

        response.getContainer("INSURANCE_DETAILS")?.let {
            this.insuranceDetailTexts = TitledText.fromResponse(it)
        }

        // Unlike the sections above, this field is overwritten on every call and becomes null when
        // the response has no other containers.
        this.otherTitledTexts = response.otherContainers?.map { TitledText.fromResponse(it) }
        // Null FAQ entries are dropped before conversion, so faq holds only non-null items.
        this.faq = response.faq?.filterNotNull()?.map { TitledText.fromResponse(it) }
        // The FAQ heading is the FAQ_DETAILS container's name. It is null when that container is
        // absent, even if faq has entries.
        this.faqTitle = response.getContainer("FAQ_DETAILS")?.name

        price = response.price
    }
}
