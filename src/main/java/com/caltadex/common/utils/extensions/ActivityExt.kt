package com.caltadex.common.utils.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.ViewGroup.MarginLayoutParams
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.content.res.AppCompatResources
import androidx.browser.customtabs.CustomTabsIntent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.caltadex.BaseApp
import com.caltadex.common.R
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.caltadex.common.utils.managers.ExponeaManager
import com.caltadex.common.utils.timber.CrashlyticsManager
import com.caltadex.common.utils.postRegionChangeEvent
import com.caltadex.common.utils.trackExponeaEvent

import java.util.Locale

import timber.log.Timber

fun Context.openLinkExternally(url: String) = try {
    val webpage = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }
    startActivity(webpage)
} catch (e: ActivityNotFoundException) {
    Timber.e(e)
    toast(R.string.common_base_error)
}

fun Activity.handleUrlClick(uri: String) = BaseApp.sharedInstance.handleUrlClick(uri, this)

fun Activity.handleUrlClick(uri: Uri) = BaseApp.sharedInstance.handleUrlClick(uri.toString(), this)

fun saveSelectedInstanceCommon(instanceUUID: String, context: Context?, isInitial: Boolean = false) {
    val currentInstanceUUID = BasePreferencesManager.getInstance().selectedAppInstanceUUID
    // Everything below runs only when the instance actually changes, so reselecting the current
    // one keeps the logged-in user id.
    if (instanceUUID != currentInstanceUUID) {
        BasePreferencesManager.getInstance().selectedAppInstanceUUID = instanceUUID
        // A changed instance always drops the logged-in user, with -1 meaning none, even when
        // context is null.
        BasePreferencesManager.getInstance().userLoggedInId = -1
        CrashlyticsManager.setInstanceId(instanceUUID)
        // With a null context the preference and Crashlytics id are still updated, but no tracking
        // is done.
        context?.let {
            if (isInitial) {
                ExponeaManager.init(it)
                trackExponeaEvent(it, eventType = "first_app_session")
            } else {
                // currentInstanceUUID was read before the preference was overwritten, so the event
                // gets the old and new ids in that order.
                postRegionChangeEvent(it, currentInstanceUUID, instanceUUID)
                ExponeaManager.switchProjectAfterRegionChange()
            }
        }
    }
}

/**
 * Returns the value stored under [key], or null when the key is absent.
 */
fun HashMap<String, Any>.findValue(key: String): Any? =
    if (containsKey(key)) getValue(key) else null

/**
 * Returns the value stored under [key], or null when the key is absent.
 */
fun <T, K> Map<T, K>.findValue(key: T): K? =
    if (containsKey(key)) getValue(key) else null

private const val ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService"

private const val CHROME_PACKAGE = "com.android.chrome"

fun Context.openCustomTabs(uri: Uri) {
    try {
        val customTabsIntent = CustomTabsIntent.Builder()
            .apply {
                addDefaultShareMenuItem()
            }
            .build()
        // URLs containing Constants.domainsToOpenExternally (case-insensitive) skip package
        // pinning, so the system picks the handler. Other URLs are pinned to Chrome only when
        // Chrome is among the Custom Tabs capable handlers.
        if (!uri.toString().contains(Constants.domainsToOpenExternally, true)) {
            getCustomTabsPackages(this, uri).forEach {
                if (it.activityInfo.packageName == CHROME_PACKAGE) {
                    customTabsIntent.intent.setPackage(CHROME_PACKAGE)
                    return@forEach
                }
            }
        }
        // A missing browser is caught below and shown as the generic error toast.
        customTabsIntent.launchUrl(this, uri)
    } catch (e: ActivityNotFoundException) {
        Timber.e(e)
        toast(R.string.common_base_error)
    }
}

fun getCustomTabsPackages(context: Context, uri: Uri): ArrayList<ResolveInfo> {
    val pm = context.packageManager
    val activityIntent = Intent(
        Intent.ACTION_VIEW,
        uri
    )
    // Lists every activity that can view the URI, then keeps only packages that also expose the
    // Custom Tabs service. The result is empty when none do.
    val resolvedActivityList = pm.queryIntentActivities(activityIntent, 0)
    val packagesSupportingCustomTabs: ArrayList<ResolveInfo> = ArrayList()
    for (info in resolvedActivityList) {
        val serviceIntent = Intent()
        serviceIntent.action = ACTION_CUSTOM_TABS_CONNECTION
        serviceIntent.setPackage(info.activityInfo.packageName)
        if (pm.resolveService(serviceIntent, 0) != null) {
            packagesSupportingCustomTabs.add(info)
        }
    }
    return packagesSupportingCustomTabs
}

