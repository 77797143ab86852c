/*
 * Holds paired local and English links for general terms, personal data terms, insurance terms,
 * FAQ, contacts and baggage FAQ, and exposes one getter per link that picks the English variant
 * when the device language is English.
 */
package com.caltadex.common.domain.models.firebase

import com.caltadex.common.utils.extensions.isDeviceLanguageEnglish

class AppLinks (
    private val generalTerms: String? = null,
    private val personalDataTerms: String? = null,
    private val insuranceTerms: String? = null,
    private val FAQ: String? = null,
    private val contacts: String? = null,
    private val baggageFaq: String? = null,

    private val generalTermsEn: String? = null,
    private val personalDataTermsEn: String? = null,
    private val insuranceTermsEn: String? = null,
    private val FAQEn: String? = null,
    private val contactsEn: String? = null,
    private val baggageFaqEn: String? = null
) {
    /**
     * Each getter checks the device language again on every read; a missing variant yields null
     * with no fallback to the other language.
     */
    val generalTermsUrl: String?
        get() = if (isDeviceLanguageEnglish()) generalTermsEn else generalTerms

    val personalDataTermsUrl: String?
        get() = if (isDeviceLanguageEnglish()) personalDataTermsEn else personalDataTerms

    val insuranceTermsUrl: String?
        get() = if (isDeviceLanguageEnglish()) insuranceTermsEn else insuranceTerms

    val FAQUrl: String?
        get() = if (isDeviceLanguageEnglish()) FAQEn else FAQ

    val contactsUrl: String?
        get() = if (isDeviceLanguageEnglish()) contactsEn else contacts

    val baggageFaqUrl: String?
        get() = if (isDeviceLanguageEnglish()) baggageFaqEn else baggageFaq
}
