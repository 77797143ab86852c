/*
 * Represents one settings instance and converts it to a Region, drawing app name and icon from
 * nested InstanceData.
 */
package com.caltadex.common.domain.models.appsetings

import com.caltadex.common.domain.models.Region

data class Instance(
    val name: String? = null,
    val uid: String? = null,
    val active: Boolean? = null,
    val backendUrl: String? = null,
    val domainUrl: String? = null,
    val defaultLang: String? = null,
    val showProducts: Boolean? = null,
    val instanceData: InstanceData? = null
) {
    fun toRegion(): Region {
        // Only uid gets a fallback; other absent values reach Region as null.
        return Region(
            instanceData?.appName,
            defaultLang,
            instanceData?.iconUrl,
            domainUrl,
            uid ?: ""
        )
    }
}