fun Activity.showPermissionReasonAndRequest(
    title: String,
    message: String,
    permission: Array<String>,
    requestCode: Int
) {
    showAlertDialog {
        setTitle(title)
        setMessage(message)
        setPositiveButton(android.R.string.yes) { _, _ ->
            ActivityCompat.requestPermissions(
                this@showPermissionReasonAndRequest,
                permission,
                requestCode
            )
        }
        setNegativeButton(android.R.string.no) { _, _ -> }
    }
}

/**
 * shouldShowRequestPermissionRationale is also false before the permission was ever requested, so
 * this is true in that case as well.
 */
fun Activity.isUserCheckNeverAskAgain(permission: String) =
    !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)

fun Activity.isDarkTheme(): Boolean {
    // Only the night bits of uiMode are compared, so UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED
    // both give false.
    val nightModeFlags: Int = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return nightModeFlags == Configuration.UI_MODE_NIGHT_YES
}

fun Context.isDarkTheme(): Boolean {
    val nightModeFlags: Int = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return nightModeFlags == Configuration.UI_MODE_NIGHT_YES
}

/**
 * Resources.getSystem() gives the whole display's metrics, unaffected by the app's own
 * configuration or window size.
 */
fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
/**
 * pxToDp truncates. For example, 1080 px at density 2.625 is 411.4, which becomes 411 dp.
 */
fun getScreenWidthDp(): Int = getScreenWidth().pxToDp

fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
fun getScreenHeightDp(): Int = getScreenHeight().pxToDp

fun View.setHeight(value: Int) {
    this.updateLayoutParams<ViewGroup.LayoutParams> {
        height = value
    }
}

fun View.setWidth(value: Int) {
    this.updateLayoutParams<ViewGroup.LayoutParams> {
        width = value
    }
}

fun View.setHeight(value: Float) {
    this.updateLayoutParams<ViewGroup.LayoutParams> {
        height = value.toInt()
    }
}

val Activity.rootView: View
    get() = findViewById<View>(android.R.id.content)

/**
 * Converts pixel dimension to DP dimension
 */
val Int.pxToDp: Int get() = (this / Resources.getSystem().displayMetrics.density).toInt()

/**
 * Converts DP dimension to pixel dimension
 */
val Int.dpToPx: Float get() {
        // Unrounded result. For example, 16 dp at density 3.0 is 48f.
        return this * Resources.getSystem().displayMetrics.density
    }

/**
 * Converts DP dimension to pixel dimension
 */
val Int.pxi: Int get() {
    // Truncates toward zero. For example, 10 dp at density 2.625 is 26.25, which becomes 26 px.
    return (this * Resources.getSystem().displayMetrics.density).toInt()
}

/**
 * Converts DP dimension to pixel dimension
 */
val Float.px: Float get() {
    return this * Resources.getSystem().displayMetrics.density
}

/**
 * Helper method of [Resources.getDimension]
 */
fun Fragment.getDimens(@DimenRes resId: Int) = resources.getDimension(resId)

/**
 * Helper method of [Resources.getDimension]
 */
fun Activity.getDimens(@DimenRes resId: Int) = resources.getDimension(resId)

/**
 * Helper method of [Resources.getDimension]
 */
fun Context.getDimens(@DimenRes resId: Int) = resources.getDimension(resId)

/**
 * Adjust the margin of this view programmatically
 *
 * Values being passed to this extension get converted eventually to DP dimensions
 *
 * @param left Left margin in DP
 * @param top Top margin in DP
 * @param right Right margin in DP
 * @param bottom Bottom margin in DP
 */
fun View.margin(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    // Null arguments leave that side untouched. The whole call does nothing when the view's params
    // are not MarginLayoutParams.
    layoutParams<MarginLayoutParams> {
        left?.run { leftMargin = dpToPx.toInt() }
        top?.run { topMargin = dpToPx.toInt() }
        right?.run { rightMargin = dpToPx.toInt() }
        bottom?.run { bottomMargin = dpToPx.toInt() }
    }
}

/**
 * Helper method to get and update the LayoutParams of a view in the block
 */
