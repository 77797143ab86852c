/*
 * Shows a two-level reservation list and totals the price of the selected products. The outer
 * adapter gives each section a row with an optional title and subtitle and a nested vertical list
 * run by an InnerSectionAdapter. The section's type picks a single view type for every row of that
 * nested list. onCreateViewHolder turns that view type into a layout and holder class, and
 * onBindViewHolder sets the shared card state and then calls the holder's own bind. The shown
 * click handlers never change selection themselves; they pass the opposite of the current checked
 * state to callbacks, so the owner must update the data and rebind.
 */
package com.pellatia.flight.ui.reservation.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.caltadex.common.utils.extensions.dividerMedium
import com.caltadex.common.utils.extensions.formatExtraPrice
import com.caltadex.common.utils.extensions.getDrawableResourceByName
import com.caltadex.common.utils.extensions.pxi
import com.caltadex.common.utils.extensions.margin
import com.caltadex.common.utils.extensions.updateStrokeWidth
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.BaggageOptionProduct
import com.pellatia.flight.data.domain.models.PaymentMethodProduct
import com.pellatia.flight.data.domain.models.ReservationProduct
import com.pellatia.flight.data.domain.models.Section
import com.pellatia.flight.data.domain.models.Selection
import com.pellatia.flight.data.domain.models.SelectionProduct
import com.pellatia.flight.data.domain.models.enums.FlightReservationItem
import com.pellatia.flight.ui.custom.passenger.PassengerChooseView
import com.pellatia.flight.ui.custom.passenger.PassengerChooseView.Variant
import timber.log.Timber

/**
 * list and passengerCount are read when binding and summing. The three callbacks are copied into
 * each InnerSectionAdapter when its holder is built, so assigning a new callback later only
 * reaches holders created afterwards.
 */
