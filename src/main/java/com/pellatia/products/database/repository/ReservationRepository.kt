/*
 * Keeps a local copy of reservations and refreshes it from the products web service.
 * ReservationRepository keeps a main reservation table and place, destination and product view
 * tables, all keyed by superOrderId. It also merges stored dynamic combinations with reservations
 * into one sorted list for display. Fetched details are split by ReservationEntity.fromApi into
 * entities that saveReservation stores. Expiration and payment updates load the current rows,
 * change their status fields and write them back.
 */
package com.pellatia.products.database.repository

import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.BaseApiService
import com.caltadex.common.data.network.response.reservation.PaymentsResponse
import com.caltadex.common.data.network.response.reservation.ReservationProductResponse
import com.caltadex.common.utils.extensions.findValue
import com.pellatia.dynamiccombinations.data.db.dao.DynamicCombinationDao
import com.pellatia.products.database.dao.ReservationDao
import com.pellatia.products.database.dao.ReservationDestinationDao
import com.pellatia.products.database.dao.ReservationPlaceDao
import com.pellatia.products.database.dao.ReservationProductViewDao
import com.pellatia.products.database.entity.reservation.ReservationDestinationEntity
import com.pellatia.products.database.entity.reservation.ReservationEntity
import com.pellatia.products.database.entity.reservation.ReservationPlaceEntity
import com.pellatia.products.database.entity.reservation.ReservationProductViewEntity
import com.pellatia.products.network.ProductsApiService
import com.pellatia.products.ui.reservation.adapter.DynamicCombinationItem
import com.pellatia.products.ui.reservation.adapter.ReservationFragmentItem
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import timber.log.Timber