inline fun <reified T : LayoutParams> View.layoutParams(block: T.() -> Unit) {
    // The block is skipped when layoutParams is null or of another type. The params object is
    // modified in place.
    if (layoutParams is T) block(layoutParams as T)
}

/**
 * Returns the tag of the fragment
 */
val Fragment.TAG: String get() = this::class.java.simpleName

/**
 * Returns the tag of the Activity
 */
val Activity.TAG: String get() = this::class.java.simpleName

/**
 * Sets default night mode
 */
fun Context.defaultNightMode() {
    AppCompatDelegate.setDefaultNightMode(BasePreferencesManager.getInstance().themeSettings.getNightMode())
}

/**
 * Sets custom title and icon on the [AppCompatActivity].
 *
 * @param backIcon DrawableRes icon.
 * @param title Toolbar custom title.
 */
fun AppCompatActivity.setToolbar(@DrawableRes backIcon: Int, title: String? = null) {
    supportActionBar?.apply {
        setDisplayShowHomeEnabled(true)
        setHomeAsUpIndicator(backIcon)
        setDisplayShowTitleEnabled(true)
        setTitle(title)
    }
}

/**
 * Sets custom title and icon on the [Activity].
 *
 * @param backIcon DrawableRes icon.
 * @param title Toolbar custom title.
 */
fun Activity.setToolbar(@DrawableRes backIcon: Int, title: String? = null) {
    (this as? AppCompatActivity)?.setToolbar(backIcon, title)
}

/**
 * Set toolbar and navigation drawer on the activity fragment belong into.
 *
 * @param toolbar Toolbar object.
 */
fun Fragment.drawerToolbar(toolbar: MaterialToolbar) {
    // Does nothing unless the fragment is attached to an AppCompatActivity.
    val activity = activity as? AppCompatActivity
    val centerToolbarLayout = activity?.findViewById<View>(R.id.toolbarCenterContainer) as? LinearLayout

    activity?.apply {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_toolbar_menu_24px)
            setDisplayShowTitleEnabled(false)
            centerToolbarLayout?.isVisible = true
        }
        setStatusBarColor(R.color.colorPrimaryDark)
        // Dark icons are requested only for a light theme, and in dark theme
        // setStatusBarIconsColor returns early anyway.
        setStatusBarIconsColor(!isDarkTheme())
    }
}

/**
 * Returns statusBar height of current orientation.
 */
fun Activity.getStatusBarHeight(): Int {
    val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when the platform dimension is absent, giving a height of 0.
    return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
}

/**
 * Handle window insets
 *
 * @param coordinatorLayout Root layout (coordinatorLayout) of applicated Activity.
 * @param toolbar Toolbar object.
 */
fun Activity.makeInsets(
    coordinatorLayout: CoordinatorLayout,
    toolbar: MaterialToolbar,
    toolbarBackground: FrameLayout
) {
    // The top inset is applied to the toolbar and its background, then replaced with 0 before
    // dispatching to children so they do not apply it again. Left, right and bottom pass through
    // unchanged.
    ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout) { _, windowInsets ->
        println("makeInsets: " + windowInsets.systemWindowInsetTop)
        // margin() converts its dp argument back to pixels, so the value round-trips with
        // truncation. For example, 63 px at density 2.625 becomes 24 dp, and 24 dp becomes 63 px
        // again.
        toolbar.margin(top = windowInsets.systemWindowInsetTop.pxToDp)
        toolbarBackground.setPadding(0, windowInsets.systemWindowInsetTop, 0, 0)
        ViewCompat.onApplyWindowInsets(
            coordinatorLayout,
            windowInsets.replaceSystemWindowInsets(
                windowInsets.systemWindowInsetLeft,
                0,
                windowInsets.systemWindowInsetRight,
                windowInsets.systemWindowInsetBottom
            )
        )
    }

    coordinatorLayout.requestApplyInsets()
    ViewCompat.requestApplyInsets(coordinatorLayout)
}

/**
 * Draws a transparent status bar on [Activity].
 *
 * @param translucent Sets statusBarColor property to transparent or background color.
 */
fun Activity.setTransparentStatusBar(translucent: Boolean = false) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // translucent = true gives an opaque background_light color, and false gives a fully
            // transparent bar.
            statusBarColor = if (translucent) {
                ContextCompat.getColor(this@setTransparentStatusBar, android.R.color.background_light)
            } else {
                Color.TRANSPARENT
            }
        }
    }
}

