/*
 * Serializable country record whose display strings are computed on every read. It gives a
 * localized name, "name (code)", and that text prefixed by a phone prefix looked up in
 * Constants.phonePrefixes by the upper-cased code.
 */
package com.caltadex.common.domain.models

import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.extensions.isDeviceLanguageEnglish
import java.io.Serializable
import java.util.Locale

class Country (
	var id: Long? = null,
	var code: String? = null,
	var name: String? = null,
	var regionCode: String? = null,
	var regionName: String? = null,
	var regionSimpleName: String? = null,
	var simpleName: String? = null,
	var isSelected: Boolean = false,
	var nameEn: String? = null
): Serializable {

	val full: String
		get() = "$localizedName ($code)"

	/**
	 * When isDeviceLanguageEnglish() is true, a null or empty nameEn falls back to name; a null
	 * name prints as "null".
	 */
	val localizedName: String
		get() = if (isDeviceLanguageEnglish()) nameEn?.ifEmpty { name } ?: name.toString() else name.toString()

	val withPhoneCountryCode: String
			get() = phonePrefix?.let { "$it ${full}" } ?: full

	val phonePrefix: String?
		get() = Constants.phonePrefixes[code?.uppercase(Locale.ROOT)]

	/**
	 * Equality and hashCode use only code, so countries with different names but the same code are
	 * equal, and so are two with null codes.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as Country
		if (code != other.code) return false

		return true
	}

	override fun hashCode(): Int {
		return code?.hashCode() ?: 0
	}

	override fun toString(): String {
		return full
	}
}
