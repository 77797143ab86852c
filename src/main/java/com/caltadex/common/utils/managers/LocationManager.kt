/*
 * Fetches the device location through Play Services for an activity, either as the last known fix
 * or as one fresh update, and hands it to the shared onLocationFetched listener. Both entry points
 * first check the fine location permission and ask for it if it is missing, showing a rationale
 * dialog when the system calls for one. They then check device settings against one prebuilt
 * request before reading location, and failure turns a settings failure into a resolution dialog
 * or a toast. The activity must forward permission results to onRequestPermissionsResult and
 * handle REQUEST_CHECK_SETTINGS results itself.
 */
package com.caltadex.common.utils.managers

import android.Manifest
import android.app.Activity
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Looper
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.caltadex.BaseApp
import com.caltadex.common.R
import com.caltadex.common.utils.extensions.showAlertDialog
import timber.log.Timber

/**
 * Manages utility methods for handling users location
 */
object LocationManager {
    /**
     * Matched in onRequestPermissionsResult to tell this manager's permission request apart from
     * other requests the activity makes.
     */
    const val REQUEST_PERMISSIONS_REQUEST_CODE = 34
    /**
     * Passed to startResolutionForResult in failure; the settings dialog's outcome returns to the
     * activity's onActivityResult under this code, and nothing in this object reacts to it.
     */
    const val REQUEST_CHECK_SETTINGS = 1

    const val UPDATE_INTERVAL_IN_MILLISECONDS: Int = 10000
    const val FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2

    internal var mFusedLocationClient: FusedLocationProviderClient? = null
    private var mSettingsClient: SettingsClient? = null
    internal var mLocationRequest: LocationRequest? = null
    private var mLocationSettingsRequest: LocationSettingsRequest? = null
    internal var oneTimeLocationCallback: LocationCallback? = null

    /**
     * One listener shared by the last-known and fresh-update paths; assigning it replaces any
     * earlier listener, and the location it receives may be null.
     */
    var onLocationFetched: ((location: Location?) -> Unit)? = null

