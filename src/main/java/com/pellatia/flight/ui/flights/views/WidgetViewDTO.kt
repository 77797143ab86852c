/*
 * Turns API widgets into view models and drops those the screen cannot act on. The list form of
 * fromApi converts each widget first. It then keeps only widgets of type Dynamic whose action has
 * the data it needs: a link for Link, and a facet plus code for Filter.
 */
package com.pellatia.flight.ui.flights.views

import com.caltadex.common.data.network.response.flight.FlightResponse
import java.io.Serializable

class WidgetViewDTO(var id: String? = null,
                    var widgetType: Type? = null,
                    var image: String? = null,
                    var link: String? = null,
                    var title: String? = null,
                    var subtitle: String? = null,
                    var code: String? = null,
                    var price: Double? = null,
                    var tags: List<String> = listOf(),
                    var action: Action? = null,
                    var filter: Filter? = null) : Serializable {
    companion object {
        /**
         * Every widget is mapped before filtering, and the survivors keep their input order.
         */
        fun fromApi(widgets: List<FlightResponse.Widget>) =
            widgets.map { fromApi(it) }.filter { it.widgetType == Type.Dynamic && it.isValid() }

        fun fromApi(widget: FlightResponse.Widget): WidgetViewDTO {
            val id = widget.id
            val image = widget.bigImage
            val link = widget.actionData.linkUrl
            val title = widget.title
            val subtitle = widget.description
            val price = widget.price
            // A missing type or action key becomes an empty string, which matches no enum key.
            // fromKey then returns null, so the widget is later dropped.
            val type = Type.fromKey(widget.widgetType ?: "")
            val action = Action.fromKey(widget.action ?: "")
            val filter = Filter(widget.actionData.filterFacet, widget.actionData.code)
            val tags = widget.tags.mapNotNull { it.name }
            // code is not passed and stays null, so price and the arguments after it are named.
            return WidgetViewDTO(id, type, image, link, title, subtitle, price = price, tags = tags, action = action, filter = filter)
        }
    }

    fun isValid(): Boolean {
        return when (action) {
            Action.Link -> !link.isNullOrEmpty()
            // Example: a FILTER action with a facet but a null code gives false, and a null action
            // also gives false.
            Action.Filter -> filter?.let { !it.filterFacet.isNullOrEmpty() && !it.code.isNullOrEmpty() } ?: false
            else -> false
        }
    }

    enum class Type(var key: String) {

        Dynamic("DYNAMIC_WIDGET");

        companion object {
            /**
             * Exact, case-sensitive match, so "dynamic_widget" gives null.
             */
            fun fromKey(key: String): Type? = values().find { it.key == key }
        }
    }

    enum class Action(var key: String) {

        Link("LINK"),
        Filter("FILTER");

        companion object {
            fun fromKey(key: String): Action? = values().find { it.key == key }
        }
    }

    data class Filter(var filterFacet: String? = null, var code: String? = null) : Serializable
}
