/*
 * Shows the user's reservations in a list and routes taps, menu actions, pull-to-refresh and the
 * floating button to the matching screens or view-model calls. onViewCreated builds the adapter
 * with three callbacks, attaches it to the RecyclerView, and only then starts observing, because
 * both observers write to the adapter and views. ReservationsViewModel feeds the items and state
 * LiveData, which drive the adapter, the StateView, the empty view and the refresh spinner.
 * Tapping a row opens the detail page directly when it belongs to the selected instance; otherwise
 * the instance settings are fetched first to build its payment URL.
 */
package com.pellatia.products.ui.reservation

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.MutableLiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.domain.Empty
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.Success
import com.caltadex.common.domain.models.appsetings.instancesettings.InstanceSettings
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.ui.base.NavigationBaseFragment
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.ui.custom.SwipeToRefreshLayout
import com.caltadex.common.ui.custom.call_me.CallMeDialogFragment
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.isScrolledToTop
import com.caltadex.common.utils.extensions.scrollToTop
import com.caltadex.common.utils.extensions.showAlertDialog
import com.caltadex.common.utils.extensions.showSnack
import com.caltadex.common.utils.extensions.getOrderPaymentUrl
import com.pellatia.products.R
import com.pellatia.products.database.entity.reservation.ReservationDataEntity
import com.pellatia.products.ui.custom.ReservationView
import com.pellatia.products.ui.reservation.adapter.ReservationFragmentItem
import com.pellatia.products.ui.reservation.adapter.ReservationsAdapter
import com.pellatia.products.ui.reservation.add.ReservationLoginActivity
import com.pellatia.products.ui.reservation.payment.ReservationWebActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.threeten.bp.LocalDateTime
import timber.log.Timber
import java.util.Calendar

/**
 * Implements OnRefreshListener so it can register itself as the swipe layout's listener; each pull
 * then runs onRefresh, which calls reload.
 */
class ReservationsFragment : NavigationBaseFragment(), SwipeRefreshLayout.OnRefreshListener {

	override val titleRes: Int? = R.string.common_reservations
	override val layoutId: Int = R.layout.fragment_reservation
	override val inverse: Boolean = false

	/**
	 * Koin creates or reuses the view model on first access, scoped to this fragment.
	 */
	internal val reservationViewModel: ReservationsViewModel by viewModel()

	/**
	 * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException,
	 * which is why initObserve runs only after the assignment.
	 */
	private lateinit var reservationsAdapter: ReservationsAdapter
	/**
	 * Uses requireView, so it throws IllegalStateException if read while the fragment has no view.
	 */
	override val isScrolledToTop: Boolean get() {
		return requireView().findViewById<RecyclerView>(R.id.recyclerView).isScrolledToTop()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		requireView().findViewById<SwipeToRefreshLayout>(R.id.swipeToRefreshLayout).setOnRefreshListener(this)

		// Starts empty; the first items emission replaces the adapter's list entirely.
		val items: MutableList<ReservationFragmentItem> = ArrayList()
		// Only the deleteAction menu id is handled; any other id from a row menu is ignored.
		reservationsAdapter = ReservationsAdapter(items, { menuItemId, reservation ->    //onMenuAction
				if (menuItemId == R.id.deleteAction) {
					showDeleteDialog(reservation)
				}
			}, { reservation ->                   //onCallMeClick
				val transaction = (activity as BaseActivity).supportFragmentManager.beginTransaction()
				transaction.addToBackStack("CALL_ME_DIALOG")
				CallMeDialogFragment.newInstance(reservation.callMeAvailableResponse?.phone,
					reservation.superOrderId, outOfOfficeText = reservation.callMeAvailableResponse?.outOfOfficeText).show(transaction, "CALL_ME_DIALOG")
			}, { reservation, position ->     //onReservationClick
				if (reservation != null) {
					// Example: a reservation with instanceUuid "A" and selected instance uid "A"
					// opens at once with the default URL; with "B" it first fetches settings. If
					// no instance is selected the branch value is null, so a null instanceUuid
					// would take the direct path.
					when (reservation.instanceUuid) {
						AppSettingsManager.getSelectedInstance()?.uid -> {
							openReservationDetail(reservation)
						}
						else -> {
							getPaymentUrl(reservation, position)
						}
					}
				}
			})
		requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
			layoutManager = LinearLayoutManager(requireContext())
			adapter = reservationsAdapter
		}

		// Links the StateView to the list so the loading and error calls in the state observer act
		// on it.
		requireView().findViewById<StateView>(R.id.recyclerViewState).attacheContentView(requireView().findViewById(R.id.recyclerView))

