/*
 * Converts a nullable baggage API response into a serializable tree: trip directions (there and
 * back), then allowances per passenger type, then lists of checked and cabin pieces. Nested
 * fromApi factories build each level and return null when given null. by() picks one passenger
 * type's allowance. BaggagePiece formats a single allowance into a BaggageDescription, taking
 * drawables and strings from the app-wide BaseApp context, so its formatting members need that
 * context to be ready.
 */
package com.pellatia.flight.data.domain.models.flight

import android.graphics.drawable.Drawable
import com.caltadex.BaseApp
import com.caltadex.common.data.network.response.calendar.detail.BaggageInfoResponse
import com.caltadex.common.data.network.response.calendar.detail.BaggageInfoResponse.BaggageForPassengerTypesResponse
import com.caltadex.common.domain.enums.PassengerType
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.enums.BaggageType
import java.io.Serializable
import java.util.Locale

data class BaggageInfoDetail(
    var sameBaggage: Boolean = false,
    var there: BaggageForPassengerTypes?,
    var back: BaggageForPassengerTypes?,
) : Serializable {

    data class BaggageForPassengerTypes(
        val adt: BaggageForPassenger?,
        val yth: BaggageForPassenger?,
        val inf: BaggageForPassenger?,
        val cnn: BaggageForPassenger?
    ) : Serializable {
        /**
         * The when covers all four PassengerType values, so no else branch is needed; the result
         * is null when that type has no allowance.
         */
        fun by(passengerType: PassengerType): BaggageForPassenger? {
            return when (passengerType) {
                PassengerType.Adult -> adt
                PassengerType.Youngster -> yth
                PassengerType.Infant -> inf
                PassengerType.Child -> cnn
            }
        }

        data class BaggageForPassenger(
            val checked: List<BaggagePiece>?,
            val cabin: List<BaggagePiece>?
        ) : Serializable {
            data class BaggagePiece(
                val pieces: Int?,
                val price: Double?,
                val weight: Double?,
                val height: Double?,
                val width: Double?,
                val depth: Double?,
                val unitWeight: String?,
                val unitDimension: String?
            ) : Serializable {

                companion object {
                    /**
                     * Fields are passed by position, and six of them share nullable numeric or
                     * string types, so a wrong order here would still compile.
                     */
                    fun fromApi(item: BaggageForPassengerTypesResponse.BaggageForPassengerResponse.BaggagePieceResponse) =
                        BaggagePiece(
                            item.pieces,
                            item.price,
                            item.weight,
                            item.height,
                            item.width,
                            item.depth,
                            item.unitWeight,
                            item.unitDimension
                        )
                }

                // A piece count of 999 marks unlimited pieces
                val hasUnlimitedPieces: Boolean
                    get() = pieces == 999

                /**
                 * Picks the icon and label from the type, then returns one of three shapes. With
                 * dimensions, the main text is pieces, type and weight phrase, and the second text
                 * is the dimensions. With only a weight, the weight moves to the second text after
                 * the generic baggage word. With neither, the second text is null.
                 */
                fun toDescription(type: BaggageType): BaggageDescription {

                    val icon: Drawable?
                    var typeDescription: String
                    when (type) {
                        BaggageType.Cabin -> {
                            icon = if (weight ?: 0.0> 5.0) {
                                BaseApp.applicationContext.getDrawable(R.drawable.baggage_cabin_large)
                            } else {
                                BaseApp.applicationContext.getDrawable(R.drawable.baggage_cabin_small)
                            }
                            typeDescription = BaseApp.res.getString(R.string.order_carryon_baggage)

                        }

                        BaggageType.Checked -> {
                            icon = BaseApp.applicationContext.getDrawable(R.drawable.baggage_checkin)
                            typeDescription = BaseApp.res.getString(R.string.order_checked_baggage)
                        }
                    }

                    // With 999 pieces the limit string for combined weight is used; otherwise the
                    // per-piece maximum string is used.
                    val noun = BaseApp.applicationContext.getString(
                        if (hasUnlimitedPieces)
                            R.string.reservation_baggage_together_weight_max
                        else
                            R.string.reservation_baggage_weight_max
                    )
                    // A null price counts as 0.0, so the piece is treated as free.
                    val isPaid = (price ?: 0.0) > 0
                    // Lowercased so the label reads naturally in the middle of the combined
                    // sentence.
                    typeDescription = typeDescription.lowercase(Locale.getDefault())

                    // From here on, the local weight holds the formatted text and hides the
                    // numeric weight property.
                    val dimension = this.formattedDimensions
                    val weight = this.formattedWeight
                    return if(dimension != null) {
                        // When the weight is absent this is empty, and the main text keeps a
                        // trailing space after the type label.
                        val baggageDescription = if(weight != null)
                            " $noun $weight".lowercase(Locale.getDefault())
                        else
                            ""

                        BaggageDescription(
                            icon,
                            "$formattedPieces $typeDescription $baggageDescription",
                            dimension.lowercase(Locale.getDefault()),
                            type,
                            isPaid
                        )

                    } else {
                        if(weight != null) {
                            return BaggageDescription(
                                icon,
                                "$formattedPieces $typeDescription",
                                "${BaseApp.res.getString(R.string.order_baggage)} $noun $weight".lowercase(Locale.getDefault()),
                                type,
                                isPaid
                            )

                        } else {
                            return BaggageDescription(
                                icon,
                                "$formattedPieces $typeDescription",
                                null,
                                type,
                                isPaid
                            )
                        }
                    }
                }

                val formattedDimensions: String?
                    get() {
                        // Only the unit decides whether dimensions are shown; each side is cut to
                        // an integer, so 55.9 becomes 55.
                        if(this.unitDimension == null) return null
                        return "${width?.toInt()} ${unitDimension} × ${height?.toInt()} ${unitDimension} × ${depth?.toInt()} ${unitDimension}"
                    }

                val formattedWeight: String?
                    get() {
                        val w = this.weight ?: return null
                        val unit = this.unitWeight ?: return null
                        // A weight of zero counts as absent, so a 0 kg allowance shows no weight
                        // phrase; 23.5 is shown as "23 kg" because toInt truncates.
                        if (w == 0.0) return null
                        return "${w.toInt()} $unit"
                    }

                val formattedPieces: String
                    get() {
                        // A null count gives the "n/a" form, 999 gives the unlimited-pieces text,
                        // and any other count such as 2 gives "2" followed by the pcs string.
                        val p = this.pieces
                            ?: return "n/a  ${BaseApp.res.getString(R.string.common_pcs)}"
                        return if (hasUnlimitedPieces)
                            BaseApp.res.getString(R.string.reservation_unlimited_baggage_pieces)
                        else
                            "$p ${BaseApp.res.getString(R.string.common_pcs)}"
                    }
            }

            companion object {
                /**
                 * Null lists stay null rather than becoming empty; each element is converted on
                 * its own by BaggagePiece.fromApi.
                 */
                fun fromApi(item: BaggageForPassengerTypesResponse.BaggageForPassengerResponse?): BaggageForPassenger? {
                    if (item == null)
                        return null

                    val checked = item.checked?.map { BaggagePiece.fromApi(it) }
                    val cabin = item.cabin?.map { BaggagePiece.fromApi(it) }
                    return BaggageForPassenger(checked, cabin)
                }
            }

            /**
             * True when at least one of the two lists has an element; null and empty lists count
             * the same.
             */
            val hasAnyBaggage: Boolean
                get() {
                    return !(checked.isNullOrEmpty() && cabin.isNullOrEmpty())
                }

        }

        companion object {

            /**
             * The four passenger types are converted separately, so a type missing from the
             * response becomes a null field while the others are kept.
             */
            fun fromApi(item: BaggageForPassengerTypesResponse?): BaggageForPassengerTypes? {
                if (item == null)
                    return null

                return BaggageForPassengerTypes(
                    BaggageForPassenger.fromApi(item.adt),
                    BaggageForPassenger.fromApi(item.yth),
                    BaggageForPassenger.fromApi(item.inf),
                    BaggageForPassenger.fromApi(item.cnn)
                )
            }

        }
    }

    companion object {
        /**
         * sameBaggage is copied as it is, and each direction is converted on its own, so a one-way
         * response gives a null back.
         */
        fun fromApi(item: BaggageInfoResponse?): BaggageInfoDetail? {
            if (item == null) {
                return null
            }

            return BaggageInfoDetail(
                item.sameBaggage,
                BaggageForPassengerTypes.fromApi(item.there),
                BaggageForPassengerTypes.fromApi(item.back)
            )
        }
    }
}
