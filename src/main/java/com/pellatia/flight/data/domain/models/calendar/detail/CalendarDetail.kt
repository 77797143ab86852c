/*
 * Converts a calendar detail network response into a mutable, serializable booking-detail model.
 * The outer fromApi drives the conversion and hands each nested part to that type's own fromApi.
 * The nested fromApi functions for optionals and form fields return null when their input is null,
 * and a missing list stays null rather than becoming empty. The nested types cover optional
 * extras, form-field flags, passenger types with age limits, rules, and seat and boarding options.
 * Several of them keep an isSelected flag in the class body, which is outside the constructor, so
 * data-class equality and copy() ignore it.
 */
package com.pellatia.flight.data.domain.models.calendar.detail

import com.caltadex.common.data.network.response.calendar.detail.AttributeResponse
import com.caltadex.common.data.network.response.calendar.detail.CalendarDetailResponse
import com.caltadex.common.data.network.response.calendar.detail.DetailPaxTypeResponse
import com.caltadex.common.data.network.response.calendar.detail.FormFieldsResponse
import com.caltadex.common.data.network.response.calendar.detail.OptionalsResponse
import com.caltadex.common.data.network.response.calendar.detail.PriorityBoardingOptionResponse
import com.caltadex.common.data.network.response.calendar.detail.RuleResponse
import com.caltadex.common.data.network.response.calendar.detail.SeatLocationOptionResponse
import com.caltadex.common.data.network.response.calendar.detail.SeatTypeOptionResponse
import com.caltadex.common.domain.enums.PassengerType
import com.caltadex.common.domain.models.calendar.PaxType
import com.pellatia.flight.data.domain.models.flight.BaggageInfoDetail
import com.pellatia.flight.data.domain.models.itinerary.BaggageInfo
import com.pellatia.flight.data.domain.models.itinerary.Segment

import java.io.Serializable

import kotlin.ranges.IntRange

import timber.log.Timber

/**
 * Holds the outbound ("there") and return ("back") legs together with pricing, extras and
 * passenger rules. Every field is a var, so later code can change a converted detail in place.
 */
