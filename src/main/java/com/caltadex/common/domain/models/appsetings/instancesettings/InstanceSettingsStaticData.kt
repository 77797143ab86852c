/*
 * Holds one instance's static settings: market, locale, currency formatting, service URLs and
 * legal or help link texts. Every property is nullable and defaults to null, so a partially filled
 * instance can be built. toAppLinks copies the link subset into an AppLinks value.
 * reservationManagementUrl derives the order-management address from webUrl and
 * orderManagementPath each time it is read.
 */
package com.caltadex.common.domain.models.appsetings.instancesettings

import com.caltadex.common.domain.models.firebase.AppLinks
import com.caltadex.common.utils.extensions.UrlEnglishIfDevice

data class InstanceSettingsStaticData(
    val market: String? = null,
    val lang:String? = null,
    val region:String? = null,
    val currency:String? = null,
    val currencySymbol:String? = null,
    val decimalPlaces:Int? = null,
    val dial:Int? = null,
    val webUrl:String? = null,
    val domain:String? = null,
    val backendUrl: String? = null,
    val reservationUrl: String? = null,
    val reservationWebUrl:String? = null,
    val reservationWebLocaleUrl:String? = null,
    val searchApiUrl:String? = null,
    val discountsUrl: String? = null,
    val rdzPathDeal:String? = null,





    //app links
    val generalTerms: String? = null,
    val insuranceTerms: String? = null,
    val personalDataTerms: String? = null,
    val baggageFaq:String? = null,
    val faq: String? = null,
    val orderManagementPath:String? = null,
    val thanksText: String? = null,
    val waitText: String? = null,
    val prettyBaseUrl:String? = null,
    val phone: String? = null,

    val generalTermsEn: String? = null,
    val insuranceTermsEn: String? = null,
    val personalDataTermsEn: String? = null,
    val baggageFaqEn:String? = null,
    val faqEn: String? = null,
    val contactsEn:String? = null,
    val contacts:String? = null,


    ) {
    /**
     * Copies the terms, FAQ, baggage FAQ and contacts links in both local and En variants, passing
     * each value through unchanged, null included; phone, texts and other URLs are not passed.
     */
    fun toAppLinks():AppLinks{
        return AppLinks(
            generalTerms = generalTerms,
            personalDataTerms = personalDataTerms,
            insuranceTerms =  insuranceTerms,
            FAQ = faq,
            contacts = contacts,
            baggageFaq = baggageFaq,
            generalTermsEn =generalTermsEn,
            personalDataTermsEn = personalDataTermsEn,
            insuranceTermsEn = insuranceTermsEn,
            FAQEn = faqEn,
            contactsEn = contactsEn,
            baggageFaqEn = baggageFaqEn,
        )
    }

    /**
     * Recomputed on every read: webUrl is run through UrlEnglishIfDevice, then orderManagementPath
     * is appended directly, with no separator added.
     */
    val reservationManagementUrl: String
        get() = webUrl?.UrlEnglishIfDevice() + orderManagementPath

}