		initObserve()
		initFab()
	}

	private fun initFab() {
		// Positive dy means the content moved down, so the button shrinks; negative extends it;
		// zero, as in layout passes, leaves it unchanged.
		requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				if (dy > 0) {
					//Scroll Down
					requireView().findViewById<ExtendedFloatingActionButton>(R.id.fab).shrink()
				} else if (dy < 0) {
					//Scroll Up
					requireView().findViewById<ExtendedFloatingActionButton>(R.id.fab).extend()
				}
			}
		})
		requireView().findViewById<ExtendedFloatingActionButton>(R.id.fab).setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				openReservationLoginActivity()
			}
		})
	}

	private fun initObserve() {
		// Each emission is the full list, and the refresh spinner is stopped once data arrives.
		observe(reservationViewModel.items) {
			reservationsAdapter.items = it
			// Assigning items replaces the whole list, so every row is rebound.
			reservationsAdapter.notifyDataSetChanged()
			requireView().findViewById<SwipeToRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
		}

		observe(reservationViewModel.state) { state ->
			if (Timber.treeCount() > 0)
				Timber.i("state: $state")

			// The empty-state layout is shown for Empty only and hidden for every other state.
			requireView().findViewById<LinearLayout>(R.id.emptyStateView).visibility = if (state == Empty) View.VISIBLE else View.GONE

			if (state == Empty) {
				requireView().findViewById<StateView>(R.id.recyclerViewState).loading(false)
				requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
			} else if (state == Loading) {
				requireView().findViewById<StateView>(R.id.recyclerViewState).loading(true)
			} else if (state == Success) {
				requireView().findViewById<StateView>(R.id.recyclerViewState).loading(false)
			} else if (state is FailedWithError) {
				// The message passed on may be null when the error carries none.
				requireView().findViewById<StateView>(R.id.recyclerViewState).error(true, state.error?.message)
			}

			// The spinner is kept during Loading so a pull-to-refresh stays visible until a result
			// or error arrives.
			if (state != Loading)
				requireView().findViewById<SwipeToRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
		}
	}

	/**
	 * Looks up the row view on screen; it is null when the row is scrolled off or is not a
	 * ReservationView, and then no inline loading is shown. A fresh LiveData is created per tap
	 * and observed before the view model is asked to fill it, so no update is missed.
	 */
	private fun getPaymentUrl(reservation: ReservationFragmentItem, position: Int) {
		val view = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager?.findViewByPosition(position)
		val reservationView: ReservationView? = if (view is ReservationView) view as ReservationView? else null

		val responseData = MutableLiveData<ApiResponse<InstanceSettings?>>()
		observe(responseData) { response ->
			reservationView?.showLoading(response.status == ApiResponse.Status.LOADING)
			when (response.status) {
				ApiResponse.Status.SUCCESS -> {
					// A SUCCESS with null data does nothing.
					response.data?.let { instanceSettings ->
						val paymentUrl: String? = reservation.superOrderId?.getOrderPaymentUrl(instanceSettings.staticDataDto?.reservationManagementUrl)
						openReservationDetail(reservation, paymentUrl)
					}
				}
				ApiResponse.Status.ERROR -> {
					// Falls back to the generic error text when the response has no error message.
					activity?.showSnack(response.error?.message ?: getString(R.string.common_base_error), 0)
				}
				else -> {}
			}
		}
		reservationViewModel.getPaymentUrlForReservation(reservation, responseData)
	}

	/**
	 * An explicit paymentUrl wins; otherwise the URL is built from superOrderId with no management
	 * URL, as for rows of the selected instance.
	 */
	private fun openReservationDetail(reservation: ReservationFragmentItem, paymentUrl: String? = null) {
		val intent = Intent(requireActivity(), ReservationWebActivity::class.java)
		val url = if (paymentUrl != null) paymentUrl else reservation.superOrderId?.getOrderPaymentUrl()
		intent.putExtra("argUrl", url)
		intent.putExtra("argOrderId", reservation.superOrderId)
		// Opened for a result with request code 1005.
		startActivityForResult(intent, 1005)
	}

	/**
	 * The reservation is deleted only from the positive button; cancel just closes the dialog.
	 */
	private fun showDeleteDialog(reservation: ReservationFragmentItem) {
		showAlertDialog {
			setTitle(R.string.common_confirm)
			setMessage(R.string.reservations_delete_explainer)
			setPositiveButton(R.string.common_delete) { dialog: DialogInterface, _: Int ->
				reservationViewModel.delete(reservation)
				dialog.dismiss()
			}
			setNegativeButton(android.R.string.cancel) { dialog: DialogInterface, _: Int ->
				dialog.dismiss()
			}
		}
	}

	companion object {
		fun newInstance(): ReservationsFragment = ReservationsFragment()
	}

	override fun scrollToTop() {
		requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToTop()
	}

	/**
	 * Shared by pull-to-refresh and outside callers of the base class; it asks the view model to
	 * load statuses again, and the observers above update the screen.
	 */
	override fun reload() {
		reservationViewModel.loadStatuses()
	}

	@Suppress("unused")
	private fun addToCalendar(item: ReservationDataEntity) {
		val calendar = Calendar.getInstance()
		val travelDate: LocalDateTime? = item.startDate
		travelDate?.let {
			// Calendar months are zero-based
			calendar[travelDate.year, travelDate.monthValue - 1] = travelDate.dayOfMonth
		}
		val beginTime = calendar.timeInMillis
		val intent = Intent(Intent.ACTION_INSERT)
		intent.data = CalendarContract.Events.CONTENT_URI
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
		intent.putExtra(CalendarContract.Events.TITLE, getString(item.reservation.getCalendarTitle()))
		intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
		intent.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
		startActivity(intent)
	}

	override fun onRefresh() = reload()

	private fun showDebugMenu(anchor: View?) {
		PopupMenu(anchor?.context, anchor, Gravity.TOP).apply {
			inflate(R.menu.menu_reservation_debug)
			setOnMenuItemClickListener { item ->
				when (item.itemId) {
					R.id.addTestReservations, R.id.testPayment -> {}
					R.id.reservationLoginItem -> openReservationLoginActivity()
					else -> super@ReservationsFragment.onOptionsItemSelected(item)
				}
				true
			}
		}.show()
	}

	/**
	 * Does nothing if the fragment is no longer attached to an activity.
	 */
	private fun openReservationLoginActivity() {
		activity?.let {
			// Started from the activity, whose onActivityResult reloads the tab on 1004
			it.startActivityForResult(Intent(it, ReservationLoginActivity::class.java), 1004)
		}
	}
}
