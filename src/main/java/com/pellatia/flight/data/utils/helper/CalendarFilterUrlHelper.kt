/*
 * Turns a calendar deep-link URL into a CalendarRequest. The URL's last path segment is split on
 * commas into KEY:VALUE-VALUE tokens, for example "S:PRI,D:202405-202406,TI:7". Short keys are
 * mapped to API parameter names. The sort token is kept apart from the filter tokens, and months
 * are rewritten from yyyyMM to yyyy-MM, so this example gives sort PRICE, MONTH_THERE
 * ["2024-05","2024-06"] and TAG_ID ["7"]. getRequestFromUrl stores the parsed tokens in the shared
 * parametersContainer before getSortingParam and getFilters read them. A null URL or a failed
 * parse yields CalendarRequest.createRequest(null).
 */
package com.pellatia.flight.data.utils.helper

import android.net.Uri
import com.caltadex.common.data.network.request.CalendarRequest
import com.caltadex.common.data.network.response.calendar.list.Sections
import com.caltadex.common.data.network.response.flight.FlightResponse.Facets.Filter.Value
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Locale

object CalendarFilterUrlHelper {

    private const val SORTING_PARAM = "SORTING_PARAM"
    private const val MONTH_THERE_PARAM = "MONTH_THERE"
    private val sortingParametersTransformationMap = hashMapOf(
        "REC" to "RECOMMENDED",
        "FRE" to "FRESHEST",
        "PRI" to "PRICE",
        "FUR" to "FURTHEST"
    )

    /**
     * This is shared object state. It keeps the last successfully parsed container, and it is left
     * unchanged when a call gets a null URL or a parse that fails.
     */
    var parametersContainer: ParametersContainer? = null

    class ParametersContainer {
        val parameters: MutableList<UrlParameter> = mutableListOf()
        var sortingParameter: UrlParameter? = null
    }

    data class UrlParameter(val parameter: String, val values: List<String>) {
        companion object {

            private val parametersTransformationMap = hashMapOf(
                "TI" to "TAG_ID",
                "D" to MONTH_THERE_PARAM,
                "AF" to "AIRLINE_FLIGHT",
                "DR" to "DEST_REGION_CODE_1",
                "DF" to "ORIGIN_CITY_CODE_1",
                "AT" to "DEST_CITY_CODE_1",
                "S" to SORTING_PARAM
            )

            fun fromParsedUrl(url: String): UrlParameter? {
                val values = url.split(":")
                // A token with no colon or more than one colon is discarded.
                if (values.size != 2) return null

                // A key that is missing from the table is discarded, because the HashMap lookup
                // returns null.
                val parameter = transformParameter(values[0]) ?: return null
                var parameterValues = values[1].split("-")
                if (parameterValues.isEmpty()) return null

                if (parameter == MONTH_THERE_PARAM) {
                    parameterValues = transformDates(parameterValues)
                }

                return UrlParameter(parameter, parameterValues)
            }

            private fun transformDates(values: List<String>): MutableList<String> {
                val urlFormatter = SimpleDateFormat("yyyyMM", Locale.getDefault())
                val apiFormat = SimpleDateFormat("yyyy-MM", Locale.getDefault())

                val transformedValues = mutableListOf<String>()
                for (period in values) {
                    val date = try {
                        apiFormat.format(urlFormatter.parse(period))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ""
                    }
                    transformedValues.add(date)
                }
                return transformedValues
            }

            private fun transformParameter(param: String?): String? {
                return try {
                    parametersTransformationMap[param]
                } catch (e: Exception) {
                    Timber.e("CalendarFilterUrlHelper: Invalid parameter: $param")
                    null
                }
            }

            /**
             * Each value becomes a filter entry marked checked, under a section named after the
             * API parameter.
             */
            fun toSections(urlParameter: UrlParameter): Sections {
                val sections = Sections()
                sections.name = urlParameter.parameter

                val valuesList = mutableListOf<Value>()
                for (value in urlParameter.values) {
                    valuesList.add(
                        Value()
                            .also {
                                it.code = value
                                it.checked = true
                            })
                }
                sections.values = valuesList
                return sections
            }
        }
    }

    fun getRequestFromUrl(url: String?): CalendarRequest {

        if(url == null){
            return CalendarRequest.createRequest(null)
        }

        var request: CalendarRequest? = null
        val params = createParameters(url)
        if (params != null) {
            // This must be assigned before getSortingParam and getFilters run, since both read it
            // rather than taking params as an argument.
            parametersContainer = params
            request = CalendarRequest()
            request.filterQuery =
                CalendarRequest.FilterQuery(getSortingParam() ?: "RECOMMENDED", getFilters(), mutableListOf())
        }
        return request ?: CalendarRequest.createRequest(null)
    }

    private fun getSortingParam(): String? {
        if (parametersContainer?.sortingParameter?.values.isNullOrEmpty())
            return null
        // Only the first value of the sort token is used; for "S:PRI-FUR" the sort is PRICE.
        val value = parametersContainer?.sortingParameter?.values?.get(0)
        return try {
            sortingParametersTransformationMap[value]
        } catch (e: Exception) {
            Timber.e("CalendarFilterUrlHelper: Invalid sorting parameter: $value")
            null
        }
    }

    private fun createParameters(url: String): ParametersContainer? {
        return try {
            val params = ParametersContainer()
            val grandUrl = Uri.parse(url)
            // A URL with no path segments returns null here, which leads to the default request.
            val parsedUrl = grandUrl.lastPathSegment ?: return null

            val urlValues = parsedUrl.split(",")

            urlValues.forEach { value ->
                val parameter = UrlParameter.fromParsedUrl(value)
                if (parameter != null) {
                    // A later S token replaces an earlier one, while other tokens are appended in
                    // URL order, duplicates included.
                    if (parameter.parameter == SORTING_PARAM)
                        params.sortingParameter = parameter
                    else
                        params.parameters.add(parameter)
                }
            }
            params
        } catch (e: Exception) {
            // Any exception raised while parsing is logged and turned into null, so
            // getRequestFromUrl falls back to the default request.
            Timber.e(e)
            null
        }
    }

    private fun getFilters(): List<Sections> {
        return parametersContainer?.parameters?.map { UrlParameter.toSections(it) } ?: emptyList()
    }

}