/**
 * Draws a transparent status bar on the [AppCompatActivity] of this fragment.
 *
 * @param translucent Sets statusBarColor property to transparent or background color.
 */
fun Fragment.setTransparentStatusBar(translucent: Boolean = false) {
    (this.activity as AppCompatActivity).setTransparentStatusBar(translucent)
}

/**
 * A function used to apply custom status bar color.
 *
 * @param color Sets statusBarColor property to custom color.
 */
fun Activity.setStatusBarColor(@ColorRes color: Int) {
    val window: Window = this@setStatusBarColor.window
    with(window) {
        // Window.statusBarColor only takes effect when FLAG_TRANSLUCENT_STATUS is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both flags are adjusted first.
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) statusBarColor =
            ContextCompat.getColor(this@setStatusBarColor, color)
    }
}

/**
 * Used to set statusBarIcons color black or white.
 *
 * @param darkColor Determines if Icons suppose to be colored in dark or not.
 */
fun Activity.setStatusBarIconsColor(darkColor: Boolean) {
    // In dark theme this never changes the icons. Otherwise only the LIGHT_STATUS_BAR bit is
    // toggled and the other visibility flags are kept.
    if (isDarkTheme()) return
    window.decorView.systemUiVisibility = if (darkColor) window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
}

/**
 * Used to set statusBarIcons color black or white.
 *
 * @param darkColor Determines if Icons suppose to be colored in dark or not.
 */
fun Fragment.setStatusBarIconsColor(darkColor: Boolean) {
    (this.activity as AppCompatActivity).setStatusBarIconsColor(darkColor)
}

/**
 * It is used to set gestural navigation ando navigation buttons color.
 *
 * @param color Color resource.
 */
fun Activity.navigationBarColor(@ColorRes color: Int) {
    window.apply {
        // Below API 23 the requested color is ignored and the bar is always black. The divider
        // color needs API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            navigationBarColor = ContextCompat.getColor(this@navigationBarColor, color)
        } else {
            navigationBarColor = ContextCompat.getColor(this@navigationBarColor, android.R.color.black)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            navigationBarDividerColor = ContextCompat.getColor(this@navigationBarColor, color)
        }
    }
}

/**
 * Set navigationIcons color with this function
 *
 * @param enabled Determines if Icons suppose to be colored in dark or not.
 */
fun Activity.setLightNavigationBar(enabled: Boolean) {
    // Only the LIGHT_NAVIGATION_BAR bit is changed, and nothing happens below API 26.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        window.decorView.run {
            if (enabled) {
                systemUiVisibility =
                    systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                systemUiVisibility =
                    systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        }
    }
}

/**
 * Used to get application [Drawable] resource.
 *
 * @param context Context object of application.
 */
fun String.getDrawableResourceByName(context: Context): Drawable? {
    // getIdentifier returns 0 for an unknown name. AppCompatResources then throws
    // NotFoundException, which yields null here.
    val id: Int = context.resources.getIdentifier(this, "drawable", context.packageName)
    var drawable: Drawable? = null
    try {
        drawable = AppCompatResources.getDrawable(context, id)
    } catch (e: Resources.NotFoundException) {
        // Logs only when a Timber tree is planted.
        if (Timber.treeCount() > 0) Timber.e("Failed getting drawable with name: $this.")
    }
    return drawable
}

fun String.getDrawableResource(context: Context): Int? {
    // An unknown name returns 0, not null.
    return context.resources.getIdentifier(this, "drawable", context.packageName)
}

fun String.getStringResourceByName(): String {
    // The key is normalised before lookup. For example, "Home.Title" is looked up as "home_title".
    val resID: Int = BaseApp.applicationContext.resources.getIdentifier(this.replace(".", "_").lowercase(Locale.ROOT), "string", BaseApp.applicationContext.packageName)
    return try {
        BaseApp.applicationContext.getString(resID)
    } catch (e: Resources.NotFoundException) {
        if (Timber.treeCount() > 0) Timber.i("NotFoundException $this")
        // Falls back to the receiver string itself when no resource matches.
        this
    }
}

/**
 * True when the active network has a Wi-Fi, cellular or Ethernet transport. Other transports give
 * false, and the network is not checked for actual reachability.
 */