    /**
     * Runs once, on first access of the object, so BaseApp's application context must already be
     * usable by then.
     */
    init {
        Timber.i("LocationManager init")
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(BaseApp.applicationContext)
        mSettingsClient = LocationServices.getSettingsClient(BaseApp.applicationContext)

        // Removes itself after its first result, so a request made with it yields one location
        // rather than a stream.
        oneTimeLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                Timber.w("locationResult: " + locationResult.lastLocation)

                onLocationFetched?.invoke(locationResult.lastLocation)

                mFusedLocationClient?.removeLocationUpdates(this)
            }
        }

        // High accuracy, a 10000 ms interval, a 5000 ms fastest interval (half of 10000) and a 100
        // metre minimum move; the settings check and the update request both use it.
        mLocationRequest = LocationRequest().apply {
            interval = UPDATE_INTERVAL_IN_MILLISECONDS.toLong()
            fastestInterval = FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS.toLong()
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            smallestDisplacement = 100F
        }

        // Built from the same location request, so the settings check tests exactly what the
        // update call will ask for.
        val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest!!)

        mLocationSettingsRequest = builder.build()
    }

    /**
     * getLastKnownLocation reads a cached fix; fetchCurrentLocation asks for one fresh update.
     */
    fun getLastKnownLocation(activity: Activity) = fetchLocation(activity)
    fun fetchCurrentLocation(activity: Activity) = fetchUpdatesLocation(activity)

    /**
     * Gets the last known location of the device, requesting the location permission when
     * it has not been granted yet. Only the fine location permission is required, on every
     * Android version.
     */
    private fun fetchLocation(activity: Activity) {
        Timber.i("fetchLocation")
        val fineGranted = checkPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION)
        // The last known location needs only fine location, as fetchUpdatesLocation checks too;
        // background permission is not required for a foreground lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only logged; this value does not change which branch runs.
            val backgroundGranted = checkPermissions(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            Timber.i("fetchLocation backgroundGranted: $backgroundGranted")
            if (fineGranted) {
                getLastLocation(activity)
            } else {
                requestPermissions(activity)
            }
        } else if (fineGranted) {
            getLastLocation(activity)
        } else {
            requestPermissions(activity)
        }
    }

    /**
     * No location is read unless the settings check passes; on a failed check failure handles the
     * exception and onLocationFetched is not called.
     */
    private fun getLastLocation(activity: Activity) {
        Timber.i("getLastLocation")

        mSettingsClient?.checkLocationSettings(mLocationSettingsRequest)
                ?.addOnSuccessListener(activity) {
                    Timber.i("getLastLocation: All location settings are satisfied.")

                    // The result is passed on as it is, null included.
                    mFusedLocationClient?.lastLocation?.addOnSuccessListener {
                        Timber.i("getLastLocation success: $it")

                        onLocationFetched?.invoke(it)
                    }
                }
                ?.addOnFailureListener(activity) {
                    Timber.i("getLastLocation failure: " + it.localizedMessage)
                    failure(activity, it as ApiException)
                }
    }

    /**
     * Only two status codes are handled; any other status is logged by the caller and otherwise
     * dropped.
     */
    internal fun failure(activity: Activity, exception: ApiException) {
        when (exception.statusCode) {
            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                Timber.i("Location settings are not satisfied. Attempting to upgrade location settings ")
                try {
                    // Show the dialog by calling startResolutionForResult(), and check the
                    // result in onActivityResult().
                    val rae = exception as ResolvableApiException
                    rae.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS)
                } catch (sie: IntentSender.SendIntentException) {
                    Timber.i("PendingIntent unable to execute request.")
                }
            }
            // This case has no dialog to offer, so the user is told to change the system settings.
            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                val errorMessage = "Location settings are inadequate, and cannot be " + "fixed here. Fix in Settings."
                Timber.i(errorMessage)
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * When permission is missing, this path resumes only through onRequestPermissionsResult after
     * the user grants it.
     */
    private fun fetchUpdatesLocation(activity: Activity) {
        Timber.i("fetchUpdatesLocation")
        if (checkPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            startLocationUpdates(activity)
        } else {
            requestPermissions(activity)
        }
    }

    private fun startLocationUpdates(activity: Activity) {
        Timber.i("startLocationUpdates")
        mSettingsClient
                ?.checkLocationSettings(mLocationSettingsRequest)
                ?.addOnSuccessListener(activity) {
                    Timber.i("startLocationUpdates: All location settings are satisfied.")
                    // Updates arrive on the looper of the thread running this listener;
                    // activity-scoped task listeners run on the main thread, which has a looper.
                    mFusedLocationClient?.requestLocationUpdates(
                            mLocationRequest,
                            oneTimeLocationCallback,
                            Looper.myLooper()
                    )
                }
                ?.addOnFailureListener(activity) {
                    Timber.i("startLocationUpdates: failed: ${it.localizedMessage}")
                    failure(activity, it as ApiException)
                }
    }

    /**
     * Cancels a one-shot request that has not delivered yet, for example when the activity is
     * going away.
     */
    fun stopLocationUpdates(activity: Activity) {
        Timber.i("stopLocationUpdates")
        mFusedLocationClient?.removeLocationUpdates(oneTimeLocationCallback)
    }

    private fun checkPermissions(activity: Activity, permissionString: String): Boolean {
        Timber.i("checkPermissions")
        val permissionState = ActivityCompat.checkSelfPermission(
                activity,
                permissionString
        )
        return permissionState == PackageManager.PERMISSION_GRANTED
    }

    internal fun showRequestPermission(activity: Activity) {
        Timber.i("Requesting permission")
        // Request permission. It's possible this can be auto answered if device policy
        // sets the permission in a given state or the user denied the permission
        // previously and checked "Never ask again".
        ActivityCompat.requestPermissions(activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                REQUEST_PERMISSIONS_REQUEST_CODE)
    }

    /**
     * When the user has declined before, the request is made only after they tap OK on the
     * rationale dialog.
     */
    private fun requestPermissions(activity: Activity) {
        Timber.i("requestPermissions")
        val shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.ACCESS_FINE_LOCATION)

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Timber.i("Displaying permission rationale to provide additional context.")
            activity.showAlertDialog {
                setMessage(activity.getString(R.string.common_location_permission_explanation))

                setPositiveButton(android.R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    showRequestPermission(activity)
                }
            }
        } else {
            showRequestPermission(activity)
        }
    }

    /**
     * Returns true for this manager's request code, granted or not, so the caller can stop
     * handling it. A grant always starts a fresh update, even when the first call asked for the
     * last known location; a denial does nothing more.
     */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        Timber.i("onRequestPermissionsResult requestCode: $requestCode, permissions: $permissions grantResulst: $grantResults")

        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.
                fetchUpdatesLocation(activity)
            }
            return true
        }
        return false
    }
}
