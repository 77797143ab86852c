/*
 * Serializable network model for a deal whose nested containers hold photos, content sections,
 * calendar variants and FAQ entries. Its derived members read contentData through the key list in
 * the companion file. getContainer picks out one section by type, while otherContainers gathers
 * every section whose type is not a known key. The price is read from the first calendar variant.
 */
package com.caltadex.common.data.network.response.dynamicCombinations

import java.io.Serializable

data class DealResponse(
    val dealId: Int? = null,
    val dealName: String? = null,
    val description: String? = null,
    val longDescription: String? = null,
    val photos: List<PhotoContainerResponse>? = null,
    val contentData: List<ContentDataContainer?>? = null,
    val calendarVariants: List<CalendarContainer>? = null,
    val faq: List<FAQResponse>? = null

) : Serializable {

    /**
     * This includes sections with a null type or any type not in allKeys. Null entries are
     * dropped, and the result is null when contentData is null.
     */
    val otherContainers: List<ContentDataContainer>?
        get() {
            return contentData?.filterNotNull()?.filter {
                !allKeys.contains(it.type)
            }
        }

    /**
     * Only the first match is returned, so later sections with the same type are ignored. Null
     * entries are skipped.
     */
    fun getContainer(key: String): ContentDataContainer? {
        return contentData?.filterNotNull()?.firstOrNull {
            it.type == key
        }
    }

    /**
     * An empty calendarVariants list makes get(0) throw, and the catch turns that into null.
     */
    val price: Double?
        get() = try {
            calendarVariants?.get(0)?.price
        } catch (e: Exception) {
            null
        }

    enum class ImageType(val type: String) {
        Thumbnail("CARD_WITH_DEAL_SMALL_DESKTOP"),
        Detail1("DETAIL_DEAL_MOBILE"),
        Detail2("DETAIL_DEAL_DESKTOP");

        companion object {
            /**
             * The match is exact and case-sensitive, so a null or unknown string yields null.
             */
            fun fromString(type: String?): ImageType? = values().firstOrNull { it.type == type }
        }


    }

    data class ContentDataContainer(
        val name: String? = null,
        val type: String? = null,
        val content: List<String>? = null,
        val simpleContent: String? = null,
        val structuredContent: List<StructuredContent>? = null
    ) : Serializable

    data class StructuredContent(
        val text: String? = null,
        val type: String? = null
    ) : Serializable

    data class PhotoContainerResponse(
        val id: Int? = null,
        val photoTypes: List<PhotoTypeContainerResponse?>? = null
    ) : Serializable {
        /**
         * Entries whose imageType is null or unknown never match. For example, with entries
         * [unknown, DETAIL_DEAL_MOBILE] and Detail1, the second entry's url is returned.
         */
        fun getByImageType(imageType: ImageType): String? {
            return (photoTypes ?: listOf()).firstOrNull {
                ImageType.fromString(it?.imageType) == imageType
            }?.url
        }
    }

    data class PhotoTypeContainerResponse(
        val url: String? = null,
        val imageType: String? = null
    ) : Serializable

    data class CalendarContainer(
        val calendarId: String? = null,
        val price: Double? = null,
        val type: String? = null
    ) : Serializable

    data class FAQResponse(
        val title: String? = null,
        val contents: List<StructuredContent>? = null
    ) : Serializable
}