fun Context.isInternetAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Check if version is marshmallow orhigher
        //for marshmallow and above
        val network = connectivityManager.activeNetwork ?: return false // Or null if there is no default network
        val nw = connectivityManager.getNetworkCapabilities(network) ?: return false
        return when {
            nw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                // Wi-Fi transport is available
                true
            }
            nw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                // Cellular transport is available
                true
            }
            nw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                // Ethernet transport is available
                true
            }
            else -> {
                // None of transport are available
                false
            }
        }
    } else { //Below marshmallow
        val capabilities = connectivityManager.activeNetworkInfo ?: return false // Null if there are no active network interfaces
        when (capabilities.type) {
            ConnectivityManager.TYPE_MOBILE,
            ConnectivityManager.TYPE_WIFI,
            ConnectivityManager.TYPE_ETHERNET -> return true
            else -> return false
        }
    }
}

/**
 * A detached fragment reports no connection.
 */
fun Fragment.isInternetAvailable(): Boolean = activity?.isInternetAvailable() ?: false

/**
 * Initilizes toolbar.
 *
 * @param toolbar Toolbar object.
 * @param titleResId Resource id of custom title on toolbar center.
 * @param backEnabled Determines if back icon requeres to be shown.
 * @param inverse Determines if requeres to be shown with colors that are shown over top of the view.
 * @param showItemsMenu Rebuilds the options menu, so the menu items of the shown fragments appear.
 */
fun AppCompatActivity.initToolbar(
    toolbar: MaterialToolbar,
    @StringRes titleResId: Int? = null,
    title: String? = null,
    backEnabled: Boolean = true,
    inverse: Boolean = false,
    showLogo: Boolean = false,
    showTabLayout: Boolean = false,
    showItemsMenu: Boolean = false
) {
    val centerToolbarLayout = findViewById<View>(R.id.toolbarCenterContainer) as? LinearLayout
    val tabLayout = findViewById<View>(R.id.toolbarTabLayout) as? TabLayout

    setSupportActionBar(toolbar)

    supportActionBar?.apply {
        setDisplayHomeAsUpEnabled(backEnabled)
        // When both titleResId and title are given, title is set last and is the one shown. The
        // title is displayed only if at least one of them is given.
        titleResId?.run { setTitle(titleResId) }
        title?.run { setTitle(title) }
        centerToolbarLayout?.isVisible = showLogo
        setDisplayShowTitleEnabled(titleResId != null || title != null)
        tabLayout?.isVisible = showTabLayout
    }
    // inverse also switches status bar icons to light, while the default keeps them dark.
    setStatusBarColor(if (inverse) R.color.colorPrimaryDarkInverse else R.color.colorPrimaryDark)
    setStatusBarIconsColor(!inverse)
    if (showItemsMenu) invalidateOptionsMenu()
}

/**
 * Initilizes toolbar.
 *
 * @param toolbar Toolbar object.
 * @param titleResId Resource id of custom title on toolbar center.
 * @param backEnabled Determines if back icon requeres to be shown.
 * @param inverse Determines if requeres to be shown with colors that are shown over top of the view.
 */
fun Fragment.initToolbar(
    toolbar: MaterialToolbar,
    @StringRes titleResId: Int? = null,
    backEnabled: Boolean = true,
    inverse: Boolean = false
) {
    val activity = activity as? AppCompatActivity
    activity?.initToolbar(toolbar, titleResId, null, backEnabled, inverse, false)
}

fun Context.openPlayStore() {
    try {
        // Failures are only logged, with no toast, unlike openLinkExternally.
        val uri: Uri = Uri.parse("market://details?id=${applicationContext.packageName}")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    } catch (e: Exception) {
        Timber.e(e)
    }
}

fun isDeviceLanguageEnglish(): Boolean {
    // Only the language is compared, so en-GB, en-US and plain en all match.
    return Locale.getDefault().language == Locale("en").language
}

/**
 * Short toast with a string resource.
 */
fun Context.toast(@StringRes message: Int) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

fun Context.toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

fun Context.showToast(message: String) = toast(message)

/**
 * Snackbar over the activity's content view. duration takes the Snackbar.LENGTH_ values; 0 is
 * LENGTH_LONG.
 */
fun Activity.showSnack(message: String, duration: Int = Snackbar.LENGTH_LONG) =
    Snackbar.make(rootView, message, duration).show()

fun Activity.showSnack(@StringRes message: Int, duration: Int = Snackbar.LENGTH_LONG) =
    Snackbar.make(rootView, message, duration).show()
