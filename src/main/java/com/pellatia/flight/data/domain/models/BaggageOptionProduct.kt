/*
 * Checked baggage option offered per passenger as a reservation product, built from API baggage
 * data. The piece count picks the icon, and the count with the weight and unit form the label text
 * from app resources. A count of 999 means unlimited pieces. passengerName is set after
 * construction and is shown only in toString.
 */
package com.pellatia.flight.data.domain.models

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.caltadex.BaseApp
import com.caltadex.common.data.network.response.baggage.BaggageData
import com.pellatia.flight.R
import java.util.Locale

data class BaggageOptionProduct(
        override var id: String,
        override var name: String,
        override var description: String?,
        override var price: Double,
        override var originalPrice: Double?,
        val pieces: Int,
        var weight: Double?,
        var weightUnit: String?,
) : ReservationProduct(id, "", description, price, originalPrice) {
    override var isSelected: Boolean = false
    override val isPerPerson = true
    var passengerName: String? = null

    /**
     * Only 1 and 2 have their own icons; 0, 999 and any other count get the three-bag icon.
     */
    override fun getImage(context: Context): Drawable? = when (pieces) {
        1 -> AppCompatResources.getDrawable(context, R.drawable.one_checked_baggage)
        2 -> AppCompatResources.getDrawable(context, R.drawable.two_checked_baggages)
        else -> AppCompatResources.getDrawable(context, R.drawable.three_checked_baggages)
    }

    /**
     * With both weight and unit set, the weight is cut down by toInt, so 1 piece of 23.9 "kg"
     * reads "1 <pcs> <max> 23 kg".
     */
    fun getFullName(): String = if (weight != null && weightUnit != null) {
        if (pieces == 1) {
            val currentPieces = "1"
            val pcs = BaseApp.applicationContext.getString(R.string.common_pcs)
            val maxWeight = BaseApp.applicationContext.getString(R.string.common_baggage_weight_max)
            "$currentPieces $pcs $maxWeight ${weight?.toInt()} $weightUnit"
        } else {
            // For 999 the unlimited and combined-max texts take the place of the count; otherwise
            // 2 pieces of 32 "KG" gives "2 <option text> 32 kg".
            val pc = if (pieces != 999)
                "$pieces ${BaseApp.applicationContext.getString(R.string.order_baggage_fee_option_text)}"
            else
                "${BaseApp.applicationContext.getString(R.string.common_unlimited_baggage_pieces)} " +
                        BaseApp.applicationContext.getString(R.string.common_baggage_together_weight_max)
            "$pc ${weight?.toInt()} ${weightUnit?.lowercase(Locale.getDefault())}"
        }
    } else BaseApp.applicationContext.run {
        val pcs = getString(R.string.common_pcs)
        getString(R.string.common_two_strings, pieces.toString(), pcs)
    }

    // 999 pieces stands for unlimited baggage
    val hasUnlimitedPieces: Boolean
        get() = pieces == 999

    /**
     * The data class hashCode covers only the constructor properties, so passengerName does not
     * change the hash shown.
     */
    override fun toString() = "\nBaggageOptionProduct[hash: ${hashCode()}, id = $id, pn: $passengerName]"

    companion object {
        /**
         * A missing price becomes 0.0, and originalPrice is always 0.0.
         */
        fun fromApi(item: BaggageData) = item.let {
            BaggageOptionProduct(
                    id = it.baggageId,
                    name = "",
                    description = BaseApp.applicationContext.getString(R.string.order_checked_baggage),
                    price = it.price ?: 0.0,
                    originalPrice = 0.0,
                    pieces = it.pieces,
                    weight = it.weight,
                    weightUnit = it.unitWeight?.lowercase(Locale.getDefault()),
            )
        }
    }
}
