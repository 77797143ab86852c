/*
 * Shows a list of Section rows in a RecyclerView, where each row is a titled group, a country
 * group or a main city/airport header, and each row holds its own nested RecyclerView.
 * getItemViewType maps each Section subclass to an enum value, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder gives the row's items to that holder's inner adapter
 * before calling notifyDataSetChanged. The inner adapters are inner classes, so every click, from
 * a header or from a nested item, reads the outer onClick at click time. A new onClick therefore
 * reaches existing rows without a rebind.
 */
package com.pellatia.flight.ui.flights.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.City
import com.pellatia.flight.data.domain.models.FlightObject
import com.pellatia.flight.data.domain.models.LastSelected
import timber.log.Timber

@Suppress("LeakingThis")
class AirportSectionAdapter(
  var list: List<Section>,
  var onClick: ((FlightObject) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // fromValue uses first, so an int that no enum entry carries throws NoSuchElementException.
    val type = AirportViewType.fromValue(viewType)
    return when (type) {
      AirportViewType.Section ->
        SectionViewHolder(
          LayoutInflater.from(parent.context)
            .inflate(R.layout.row_flights_section, parent, false)
        )

      // Country rows reuse the section layout; only the holder and its nested adapter differ.
      AirportViewType.Country ->
        CountrySectionViewHolder(
          LayoutInflater.from(parent.context)
            .inflate(R.layout.row_flights_section, parent, false)
        )

      AirportViewType.MainObject ->
        MainObjectViewHolder(
          LayoutInflater.from(parent.context)
            .inflate(R.layout.row_flights_city, parent, false)
        )
    }
  }

  override fun getItemCount() = list.size

  /**
   * The checks run in order, so a section that is both a MainObjectSection and a TitledSection is
   * shown as a main object.
   */
  override fun getItemViewType(position: Int): Int {
    val section = list[position]
    return when {
      section is MainObjectSection -> {
        AirportViewType.MainObject.value
      }

      section is TitledSection -> {
        AirportViewType.Section.value
      }

      section is CountrySection -> {
        AirportViewType.Country.value
      }

      else -> super.getItemViewType(position)
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val section = list[position]
    if (holder is SectionViewHolder) {
      // The cast relies on getItemViewType having picked this holder type for the same position; a
      // mismatch throws ClassCastException.
      section as TitledSection
      holder.titleTextView.text = section.title
      holder.subRecyclerView.visibility = View.VISIBLE
      holder.airportAdapter.run {
        withCity = false
        // Null items bind as an empty list, so a recycled holder clears its nested rows instead of
        // keeping the previous section's rows. With withCity false, every nested row gets the city
        // icon unless it is a LastSelected.
        list = section.items ?: mutableListOf()
        notifyDataSetChanged()
      }
    } else if (holder is CountrySectionViewHolder) {
      section as CountrySection
      holder.titleTextView.text = section.title
      holder.subRecyclerView.visibility = View.VISIBLE
      holder.citiesAdapter.run {
        list = section.cities
        notifyDataSetChanged()
      }
    } else if (holder is MainObjectViewHolder) {
      section as MainObjectSection
      // For title, subtitle and code, the city's value wins over the main airport's; if both are
      // null, the views get null text.
      holder.titleTextView.text = section.city?.title ?: section.mainAirport?.title
      holder.subtitleTextView.text = section.city?.subtitle ?: section.mainAirport?.subtitle
      holder.cityChip.text = section.city?.code ?: section.mainAirport?.code
      holder.iconImageView.setImageDrawable(
        AppCompatResources.getDrawable(
          holder.iconImageView.context,
          if (section.mainAirport != null) R.drawable.ic_flight_takeoff else R.drawable.ic_city
        )
      )

      val withCity = section.city != null || section.mainAirport != null
      holder.cityContainer.visibility = if (withCity) View.VISIBLE else View.GONE
      // The container is GONE when both are null and receives no clicks then, so the !! only runs
      // when at least one of them is set.
      holder.cityContainer.setOnClickListener {
        onClick?.invoke(section.city ?: section.mainAirport!!)
      }
      holder.subRecyclerView.visibility = View.VISIBLE
      holder.airportAdapter.run {
        // When a header object exists, nested airports show the vertical line and the airport
        // icon.
        this.withCity = withCity
        this.list = section.airports
        notifyDataSetChanged()
      }
    }
  }

  /**
   * value is the int RecyclerView sees as the view type, and fromValue maps it back.
   */
  enum class AirportViewType(val value: Int) {

    Section(0),
    MainObject(1),
    Country(2);

    companion object {
      fun fromValue(value: Int): AirportViewType =
        AirportViewType.values().first { it.value == value }
    }
  }

  /**
   * Both subclasses look up the same ids in row_flights_section.
   */
  abstract inner class SectionedViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val titleTextView: TextView = view.findViewById(R.id.titleTextView)
    val subRecyclerView: RecyclerView = view.findViewById(R.id.subRecyclerView)
  }

  inner class SectionViewHolder(view: View) : SectionedViewHolder(view) {

    /**
     * Each holder creates its nested adapter once and reuses it across binds; only list and
     * withCity change.
     */
    val airportAdapter = CityAirportsAdapter(mutableListOf())

    init {
      subRecyclerView.adapter = airportAdapter
    }
  }

  inner class CountrySectionViewHolder(view: View) : SectionedViewHolder(view) {

    val citiesAdapter = CitiesAdapter(mutableListOf())

    init {
      subRecyclerView.adapter = citiesAdapter
    }
  }

  inner class MainAirportSectionViewHolder(view: View) : SectionedViewHolder(view) {

    val airportAdapter = CityAirportsAdapter(mutableListOf())

    init {
      subRecyclerView.adapter = airportAdapter
    }
  }

  inner class MainObjectViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val cityContainer: LinearLayout = view.findViewById(R.id.cityContainer)
    /**
     * The vertical view is hidden once at creation and is not touched again on bind.
     */
    val vertical = view.findViewById<View>(R.id.vertical).apply { visibility = View.GONE }
    val iconImageView: ImageView = view.findViewById(R.id.iconImageView)
    val titleTextView: TextView = view.findViewById(R.id.titleTextView)
    val subtitleTextView: TextView = view.findViewById(R.id.subtitleTextView)
    val cityChip: Chip = view.findViewById(R.id.cityChip)
    val subRecyclerView: RecyclerView = view.findViewById(R.id.subRecyclerView)
    val airportAdapter = CityAirportsAdapter(mutableListOf())

    init {
      subRecyclerView.adapter = airportAdapter
    }
  }

  inner class CityAirportsAdapter(
    var list: List<FlightObject>
  ) : RecyclerView.Adapter<CityAirportsAdapter.CityAirportViewHolder>() {

    /**
     * One flag covers every row of this adapter. The outer adapter sets it before
     * notifyDataSetChanged so that all rows rebind with the new value.
     */
    var withCity: Boolean = true

    override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
    ): CityAirportViewHolder {
      return CityAirportViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_flights_airport, parent, false)
      )
    }

    override fun getItemCount(): Int {
      return list.size
    }

    override fun onBindViewHolder(
      holder: CityAirportViewHolder,
      position: Int
    ) {
      val item = list[position]
      // Resets the icon and line on each bind so recycled holders don't keep the state of an
      // earlier item.
      holder.withCity(withCity)
      Timber.i("withCity: $withCity isCity: ${item.isCity} title: ${item.title}")
      // For example, a city item titled "Paris" is shown as "Paris, All airports".
      holder.titleTextView.text = if (item.isCity) "${item.title}, All airports" else item.title
      holder.subtitleTextView.text = item.subtitle
      holder.subtitleTextView.visibility =
        if (item.subtitle == null) {
          View.GONE
        } else {
          View.VISIBLE
        }
      holder.cityChip.text = item.code
      holder.itemView.setOnClickListener {
        onClick?.invoke(item)
      }

      // Only LastSelected items pick the icon from their own isCity, which overrides the one set
      // by withCity above.
      if (item is LastSelected) {
        when (item.isCity) {
          true -> holder.showAsCity()
          false -> holder.showAsAirport()
        }
      }
    }

    inner class CityAirportViewHolder(
      view: View
    ) : RecyclerView.ViewHolder(view) {

      val iconImageView: ImageView = view.findViewById(R.id.iconImageView)
      val titleTextView: TextView = view.findViewById(R.id.titleTextView)
      val subtitleTextView: TextView = view.findViewById(R.id.subtitleTextView)
      val cityChip: Chip = view.findViewById(R.id.cityChip)
      /**
       * Visible at creation; withCity changes it on every bind.
       */
      val vertical = view.findViewById<View>(R.id.vertical).apply { visibility = View.VISIBLE }

      init {
        // Initial icon only; withCity replaces it on every bind.
        iconImageView.setImageDrawable(
          AppCompatResources.getDrawable(
            view.context,
            R.drawable.ic_flight_takeoff
          )
        )
      }

      /**
       * true shows the vertical line and the airport icon; false hides the line and shows the city
       * icon.
       */
      fun withCity(value: Boolean) {
        vertical.visibility = if (value) {
          View.VISIBLE
        } else {
          View.GONE
        }
        if (!value) {
          showAsCity()
        } else {
          showAsAirport()
        }
      }

      fun showAsCity() {
        iconImageView.setImageDrawable(
          AppCompatResources.getDrawable(
            itemView.context,
            R.drawable.ic_city
          )
        )
      }

      fun showAsAirport() {
        iconImageView.setImageDrawable(
          AppCompatResources.getDrawable(
            itemView.context,
            R.drawable.ic_flight_takeoff
          )
        )
      }
    }
  }

  inner class CitiesAdapter(
    var list: List<City>
  ) : RecyclerView.Adapter<CitiesAdapter.CitiesViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CitiesViewHolder {
      return CitiesViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_flights_airport, parent, false)
      )
    }

    override fun getItemCount(): Int {
      return list.size
    }

    override fun onBindViewHolder(
      holder: CitiesViewHolder,
      position: Int
    ) {
      val city = list[position]
      // Set on every bind, so recycled holders always show the city icon.
      holder.iconImageView.setImageDrawable(
        AppCompatResources.getDrawable(
          holder.itemView.context,
          R.drawable.ic_city
        )
      )
      holder.titleTextView.text = city.title
      // Rows without a main airport name hide the subtitle so that the row collapses to the title.
      holder.subtitleTextView.text = city.mainAirportName
      holder.subtitleTextView.visibility =
        if (city.mainAirportName == null) {
          View.GONE
        } else {
          View.VISIBLE
        }
      holder.cityChip.text = city.code
      holder.itemView.setOnClickListener {
        onClick?.invoke(city)
      }
      // This adapter shares the airport row layout, and city rows always hide its vertical view.
      holder.vertical.visibility = View.GONE
    }

    inner class CitiesViewHolder(view: View) : RecyclerView.ViewHolder(view) {

      val iconImageView: ImageView = view.findViewById(R.id.iconImageView)
      val titleTextView: TextView = view.findViewById(R.id.titleTextView)
      val subtitleTextView: TextView = view.findViewById(R.id.subtitleTextView)
      val vertical = view.findViewById<View>(R.id.vertical)
      val cityChip: Chip = view.findViewById(R.id.cityChip)
    }
  }
}