class ReservationRepository(
    private val ws: ProductsApiService,
    private val dao: ReservationDao,
    private val placeDao: ReservationPlaceDao,
    private val destinationDao: ReservationDestinationDao,
    private val productViewDao: ReservationProductViewDao,
    private val dynamicCombinationDao: DynamicCombinationDao
) {

    suspend fun reservationExists(superOrderId: String): Boolean = dao.getById(superOrderId) != null

    /**
     * Builds the display list from dynamic combinations followed by reservations, then sorts it
     * twice: newest sortDate first, then items with hasExpired false ahead of true. For example,
     * A(date 3, expired), B(date 2), C(date 1) becomes A, B, C after the first sort and B, C, A
     * after the second.
     */
    suspend fun loadData(): List<ReservationFragmentItem> {
        val filtered = mutableListOf<ReservationFragmentItem>()
        val dynamicCombinations = dynamicCombinationDao.getAll().map { DynamicCombinationItem.fromEntity(it) }
        filtered.addAll(dynamicCombinations)
        val reservations = dao.getAllReservations()
        filtered.addAll(reservations)
        if (filtered.size > 1) {
            filtered.sortByDescending { item -> item.sortDate }
        }
        // Stable sort: non-expired items first, keeping the date order within each group
        if (filtered.size > 1) {
            filtered.sortBy { item -> item.hasExpired }
        }
        return filtered
    }

    /**
     * Removes the reservation row and then every child row sharing its superOrderId, so no
     * orphaned places, destinations or product views remain.
     */
    suspend fun delete(item: ReservationEntity) {
        val id = item.superOrderId
        dao.delete(item)
        placeDao.deleteBySuperOrderId(id)
        destinationDao.deleteBySuperOrderId(id)
        productViewDao.deleteBySuperOrderId(id)
    }

    suspend fun save(item: ReservationEntity) {
        dao.save(item)
    }

    /**
     * Same cascade as delete(item), for callers that hold only the superOrderId.
     */
    suspend fun delete (id: String) {
        dao.deleteBySuperOrderId(id)
        placeDao.deleteBySuperOrderId(id)
        destinationDao.deleteBySuperOrderId(id)
        productViewDao.deleteBySuperOrderId(id)
    }

    /**
     * Child rows are written before the main row. A null item returns before anything is saved, so
     * children are never stored without their reservation. A null list is skipped, which leaves
     * that table's existing rows as they were.
     */
    private suspend fun saveReservation(
        item: ReservationEntity? = null,
        places: List<ReservationPlaceEntity>? = null,
        products: List<ReservationProductViewEntity>? = null,
        destinations: List<ReservationDestinationEntity>? = null
    ) {
        if (item == null) {
            return
        }
        if (places != null) {
            placeDao.save(places)
        }
        if (products != null) {
            productViewDao.save(products)
        }
        if (destinations != null) {
            destinationDao.save(destinations)
        }
        dao.save(item)
    }

    /**
     * On success with a body, persists the reservation and returns the original response. A
     * success whose data is null returns an error response instead. Any other status is returned
     * unchanged without touching the database. Exceptions are logged and turned into an error
     * response rather than rethrown.
     */
    suspend fun reservationDetails(reservationId: String, uuid: String? = null): ApiResponse<ReservationProductResponse> {

        try {
            if (uuid != null) {
                // The uuid is set before the request so that this one call uses it; it is also
                // passed to fromApi and kept with the saved entity.
                BaseApiService.setOneTimeUuid(uuid)
            }
            val apiResult = ApiRequest.getResult {
                ws.reservationDetails(reservationId)
            }

            when (apiResult.status) {
                ApiResponse.Status.SUCCESS -> {
                    val item = apiResult.data?.data
                    if (item != null) {
                        val entities =
                            ReservationEntity.fromApi(reservationId, uuid, item)
                        val reservationEntity =
                            entities.findValue("RESERVATION")
                                    as? ReservationEntity
                        val placeEntity =
                            entities.findValue("PLACES")
                                    as? List<ReservationPlaceEntity>
                        val productViewEntity =
                            entities.findValue("PRODUCT_VIEWS")
                                    as? List<ReservationProductViewEntity>
                        val destinationEntity =
                            entities.findValue("DESTINATIONS")
                                    as? List<ReservationDestinationEntity>

                        saveReservation(
                            reservationEntity,
                            placeEntity,
                            productViewEntity,
                            destinationEntity
                        )
                    } else {
                        return ApiResponse.error("")
                    }
                }

                else -> {}
            }

            return apiResult
        } catch (e: Exception) {
            Timber.e(e)
            return ApiResponse.error(e)
        }
    }

    /**
     * Fetches run one after another, not concurrently. The callback fires once, with results in
     * the same order as ids; an empty ids list yields an empty list.
     */
    suspend fun downloadReservationDetails(ids: List<String>, callback: (List<ApiResponse<ReservationProductResponse>>) -> Unit) {

        val results = mutableListOf<ApiResponse<ReservationProductResponse>>()
        for (id in ids) {
            val result = reservationDetails(id)
            results += result
        }

        callback(results.toList())
    }

    /**
     * Saves only items whose hasExpired is true but whose stored isExpired flag is still false, so
     * rows already marked are not rewritten. Items without a reservation are skipped.
     */
    suspend fun updateExpirationStatuses() {
        val data = loadData()
        data.forEach { item ->
            if (item.hasExpired) {
                val reservationItem = item.reservation
                if (reservationItem != null && !reservationItem.isExpired) {
                    reservationItem.isExpired = true
                    save(reservationItem)
                }
            }
        }
    }

    /**
     * Queries payment for every unpaid reservation concurrently; coroutineScope waits for all
     * requests before any saving happens. Paid reservations and their product views are set to
     * PAID and written in two batch saves. The callback then receives success(null), including
     * when there was nothing to check.
     */
    suspend fun updatePaymentStatuses(callback: (ApiResponse<PaymentsResponse>) -> Unit) {
        coroutineScope {
            val items = dao.findUnpaidDataReservations()
            if (items.isEmpty()) {
                callback(ApiResponse.success(null))
                return@coroutineScope
            }

            val deferredResults =
                items.map { item ->
                    async {
                        val result = ApiRequest.getResult {
                            ws.reservationPayment(item.reservation.superOrderId)
                        }
                        Pair(item, result.data)
                    }
                }

            val results = deferredResults.awaitAll()

            val paidItems = mutableListOf<ReservationEntity>()
            val paidProductViewIds = mutableListOf<ReservationProductViewEntity>()

            results.forEachIndexed { index, pair ->
                if (Timber.treeCount() > 0) {
                    Timber.w(null as Throwable?, "index: $index ${pair.second?.isPaid()}")
                }
                // A request that returns no data leaves its item unpaid and unsaved.
                val result = pair.second
                if (result != null && result.isPaid()) {
                    pair.first.reservation.paymentStatus = "PAID"
                    pair.first.productViews.forEach { item ->
                        item.paymentStatus = "PAID"
                    }
                    paidItems += pair.first.reservation
                    paidProductViewIds += pair.first.productViews
                }
            }

            // Both batch saves run even when nothing was paid, in which case they receive empty
            // lists.
            dao.save(paidItems.toList())
            productViewDao.save(paidProductViewIds.toList())

            callback(ApiResponse.success(null))
        }
    }
}