data class CalendarDetail(
		var thereSegments: MutableList<Segment>?,
		var backSegments: MutableList<Segment>?,
		var thereDateOffset: Int = 0,
		var backDateOffset: Int = 0,
		var optionals: Optionals?,
		var detailId: String?,
		var lowCostBaggage: MutableList<BaggageInfo>?,
		var verificationHash: String?,
		var baggageInfo: BaggageInfoDetail?,
		var hasBaggage: Boolean = false,
		var formFields: FormFields?,
		var paxTypes: MutableList<DetailPaxType>?,
		var timeChanged: Boolean = false,
		var rules: MutableList<Rule>?,
		var seatTypeOptions: MutableList<SeatTypeOption>?,
		var seatLocationOptions: MutableList<SeatLocationOption>?,
		var priorityBoardingOptions: MutableList<PriorityBoardingOption>?,
		var priceCalculation: PriceCalculation?
): Serializable {
	companion object {
		/**
		 * Null entries are dropped with filterNotNull only for low-cost baggage, pax types and
		 * rules. Segments and the seat and boarding options are mapped as they are. Each list is
		 * built as a new ArrayList, so it can be changed without touching the response.
		 */
		fun fromApi(item: CalendarDetailResponse) =
			CalendarDetail(
				item.thereSegments?.mapTo(ArrayList(), Segment::fromApi),
				item.backSegments?.mapTo(ArrayList(), Segment::fromApi),
				item.thereDateOffset,
				item.backDateOffset,
				Optionals.fromApi(item.optionals),
				item.detailId,
				item.lowCostBaggage?.filterNotNull()?.mapTo(ArrayList(), BaggageInfo::fromApi),
				item.verificationHash,
				BaggageInfoDetail.fromApi(item.baggageInfo),
				item.hasBaggage,
				FormFields.fromApi(item.formFields),
				item.paxTypes?.filterNotNull()?.mapTo(ArrayList(), DetailPaxType::fromApi),
				item.timeChanged,
				item.rules?.filterNotNull()?.mapTo(arrayListOf(), Rule::fromApi),
				item.seatTypeOptions?.mapTo(ArrayList(), SeatTypeOption::fromApi),
				item.seatLocationOptions?.mapTo(ArrayList(), SeatLocationOption::fromApi),
				item.priorityBoardingOptions?.mapTo(ArrayList(), PriorityBoardingOption::fromApi),

				PriceCalculation.fromApi(item.priceCalculation)
		)
	}

	/**
	 * Each of the four extra categories is an optional item that wraps its own list of priced
	 * variations.
	 */
	data class Optionals(
			var insurance: OptionalsItem?,
			var customerPackage: OptionalsItem?,
			var parkingCard: OptionalsItem?,
			var bus: OptionalsItem?
	): Serializable {
		data class OptionalsItem(
				var variations: MutableList<OptionalVariation>?
		): Serializable {
			/**
			 * The prices default to 0.0 only when the constructor is called without them. fromApi
			 * passes the response values straight through, so these prices can still be null.
			 */
			data class OptionalVariation(
					var id: String?,
					var originalTotalPrice: Double? = 0.0,
					var originalUnitPrice: Double? = 0.0,
					var totalPrice: Double? = 0.0,
					var unitPrice: Double? = 0.0,
					var note: String?,
					var attributes: MutableList<Attribute>?

			): Serializable {
				/**
				 * The value is kept untyped, exactly as the response provides it.
				 */
				data class Attribute(
						var name: String?,
						var value: Any?
				): Serializable{
					companion object{
						fun fromApi(item: AttributeResponse) =
							Attribute(item.name, item.value)
					}
				}
				companion object{
					fun fromApi(item: OptionalsResponse.OptionalsItemResponse.OptionalVariationResponse) =
						OptionalVariation(
								item.id,
								item.originalTotalPrice,
								item.originalUnitPrice,
								item.totalPrice,
								item.unitPrice,
								item.note,
								item.attributes?.mapTo(ArrayList(), Attribute::fromApi)
						)
				}
			}
			companion object{
				/**
				 * Returns null for a missing item, so a category that is absent stays null in the
				 * parent Optionals.
				 */
				fun fromApi(item: OptionalsResponse.OptionalsItemResponse?) =
					item?.let{ OptionalsItem(
									item.variations?.mapTo(ArrayList(), OptionalVariation::fromApi)
							)
					}
			}
		}

		companion object{
			fun fromApi(item: OptionalsResponse?) =
				item?.let{ Optionals(
							OptionalsItem.fromApi(item.insurance),
							OptionalsItem.fromApi(item.customerPackage),
							OptionalsItem.fromApi(item.parkingCard),
							OptionalsItem.fromApi(item.bus)
					)
				}
		}

		data class Insurance(
				var id: String,
				var name: String,
				var description: String?,
				var price: Double,
				var originalPrice: Double,
				var isSelected: Boolean = false
		) {
			/**
			 * This is a body property and not a constructor parameter, so it is true for every
			 * instance and is left out of equals and copy.
			 */
			val isPerPerson: Boolean = true

			companion object {
				/**
				 * The name and description are key-style strings built from the id, so id "ab"
				 * gives "order_ab_title" and "order_ab_desc". The prices come from the unit
				 * prices, not the totals, and fall back to 0.0 when missing.
				 */
				fun from(optionalVariation: OptionalsItem.OptionalVariation) =
					Insurance (
							optionalVariation.id.orEmpty(),
							"order_${optionalVariation.id}_title",
							"order_${optionalVariation.id}_desc",
							optionalVariation.unitPrice ?: 0.0,
							optionalVariation.originalUnitPrice ?: 0.0
					)
			}
		}
	}

	data class FormFields(
			var note: Boolean = false,
			var passportNumber: Boolean = false,
			var nationality: Boolean = false,
			var passportCountryOfIssue: Boolean = false,
			var passportExpiryDate: Boolean = false,
			var discount: Boolean = false,
			var button: String?,
			var birthDay: Boolean = false

): Serializable {
		companion object {
			/**
			 * Copies each required-field flag one to one, and returns null when the response has
			 * no form fields.
			 */
			fun fromApi(item: FormFieldsResponse?) = item?.let{
				FormFields(
								it.note,
								it.passportNumber,
								it.nationality,
								it.passportCountryOfIssue,
								it.passportExpiryDate,
								it.discount,
								it.button,
								it.birthDay
						)
			}
		}
	}

	data class DetailPaxType(
			var id: Int?,
			var type: String?,
			var boundaryFrom: Int?,
			var boundaryTo: Int?,
			var hasBaggageOptions: Boolean? = false
	) : Serializable {
		var isSelected = false

		/**
		 * Computed again on every access from the raw type string, so it follows any later change
		 * to type.
		 */
		val passengerType: PassengerType?
			get() = type?.let { PassengerType.fromString(it) }

		/**
		 * Compares the enum's value with the raw string exactly, so a type string with different
		 * text does not match.
		 */
		fun isType(of: PassengerType): Boolean = (of.value == type)

		val ageFrom: Int
			get() = boundaryFrom ?: 0

		/**
		 * An infant with no upper limit gets 1, and any other type gets 0. So an infant with both
		 * limits null covers ages 0..1, while a child with both limits null covers only age 0.
		 */
		val ageTo: Int
			get() = if (isType(PassengerType.Infant)) boundaryTo ?: 1 else boundaryTo ?: 0

		/**
		 * The range includes both ends. With limits 2 and 11, age 11 passes and age 12 fails. A
		 * null age always fails. If ageFrom is greater than ageTo, the range is empty and every
		 * age fails. Every call writes a warning-level log line.
		 */
		fun checkAgeApplies(age: Int?): Boolean {
			Timber.w("checkAgeApplies [$passengerType] age: $age [${ageFrom}-${ageTo}]")
			val checkAges = IntRange(ageFrom, ageTo)
			return (age != null && (checkAges.contains(age)))
		}

		// Children and infants are validated by age when both boundaries are known
		val validateOnlyCount: Boolean
			get() = when (passengerType) {
				// A child or infant is checked by count alone when either age limit is missing.
				// Every other type is always checked by count alone.
				PassengerType.Child -> (boundaryFrom == null || boundaryTo == null)
				PassengerType.Infant -> (boundaryFrom == null || boundaryTo == null)
				else -> true
			}

		/**
		 * Starts with a newline and also shows isSelected, which the generated data-class toString
		 * would leave out.
		 */
		override fun toString(): String {
			return "\nDetailPaxType(" +
					"id= $id, " +
					"type: $type, boundaryFrom: $boundaryFrom, boundaryTo: $boundaryTo, hasBaggageOptions: $hasBaggageOptions, isSelected:$isSelected"
		}
		companion object {
			fun fromApi(item: DetailPaxTypeResponse) =
				DetailPaxType(
								item.id,
								item.type,
								item.boundaryFrom,
								item.boundaryTo,
								item.hasBaggageOptions
						)
			/**
			 * The caller supplies the id, and hasBaggageOptions takes its default of false.
			 */
			fun fromPaxType(paxType: PaxType, id: Int?) =
					DetailPaxType(
									id,
									paxType.type.value,
									paxType.from,
									paxType.to
							)
		}
	}

	data class Rule(
			var name: String?,
			var description: String?,
			var icon: String?,
			var ruleType: String?,
			var rulePosition: String?,
			var ruleWarningType: String?
	): Serializable {
		companion object{
			fun fromApi(item: RuleResponse) =
				Rule(
						item.name,
						item.description,
						item.icon,
						item.ruleType,
						item.rulePosition,
						item.ruleWarningType
				)
		}

		/**
		 * Puts each field on its own line for logging.
		 */
		override fun toString(): String {
			return "Rule[name: $name\n description: $description\n icon: $icon\n ruleType: $ruleType\n ${
				("rulePosition: $rulePosition\n ruleWarningType: $ruleWarningType")
			}]"
		}

	}

	data class SeatTypeOption(
			var id: String,
			var seatType: String,
			var unitPrice: Double = 0.0,
			var totalPrice: Double = 0.0
	) : Serializable {
		companion object{
			fun fromApi(item: SeatTypeOptionResponse) =
				SeatTypeOption(item.id, item.seatType, item.unitPrice, item.totalPrice)
		}
		/**
		 * Because this flag sits outside the constructor, copy() gives a new instance with it
		 * reset to false, and two options that differ only in this flag are equal.
		 */
		var isSelected = false
	}

	data class SeatLocationOption(
			var id: String,
			var seatLocation: String,
			var unitPrice: Double = 0.0,
			var totalPrice: Double = 0.0
	) : Serializable {
		companion object{
			fun fromApi(item: SeatLocationOptionResponse) =
				SeatLocationOption(item.id, item.seatLocation, item.unitPrice, item.totalPrice)
		}
		var isSelected = false
	}

	data class PriorityBoardingOption(
			var id: String,
			var unitPrice: Double = 0.0,
			var totalPrice: Double = 0.0
	) : Serializable {
		companion object{
			fun fromApi(item: PriorityBoardingOptionResponse) =
				PriorityBoardingOption(item.id, item.unitPrice, item.totalPrice)
		}
		var isSelected = false
	}

	/**
	 * Returns true only when the outbound segment list exists and has at least one entry. The
	 * return segments are not checked.
	 */
	fun isOk() = if (thereSegments == null) false else thereSegments!!.size > 0
}