class SectionedAdapter(
    var list: List<Section>,
    var passengerCount: Int = 1,
    var onItemClicked: ((item: FlightReservationItem, serviceProduct: ReservationProduct, checked: Boolean) -> Unit)? = null,
    var onMoreClicked: ((item: FlightReservationItem, serviceProduct: ReservationProduct) -> Unit)? = null,
    var onPassengerClicked: ((selection: Selection?, type: Variant?) -> Unit)? = null,
) : RecyclerView.Adapter<SectionedAdapter.SectionViewHolder>() {

    /**
     * Every section uses the same row layout, so viewType is ignored here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_reservation_section, parent, false)
        return SectionViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val section = list[position]

        holder.titleTextView.text = section.title
        // A null or empty title hides the view; the subtitle below follows the same rule.
        holder.titleTextView.isVisible = !section.title.isNullOrEmpty()

        holder.descriptionTextView.text = section.subtitle
        holder.descriptionTextView.isVisible = !section.subtitle.isNullOrEmpty()
        // Uses the visibility just set above, so these two must run first; the header container is
        // hidden only when both title and subtitle are empty.
        holder.titleViewContainer.isVisible = holder.titleTextView.isVisible || holder.descriptionTextView.isVisible
        // Attaches this holder's own inner adapter, which is reused when the row is recycled for
        // another section.
        holder.recyclerView.adapter = holder.sectionAdapter

        // Set reservationItem before the data and the notify call, because getItemViewType reads
        // it when the nested list rebinds.
        holder.sectionAdapter.reservationItem = section.type
        // Precondition: section.items must be non-null here, or the cast throws. Element types are
        // not checked by the cast, so an element that is not a ReservationProduct only fails later
        // in the inner adapter's onBindViewHolder.
        holder.sectionAdapter.data = section.items as MutableList<ReservationProduct>
        // The whole list is replaced, so every nested row is rebound.
        holder.sectionAdapter.notifyDataSetChanged()
    }

    /**
     * Holds one nested RecyclerView and its adapter per section row, kept for the holder's
     * lifetime.
     */
    inner class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleViewContainer: View = view.findViewById(R.id.titleViewContainer)
        val titleTextView: TextView = view.findViewById(R.id.titleTextView)
        val descriptionTextView: TextView = view.findViewById(R.id.subtitleTextView)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val sectionAdapter = InnerSectionAdapter(
            onItemClicked = onItemClicked,
            onMoreClicked = onMoreClicked,
            onPassengerClicked = onPassengerClicked,
        )

        /**
         * Layout manager and divider are set once at creation rather than on every bind, so
         * recycling never adds duplicate dividers.
         */
        init {
            recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
            recyclerView.dividerMedium()
        }
    }

    /**
     * Elements that are not ReservationProduct, or are not selected, are skipped, and a null items
     * list counts as empty. Example: passengerCount 3, a selected per-person item at 10.0 and a
     * selected flat item at 25.0 give 10.0 * 3 + 25.0 = 55.0. An empty list gives 0.0.
     */
    fun priceOfSelectedItems(): Double {
        var total = 0.0
        list.forEach { section ->
            section.items.orEmpty().forEach { item ->
                if (item is ReservationProduct && item.isSelected) {
                    Timber.i("priceOfSelectedItems ${item::class.java.simpleName} isPerPerson: ${item.isPerPerson} price: ${item.price}")
                    total += if (item.isPerPerson) { (item.price * passengerCount) } else { item.price }
                }
            }
        }
        return total
    }

    /**
     * Each value is the integer view type handed to RecyclerView, so values must stay unique.
     */
    enum class ItemReservationViewType(var value: Int) {
        BaggagePassenger(100),
        BaggageItem(101),
        Insurance(0),
        CustomerService(1),
        Location(2),
        PriorityBoarding(5),
        Payment(6),
        ;

        companion object {
            /**
             * Throws NoSuchElementException for a value with no matching constant.
             */
            fun fromValue(value: Int): ItemReservationViewType {
                return values().first { it.value == value }
            }
        }
    }

    /**
     * Every row in one instance gets the same view type, chosen by reservationItem. data is
     * replaced from outside and followed by notifyDataSetChanged.
     */
    class InnerSectionAdapter(
        var data: List<ReservationProduct> = mutableListOf(),
        var reservationItem: FlightReservationItem = FlightReservationItem.Insurance,
        private var onItemClicked: ((item: FlightReservationItem, serviceProduct: ReservationProduct, checked: Boolean) -> Unit)?,
        private var onMoreClicked: ((item: FlightReservationItem, serviceProduct: ReservationProduct) -> Unit)?,
        private var onPassengerClicked: ((selection: Selection?, type: Variant?) -> Unit)? = null,
    ) : RecyclerView.Adapter<InnerSectionAdapter.BaseViewHolder>() {

        /**
         * Location, PriorityBoarding and BaggageItem inflate the same item layout and differ only
         * in the holder that binds it.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            Timber.i("reservationType: ${ItemReservationViewType.fromValue(viewType)}")
            return when (ItemReservationViewType.fromValue(viewType)) {
                ItemReservationViewType.Location -> LocationViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_reservation_section_item, parent, false))
                ItemReservationViewType.CustomerService -> ServiceSecondViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_reservation_section_item_customer_service, parent, false))
                ItemReservationViewType.Insurance -> ServiceFirstViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_reservation_section_item_insurance, parent, false))
                ItemReservationViewType.PriorityBoarding -> PriorityBoardingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_reservation_section_item, parent, false))
                ItemReservationViewType.BaggagePassenger -> BaggagePassangerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_reservation_section_passengers, parent, false))
                ItemReservationViewType.BaggageItem -> BaggageItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_reservation_section_item, parent, false))
                ItemReservationViewType.Payment -> PaymentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_reservation_section_item_payment, parent, false))
            }
        }

        /**
         * The card's checked state mirrors item.isSelected for every holder, before any
         * holder-specific binding.
         */
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val item = data[position]
            holder.cardView.isChecked = item.isSelected
            holder.cardView.updateStrokeWidth()

            // Only BaggageItem, PriorityBoarding and Location holders take this branch, which sets
            // their text and the row click here instead of in their own bind.
            if (holder is BaseSelectViewHolder) {
                holder.titleTextView.text = item.name
                holder.subtitleTextView.text = item.description
                holder.subtitleTextView.isVisible = !item.description.isNullOrEmpty()
                holder.itemView.setOnClickListener {
                    // Sends the opposite of the current state, so tapping a selected card reports
                    // false.
                    val checked = !holder.cardView.isChecked
                    onItemClicked?.invoke(reservationItem, item, checked)
                }
                // The checkbox and radio are made non-clickable so the row listener alone turns a
                // tap into a callback.
                holder.checkbox.isClickable = false
                holder.single.isClickable = false
            }

            when (holder) {
                is PaymentViewHolder -> holder.bind(item)
                is BaggageItemViewHolder -> holder.bind(item as BaggageOptionProduct)
                is BaggagePassangerViewHolder -> {
                    // Items that are not a SelectionProduct leave this holder unbound.
                    if (item is SelectionProduct) {
                        holder.bind(item.items)
                        holder.passangerChooseView.variant = item.variant
                        // A change tap reports the variant with a null selection. A passenger tap
                        // reports the selection with a null variant. Receivers can tell the two
                        // apart by which argument is non-null.
                        holder.passangerChooseView.onChangeClicked = {
                            onPassengerClicked?.invoke(null, it)
                        }
                        holder.passangerChooseView.onItemClicked = {
                            onPassengerClicked?.invoke(it, null)
                        }
                    }
                }
                is ServiceSecondViewHolder -> holder.bind(item)
                is ServiceFirstViewHolder -> holder.bind(item)
                is PriorityBoardingViewHolder -> holder.bind(item)
                is FlightTopViewHolder -> {
                }
                is FlightItemViewHolder -> {
                }
                is LocationViewHolder -> holder.bind(item)
            }
        }

        override fun getItemCount(): Int = data.size

        /**
         * Gives the same answer for every position. SeatingLocation and SeatingType share the
         * Location view type, and any other type falls back to Insurance.
         */
        override fun getItemViewType(position: Int): Int {
            return when (reservationItem) {
                FlightReservationItem.Insurance -> ItemReservationViewType.Insurance.value
                FlightReservationItem.BaggagePassengers -> ItemReservationViewType.BaggagePassenger.value
                FlightReservationItem.Baggage -> ItemReservationViewType.BaggageItem.value
                FlightReservationItem.PaymentMethod -> ItemReservationViewType.Payment.value
                FlightReservationItem.SeatingLocation -> ItemReservationViewType.Location.value
                FlightReservationItem.SeatingType -> ItemReservationViewType.Location.value
                FlightReservationItem.CustomerServices -> ItemReservationViewType.CustomerService.value
                FlightReservationItem.PriorityBoarding -> ItemReservationViewType.PriorityBoarding.value
                else -> ItemReservationViewType.Insurance.value
            }
        }

        /**
         * Every row layout used here must contain a view with the cardView id.
         */
        open inner class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val cardView: MaterialCardView = view.findViewById(R.id.cardView)
        }

        /**
         * Shared views for the selectable rows. Subclasses hide or show checkbox, single and
         * descriptionImageView to pick the selection style.
         */
        open inner class BaseSelectViewHolder(view: View) : BaseViewHolder(view) {
            val titleTextView = view.findViewById<TextView>(R.id.titleTextView)
            val subtitleTextView = view.findViewById<TextView>(R.id.subtitleTextView)
            val priceTextView = view.findViewById<TextView>(R.id.priceTextView)
            val imageView = view.findViewById<ImageView>(R.id.imageView)
            val descriptionImageView = view.findViewById<TextView>(R.id.descriptionImageView)
            val checkbox = view.findViewById<CheckBox>(R.id.checkbox)
            val single = view.findViewById<AppCompatRadioButton>(R.id.single)
        }

        /**
         * isSale is holder state set by bind, so subclasses read it only after calling super.bind.
         */
        open inner class ServiceBaseViewHolder(view: View) : BaseViewHolder(view) {
            var isSale: Boolean = false
            val titleTextView: TextView = view.findViewById(R.id.titleTextView)
            val subtitleTextView: TextView = view.findViewById(R.id.subtitleTextView)
            val imageView: ImageView = view.findViewById(R.id.imageView)
            val checkbox: CheckBox = view.findViewById(R.id.checkbox)
            val moreInfoButton: Button = view.findViewById(R.id.moreInfoButton)
            val originalPriceTextView: TextView = view.findViewById(R.id.originalPriceTextView)
            val priceTextView: TextView = view.findViewById(R.id.priceTextView)

            open fun bind(product: ReservationProduct) {
                // Example: price 8.0 with originalPrice 10.0 is a sale. A null originalPrice
                // counts as 0.0, so no sale is shown unless the price is negative.
                isSale = product.price < (product.originalPrice ?: 0.0)
                titleTextView.text = product.name
                subtitleTextView.text = product.description
                subtitleTextView.isVisible = !product.description.isNullOrEmpty()
                cardView.isChecked = product.isSelected
                // These holders skip the BaseSelectViewHolder branch in onBindViewHolder, so their
                // row click is set here, again sending the opposite of the card state.
                itemView.setOnClickListener {
                    val checked = !cardView.isChecked
                    onItemClicked?.invoke(reservationItem, product, checked)
                }
                originalPriceTextView.text = formatExtraPrice((product.originalPrice ?: 0.0), suffix = R.string.common_person)
                // OR adds strike-through and keeps the existing paint flags. The flag stays on
                // after recycling, and isVisible decides whether it is seen.
                originalPriceTextView.paintFlags = originalPriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                originalPriceTextView.isVisible = isSale
                priceTextView.text = formatExtraPrice(product.price, suffix = R.string.common_person)
                checkbox.isClickable = false
                checkbox.isChecked = product.isSelected
                itemView.findViewById<Button>(R.id.moreInfoButton).setOnClickListener {
                    onMoreClicked?.invoke(reservationItem, product)
                }
                imageView.setImageDrawable(product.getImage(itemView.context))
                checkbox.isVisible = true
            }
        }

        /**
         * Runs the base bind, then shows the price per order instead of per person and removes any
         * price icon.
         */
        inner class ServiceSecondViewHolder(view: View) : ServiceBaseViewHolder(view) {
            override fun bind(product: ReservationProduct) {
                super.bind(product)
                priceTextView.text = formatExtraPrice(product.price, suffix = R.string.common_order)
                priceTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                // Repeats the base visibility rule, so a sale still shows the struck-through
                // original price.
                originalPriceTextView.isVisible = isSale
                subtitleTextView.text = product.description
                subtitleTextView.isVisible = !product.description.isNullOrEmpty()
                checkbox.isClickable = false
                checkbox.isChecked = product.isSelected
                itemView.findViewById<Button>(R.id.moreInfoButton).setOnClickListener {
                    onMoreClicked?.invoke(reservationItem, product)
                }
                imageView.setImageDrawable(product.getImage(itemView.context))
                checkbox.isVisible = true
            }
        }

        /**
         * Runs the base bind, then adds the discount icon at the end of the price only when isSale
         * is true.
         */
        inner class ServiceFirstViewHolder(view: View) : ServiceBaseViewHolder(view) {
            override fun bind(product: ReservationProduct) {
                super.bind(product)
                val icon = if (isSale) AppCompatResources.getDrawable(itemView.context, R.drawable.ic_discount) else null
                // The icon is set before and again after the price text is rewritten; the second
                // call decides what is shown.
                priceTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null)
                originalPriceTextView.text = formatExtraPrice((product.originalPrice ?: 0.0), suffix = R.string.common_person)
                originalPriceTextView.paintFlags = originalPriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                originalPriceTextView.isVisible = isSale
                priceTextView.text = formatExtraPrice(product.price, suffix = R.string.common_person)

                val icon2 = if (isSale) AppCompatResources.getDrawable(itemView.context, R.drawable.ic_discount) else null
                priceTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon2, null)
                subtitleTextView.text = product.description
                subtitleTextView.isVisible = !product.description.isNullOrEmpty()
                checkbox.isClickable = false
                checkbox.isChecked = product.isSelected
                moreInfoButton.setOnClickListener {
                    onMoreClicked?.invoke(reservationItem, product)
                }
                imageView.setImageDrawable(product.getImage(itemView.context))
                checkbox.isVisible = true
            }
        }

        inner class FlightTopViewHolder(view: View) : BaseViewHolder(view)

        inner class FlightItemViewHolder(view: View) : BaseViewHolder(view)

        /**
         * Payment rows show a title, an optional description and a row of logo images.
         */
        inner class PaymentViewHolder(view: View) : BaseViewHolder(view) {
            private val checkbox: CheckBox = view.findViewById(R.id.checkbox)
            val titleTextView: TextView = view.findViewById(R.id.titleTextView)
            private val descriptionTextView: TextView = view.findViewById(R.id.descriptionTextView)
            private val logoContainer: LinearLayout = view.findViewById(R.id.logoContainer)

            fun bind(item: ReservationProduct) {
                // Only PaymentMethodProduct items are bound; any other item returns without
                // touching the views.
                if (item !is PaymentMethodProduct) {
                    return
                }
                cardView.isChecked = item.isSelected
                checkbox.isChecked = item.isSelected
                titleTextView.text = item.name
                descriptionTextView.text = item.description
                descriptionTextView.isVisible = !item.description.isNullOrEmpty()
                // Same toggle rule as the other rows: the callback receives the opposite of the
                // card's current state.
                itemView.setOnClickListener {
                    val checked = !cardView.isChecked
                    onItemClicked?.invoke(reservationItem, item, checked)
                }
                addImages(item.getImagesNames())
            }

            /**
             * Logos are rebuilt from scratch on every bind so recycled rows don't keep earlier
             * images. Names that resolve to no drawable are skipped.
             */
            private fun addImages(list: List<String>) {
                logoContainer.removeAllViews()
                list.forEach { name ->
                    val drawable = name.getDrawableResourceByName(itemView.context)
                    drawable?.let {
                        val imageView = ImageView(itemView.context)
                        imageView.scaleType = ImageView.ScaleType.FIT_START
                        imageView.setImageDrawable(drawable)
                        // Fixed height from 24.pxi with width wrapping the image, so logos scale
                        // to one common height.
                        imageView.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            24.pxi
                        )
                        imageView.margin(0, 0, 8, 0)
                        logoContainer.addView(imageView)
                    }
                }
                logoContainer.requestLayout()
                // Visibility depends on the name list, not on how many drawables resolved, so a
                // list of only unknown names still shows an empty container.
                logoContainer.isVisible = list.isNotEmpty()
            }
        }

        /**
         * Baggage options show the full name, the weight with its unit, and a per-person price.
         * Only the checkbox is kept, as multi-select.
         */
        inner class BaggageItemViewHolder(view: View) : BaseSelectViewHolder(view) {

            fun bind(product: BaggageOptionProduct) {
                titleTextView.text = product.getFullName()
                subtitleTextView.text = product.description
                subtitleTextView.isVisible = !product.description.isNullOrEmpty()
                itemView.context.apply {
                    imageView.setImageDrawable(product.getImage(this))
                    // The weight is truncated to an integer before formatting: 23.7 becomes 23,
                    // and a null weight becomes 0.
                    descriptionImageView.text = getString(R.string.reservation_genearl_unit_weight, (product.weight ?: 0.0).toInt(), product.weightUnit)
                    priceTextView.text = formatExtraPrice(product.price, suffix = R.string.common_person)
                }
                cardView.isChecked = product.isSelected
                checkbox.isChecked = product.isSelected
                single.isVisible = false
            }
        }

        /**
         * Shows the passenger picker. The variant and both callbacks are set in onBindViewHolder
         * after this bind.
         */
        inner class BaggagePassangerViewHolder(view: View) : BaseViewHolder(view) {
            val passangerChooseView = view.findViewById<PassengerChooseView>(R.id.passengerChooseView)

            fun bind(items: List<Selection>) {
                // The view receives the passenger selections from the SelectionProduct's items.
                passangerChooseView.data = items
            }
        }

        /**
         * Priority boarding uses a checkbox, so several items can be chosen; the image caption and
         * radio button are hidden.
         */
        inner class PriorityBoardingViewHolder(view: View) : BaseSelectViewHolder(view) {
            fun bind(product: ReservationProduct) {
                imageView.setImageDrawable(product.getImage(itemView.context))
                descriptionImageView.isVisible = false
                priceTextView.text = formatExtraPrice(product.price, suffix = R.string.common_person)
                single.isVisible = false
                checkbox.isVisible = true
                checkbox.isClickable = false
                checkbox.isChecked = product.isSelected
            }
        }

        /**
         * Seating rows show a radio button instead of a checkbox, which presents them as a single
         * choice. The choice itself is still decided by whoever handles onItemClicked.
         */
        inner class LocationViewHolder(view: View) : BaseSelectViewHolder(view) {
            fun bind(product: ReservationProduct) {
                imageView.setImageDrawable(product.getImage(itemView.context))
                descriptionImageView.isVisible = false
                checkbox.isVisible = false
                priceTextView.text = formatExtraPrice(product.price, suffix = R.string.common_person)
                single.isVisible = true
                single.isClickable = false
                // Mirrors the product's selection; taps reach only the row listener set in
                // onBindViewHolder.
                single.isChecked = product.isSelected
            }
        }
    }
}
