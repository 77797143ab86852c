/*
 * Runs a bottom-navigation shell activity that switches between tab fragments and also drives a
 * category drawer, the toolbar style, a notification badge and rating or feedback dialogs. Every
 * tab change goes through replaceFragment. It adds each tab fragment once, under a tag built from
 * the menu item id and the category name, and later reuses it by hiding the current primary
 * navigation fragment and showing the cached one. visibleFragment reads that primary fragment
 * back. currentSelectItemId and lastSelectedCategory are the shared state: they are saved to the
 * instance bundle and read again on recreation or from the launching intent. Notification counts,
 * feedback status and region removal arrive as LiveData from the view model and are observed from
 * onCreate.
 */
package com.caltadex.all.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.MenuRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import coil.imageLoader
import coil.request.ImageRequest
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.caltadex.BaseApp
import com.caltadex.all.R
import com.caltadex.all.utils.extensions.syncAll
import com.caltadex.articles.ui.detail.ArticleDetailActivity
import com.caltadex.articles.ui.list.ArticlesFragment
import com.caltadex.articles.ui.search.SearchArticleActivity
import com.caltadex.articles.ui.toppecky.ToppeckyFragment
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.domain.interfaces.ArticlesFragmentable
import com.caltadex.common.domain.interfaces.ArticlesOwner
import com.caltadex.common.domain.interfaces.BaseFragmentsParentActivity
import com.caltadex.common.domain.interfaces.FlightsFragmentParentActivity
import com.caltadex.common.domain.interfaces.ProfileFragmentParentActivity
import com.caltadex.common.domain.interfaces.TopppeckyFragmentable
import com.caltadex.common.domain.models.article.Category
import com.caltadex.common.domain.models.notification.NotificationViewDTO
import com.caltadex.common.ui.base.AppActivityWithNetworkCallbacks
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.ui.base.InternetConnectionObserver
import com.caltadex.common.ui.base.NavigationBaseFragment
import com.caltadex.common.ui.dialog.FeedbackListener
import com.caltadex.common.ui.dialog.NativeRatingDialogFragment
import com.caltadex.common.ui.dialog.RateAppDialogFragment
import com.caltadex.common.ui.instance_selection.InstanceSelectionActivity
import com.caltadex.common.ui.menu.MenuListener
import com.caltadex.common.ui.menu.PeliMenu
import com.caltadex.common.utils.AppRatingHelper
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.FirebaseManager
import com.caltadex.common.utils.NotificationsHelper
import com.caltadex.common.utils.extensions.initToolbar
import com.caltadex.common.utils.extensions.isDarkTheme
import com.caltadex.common.utils.extensions.dpToPx
import com.caltadex.common.utils.extensions.setLightNavigationBar
import com.caltadex.common.utils.extensions.navigationBarColor
import com.caltadex.common.utils.extensions.openPlayStore
import com.caltadex.common.utils.extensions.showAlertDialog
import com.caltadex.common.utils.extensions.disableShiftMode
import com.caltadex.common.utils.extensions.toFreshLiveData
import com.caltadex.common.utils.managers.LocationManager
import com.caltadex.common.utils.postPushEvent
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationsMainActivityNormal
import com.pellatia.flight.ui.calendar.CalendarActivity
import com.pellatia.flight.ui.flights.FlightsFragment
import com.pellatia.flight.ui.profile.ProfileFragment
import com.pellatia.flight.ui.settings.SettingsActivity
import com.pellatia.products.ui.ReservationsProductsFragment
import com.pellatia.products.ui.notifications.NotificationsDialogFragment
import com.pellatia.products.ui.reservation.ReservationsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

public abstract class MainBottomMenuActivity : AppActivityWithNetworkCallbacks(), MenuListener, BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemReselectedListener, ArticlesOwner, BaseFragmentsParentActivity, FlightsFragmentParentActivity, ProfileFragmentParentActivity {
    /**
     * Supplied through Koin. It holds the notification count and the inverse-toolbar flag, and it
     * runs the sync, feedback and notification calls this activity delegates.
     */
    private val viewModel: MainBottomMenuActivityViewModel by viewModel()

    /**
     * Assigned in onCreate before setupBottomNavigation touches it. updateBottomNavigation enables
     * it only while the toppecky tab is selected.
     */
    lateinit var centerIcon: ImageView

    private var drawerLayout: DrawerLayout? = null

    /**
     * Looked up from the notification action view each time onPrepareOptionsMenu runs. Until then
     * it is null, so updateBadgeNumber changes nothing.
     */
    private var notificationBadge: ViewGroup? = null

    private var notificationBadgeTextView: TextView? = null

    /**
     * When false, onCreateOptionsMenu inflates no toolbar menu, so there is no bell and no badge
     * to update.
     */
    open var hasNotifications = true

    /**
     * When false, onCreate hides the center icon and both center background views after setup.
     */
    open val showCenterIcon = true

    override var hotpeckyTitleRes = R.string.common_hotpecky

    /**
     * Save instance state extras
     */
    private var currentSelectItemId: Int = 0

    /**
     * Last non-null category passed to replaceFragment. The bottom bar and back press reuse it, so
     * the articles tab returns to the same cached fragment tag.
     */
    private var lastSelectedCategory: Category? = null

    /**
     * Inflated into the bottom bar by initBottomMenu. Any item id that getFragmentByMenuItemId
     * does not list falls through to a plain ArticlesFragment.
     */
    @get:MenuRes
    abstract val bottomMenuRes: Int

    override val layoutId: Int?
        get() = R.layout.main_activity

    /**
     * Disables the center icon first, and updateBottomNavigation re-enables it only for the
     * toppecky tab. Only the articles tab carries lastSelectedCategory, so every other tab is
     * tagged "<id>_null".
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        centerIcon.isEnabled = false
        replaceFragment(item.itemId, if (item.itemId == R.id.articlesFragment) lastSelectedCategory else null)
        return true
    }

    /**
     * Re-tapping the selected tab scrolls its fragment to the top instead of switching.
     */
    override fun onNavigationItemReselected(item: MenuItem) {
        visibleFragment?.scrollToTop()
    }

    /**
     * Closes the drawer if it is open, then switches the articles tab to the tapped category after
     * a 350 ms delay.
     */
    override fun onItemClicked(item: Category) {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        }
        replaceFragmentForCategory(item, 350L)
    }

    /**
     * Launches on the main dispatcher, so even with a null delay the switch runs after the current
     * call returns. Any exception thrown by replaceFragment is logged through Timber and is not
     * rethrown.
     */
    private fun replaceFragmentForCategory(category: Category, delay: Long? = null) {
        CoroutineScope(Dispatchers.Main).launch {
            // Optionally wait before switching the fragment
            delay?.run {
                delay(this)
            }
            try {
                replaceFragment(R.id.articlesFragment, category)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Expects the fragment in nav_view_content to be a PeliMenu. It switches only when
     * selectAllArticlesCategory returns a category.
     */
    override fun switchToAllArticles() {
        (supportFragmentManager.findFragmentById(R.id.nav_view_content) as PeliMenu).selectAllArticlesCategory()?.let {
            replaceFragmentForCategory(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view setup: the install-referrer check, the region-removal observer and
        // a full sync.
        viewModel.checkInstallReferrer(this)
        observeRemovedRegion()
        startSync()

        // The launching intent chooses the first tab. A saved bundle read just below overrides it,
        // and onRestoreInstanceState sets it again after onCreate.
        intent?.run {
            currentSelectItemId = getIntExtra(SELECT_ITEM_KEY, 0)
        }

        savedInstanceState?.run {
            currentSelectItemId = getInt(SELECT_ITEM_KEY)
        }

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        // Must be assigned before setupBottomNavigation, which writes centerIcon.isEnabled.
        centerIcon = findViewById<ImageView>(R.id.bottomNavigationBackgroundCenterForegroundImageView)

        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)

        // The menu is inflated first, then the listeners are attached and shift mode is disabled.
        // The drawer toggle uses the toolbar set up by the base class.
        initBottomMenu()
        setupBottomNavigation()
        setupDrawerNavigation()

        // On a fresh start the tab from the intent, or the articles tab, is added and the version
        // gate is checked. On recreation the fragment manager has already restored the fragments,
        // so only the toolbar and the checked item are refreshed.
        if (savedInstanceState == null) {
            replaceFragment(if (currentSelectItemId == 0) R.id.articlesFragment else currentSelectItemId)
            checkUnsupportedVersion()
        } else {
            visibleFragment?.updateActivityToolbar()

            updateBottomNavigation(currentSelectItemId)
        }

        observeSendingFeedback()
        observeReceivedNotifications()

        viewModel.updateNotificationBadgeNumber()

        // Posting only when there is no saved state keeps the UTM push event from being sent again
        // when the activity is recreated.
        if (savedInstanceState == null) {
            intent.getStringExtra(ARGUMENT_UTM)?.takeIf { it.isNotEmpty() }?.let {
                postPushEvent(this, it)
            }
        }

        if (!showCenterIcon) {
            centerIcon.isVisible = false
            // This finds the same view that centerIcon already holds.
            findViewById<ImageView>(R.id.bottomNavigationBackgroundCenterForegroundImageView)?.isVisible = false
            findViewById<ImageView>(R.id.bottomNavigationBackgroundCenterBackgroundImageView)?.isVisible = false
        }
    }

    /**
     * Clearing first leaves only the items from bottomMenuRes in the bar.
     */
    private fun initBottomMenu() {
        findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.run {
            menu.clear()
            inflateMenu(bottomMenuRes)
        }
    }

    /**
     * Called at the end of every replaceFragment. It syncs notifications, rechecks the minimum
     * version and refreshes the badge, and subclasses may extend it.
     */
    open fun onFragmentSwitched() {
        syncNotifications()
        checkUnsupportedVersion()
        viewModel.updateNotificationBadgeNumber()
    }

    /**
     * Runs from onNewIntent. An extra of 0, or a missing extra, leaves the current tab in place.
     */
    private fun switchFragmentByIntent() {
        intent?.run {
            getIntExtra(SELECT_ITEM_KEY, 0).takeIf { it != 0 }?.let {
                currentSelectItemId = it
                replaceFragment(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Shift mode is disabled again on every resume, not only in setupBottomNavigation.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).disableShiftMode()
        viewModel.updateNotificationBadgeNumber()
    }

    private fun setupBottomNavigation() {
        centerIcon.isEnabled = false
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemSelectedListener(this)
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemReselectedListener(this)
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).run {
            disableShiftMode()
        }
    }

    /**
     * The two zero arguments are the open and close description resources. syncState runs after
     * the listener is added so the hamburger icon matches the drawer's current state.
     */
    private fun setupDrawerNavigation() {
        drawerLayout?.run {
            // Put hamburger button on the left of toolbar
            val toggle = ActionBarDrawerToggle(
                this@MainBottomMenuActivity,
                this,
                toolbar,
                0,
                0
            )
            addDrawerListener(toggle)

            toggle.syncState()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the selected tab and category. putSerializable requires Category to be
        // Serializable.
        outState.putInt(SELECT_ITEM_KEY, currentSelectItemId)
        outState.putSerializable(SELECT_CATEGORY_KEY, lastSelectedCategory)
    }

    /**
     * Runs after onCreate. A missing or null category leaves lastSelectedCategory as it is.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        currentSelectItemId = savedInstanceState.getInt(SELECT_ITEM_KEY, 0)

        (savedInstanceState.getSerializable(SELECT_CATEGORY_KEY) as Category?)?.let {
            lastSelectedCategory = it
        }
    }

    /**
     * Unchecks the item recorded in currentSelectItemId, records itemId, then checks it. If itemId
     * is not in the menu, nothing ends up checked.
     */
    fun updateBottomNavigation(itemId: Int) {
        val i = findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.findItem(currentSelectItemId)
        i?.isChecked = false
        currentSelectItemId = itemId
        centerIcon.isEnabled = itemId == R.id.toppeckyFragment

        findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.findItem(currentSelectItemId)?.run {
            isChecked = true
        }
    }

    /**
     * Example: itemId 7 with a category whose name is "NEWS" gives "7_NEWS", and no category gives
     * "7_null". Each category of the articles tab therefore has its own cached fragment.
     */
    fun getFragmentTag(itemId: Int, category: Category? = null) = "${itemId}_${category?.name}"

    override fun replaceFragment(itemId: Int, category: Category?) {
        // Flushes earlier commits so findFragmentByTag sees a fragment added by the previous
        // switch. Without it, a quick second tap could add a duplicate under the same tag.
        supportFragmentManager.executePendingTransactions()
        val tag = getFragmentTag(itemId, category)
        var fragment = supportFragmentManager.findFragmentByTag(tag) as? NavigationBaseFragment
        updateBottomNavigation(itemId)
        // The category drawer can be opened only on the articles tab. Every other tab keeps it
        // locked closed.
        drawerLayout?.setDrawerLockMode(if (itemId == R.id.articlesFragment) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        val fragmentTransaction = supportFragmentManager.beginTransaction().apply {
            setTransition(FragmentTransaction.TRANSIT_NONE)
            setReorderingAllowed(true)
            // Hides whatever is currently primary; together with setPrimaryNavigationFragment
            // below, this keeps exactly one tab fragment visible and lets visibleFragment
            // return it.
            supportFragmentManager.primaryNavigationFragment?.let { hide(it) }

            // Creates and adds the fragment only on its first use under this tag, and calls
            // onShown once the add commits. Fragments are hidden, never removed here, so each
            // visited tab and category stays cached.
            if (fragment == null) {
                fragment = getFragmentByMenuItemId(itemId, category)
                add(R.id.container_fragment, fragment as NavigationBaseFragment, tag)
                    .runOnCommit {
                        (fragment as? NavigationBaseFragment)?.onShown()
                    }
            } else {
                show(fragment!!)
            }
        }
        // Only a non-null category overwrites lastSelectedCategory, so visiting another tab keeps
        // the articles category.
        category?.let {
            lastSelectedCategory = it
        }

        currentSelectItemId = itemId
        // Marks the shown fragment as primary. visibleFragment and the hide step of the next call
        // both depend on this.
        fragmentTransaction.setPrimaryNavigationFragment(fragment)
        fragmentTransaction.setReorderingAllowed(true)
        // commit is asynchronous. onFragmentSwitched runs before the transaction executes.
        fragmentTransaction.commit()
        onFragmentSwitched()
    }

    /**
     * Null before the first switch, or when the primary fragment is not a NavigationBaseFragment.
     */
    override val visibleFragment get() = supportFragmentManager.primaryNavigationFragment as? NavigationBaseFragment

    /**
     * Loads the app logo through Coil into the toolbar logo view. enqueue returns at once and the
     * image is set later.
     */
    override fun initLogo() {
        findViewById<ImageView>(R.id.toolbarLogoImageView).apply {
            val request = ImageRequest.Builder(context)
                .data(BaseApp.sharedInstance.getLogo(this@MainBottomMenuActivity))
                .target(this)
                .build()
            context.imageLoader.enqueue(request);
        }
    }

    /**
     * Back first closes the drawer. On any tab other than articles it returns to articles with
     * lastSelectedCategory. On articles it finishes only when the list is already scrolled to the
     * top, otherwise it scrolls up.
     */
    override fun onBackPressed() {
        if (drawerLayout?.isDrawerOpen(GravityCompat.START) == true) {
            drawerLayout?.closeDrawer(GravityCompat.START)
        } else {
            val visibleFragment = this.visibleFragment

            if (visibleFragment !is ArticlesFragmentable) {
                replaceFragment(R.id.articlesFragment, lastSelectedCategory)
            } else {
                if (visibleFragment.isScrolledToTop) {
                    this@MainBottomMenuActivity.finish()
                } else {
                    visibleFragment.scrollToTop()
                }
            }
        }
    }

    /**
     * Returns true even when nothing is inflated.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        if (hasNotifications)
            menuInflater.inflate(R.menu.toolbar_default, menu)
        return true
    }

    /**
     * Re-runs after every invalidateOptionsMenu, for example from updateToolbar. The custom action
     * view gets its own click listener that forwards to onOptionsItemSelected. The badge views are
     * captured here and redrawn with the view model's current count.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val item = menu?.findItem(R.id.notification_item)
        item?.actionView?.setOnClickListener { onOptionsItemSelected(item) }

        val inverse = visibleFragment?.inverse ?: false
        if (inverse) {
            menu?.findItem(R.id.notification_item)?.actionView?.findViewById<ImageView>(R.id.icon)?.setImageResource(R.drawable.ic_toolbar_notifications_black_24dp_inverse)
        }

        notificationBadge = item?.actionView?.findViewById(R.id.notificationBadge)
        notificationBadgeTextView = item?.actionView?.findViewById(R.id.notificationCountTextView)
        updateBadgeNumber(viewModel.notificationCount)

        item?.actionView?.run {
            findViewById<ImageView?>(R.id.notificationBellImageView)?.run {
                // The bell uses the inverse tint only for a toppecky fragment in the light theme.
                imageTintList = ContextCompat.getColorStateList(this@MainBottomMenuActivity, if (visibleFragment is TopppeckyFragmentable && !isDarkTheme()) R.color.colorToolbarIconInverse else R.color.colorToolbarIcon)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Home opens the drawer. Unknown ids return false without calling super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = true
        when (item.itemId) {
            android.R.id.home -> {
                drawerLayout?.openDrawer(GravityCompat.START)
            }
            R.id.searchAction -> startActivity(Intent(this, SearchArticleActivity::class.java))
            R.id.notification_item -> showNotifications()
            else -> result = false
        }

        return result
    }

    /**
     * The positive button forces a notification sync, and the negative button opens the
     * notifications dialog.
     */
    private fun showNotificationDevelopDialog() {
        showAlertDialog {
            setTitle("Develop menu Notifications")
            setPositiveButton("Fake receive") { dialog, _ ->
                dialog.dismiss()
                syncNotifications(force = true)
            }
            setNegativeButton("Show") { dialog, _ ->
                dialog.dismiss()
                showNotifications()
            }
        }
    }

    /**
     * Marks notifications as shown before refreshing the badge. show(transaction, tag) commits the
     * transaction, and the back stack entry lets back dismiss the dialog.
     */
    internal fun showNotifications() {
        viewModel.notificationsShowed()
        viewModel.updateNotificationBadgeNumber()
        supportFragmentManager.beginTransaction().apply {
            addToBackStack(NOTIFICATIONS_DIALOG_TAG)
            NotificationsDialogFragment.newInstance().show(this, NOTIFICATIONS_DIALOG_TAG)
        }
    }

    /**
     * Pops every back stack entry, then removes the cached reservations fragment so it is rebuilt
     * for the new region. That rebuild also re-evaluates the products-versus-reservations choice.
     * Finally it resets the drawer to all articles, clears the category, shows the profile tab and
     * lets the view model refresh.
     */
    private fun refreshAfterRegionChange() {
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.findFragmentByTag(getFragmentTag(R.id.reservationFragment))?.let {
            supportFragmentManager
                .beginTransaction()
                .remove(it)
                .commit()
        }
        (supportFragmentManager.findFragmentById(R.id.nav_view_content) as PeliMenu).selectAllArticlesCategory()
        lastSelectedCategory = null
        replaceFragment(R.id.profileFragment)
        viewModel.refreshAfterRegionChange()
    }

    /**
     * Only RESULT_OK counts. A restart result reloads the visible fragment, and a region result,
     * coming from openAppSettings, rebuilds the tabs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            requestCode == REQUEST_CODE_RESTART && resultCode == Activity.RESULT_OK -> {
                (supportFragmentManager.primaryNavigationFragment as? NavigationBaseFragment)?.reload()
            }
            requestCode == REQUEST_CODE_REGION && resultCode == Activity.RESULT_OK -> {
                refreshAfterRegionChange()
            }
        }
    }

    /**
     * Forwards each feedback status to whichever rating dialog is present, checking the classic
     * one first. LOADING and SUCCESS map to onLoading and onSuccess, and every other status is
     * reported through onError.
     */
    private fun observeSendingFeedback() {
        viewModel.sendingFeedback.observe(this) { response ->
            Timber.w("feedback: ${response?.status}")
            val dialog = (supportFragmentManager.findFragmentByTag(RATE_APP_DIALOG_TAG)
                ?: supportFragmentManager.findFragmentByTag(RATE_APP_NATIVE_DIALOG_TAG)) as? FeedbackListener
            dialog?.run {
                when (response?.status) {
                    ApiResponse.Status.LOADING -> onLoading()
                    ApiResponse.Status.SUCCESS -> onSuccess()
                    ApiResponse.Status.ERROR -> onError(response.error)
                    else -> onError(response.error)
                }
            }
        }
    }

    override fun sendFeedback(feedback: String, rating: Int) {
        viewModel.sendFeedback(this, feedback, rating)
    }

    /**
     * Each count pushed by the view model redraws the badge immediately.
     */
    private fun observeReceivedNotifications() {
        viewModel.receivedNotification.observe(this) { count ->
            updateBadgeNumber(count)
        }
    }

    /**
     * Example: 5 shows "5", and 150 shows "99+". A count of 0 hides the badge but sets its text to
     * "0". Null hides the badge and leaves the text empty.
     */
    private fun updateBadgeNumber(badgeNumber: Int?) {
        notificationBadge?.run {
            isVisible = badgeNumber?.run { this > 0 } ?: false
        }

        notificationBadgeTextView?.text = if (badgeNumber == null) {
            ""
        } else if (badgeNumber < 100) {
            badgeNumber.toString()
        } else {
            "99+"
        }
    }

    /**
     * Opens the notification's target first. It is marked read only when it has an id.
     */
    override fun notificationClicked(notificationDTO: NotificationViewDTO) {
        handleNotificationClick(notificationDTO)
        notificationDTO.id?.let {
            viewModel.markNotificationAsRead(it)
        }
    }

    override fun notificationRemoved(notificationId: Int?) {
        notificationId?.let {
            viewModel.deleteNotification(it)
        }
    }

    override fun deleteAllNotifications() {
        viewModel.deleteAllNotifications()
    }

    /**
     * Only a visible fragment that implements InternetConnectionObserver is told about network
     * changes.
     */
    override fun onNetworkAvailabilityChanged() {
        val visibleFragment = this.visibleFragment
        if (visibleFragment is InternetConnectionObserver) {
            visibleFragment.onNetworkAvailabilityChanged()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent must come first so switchFragmentByIntent reads the new extras.
        setIntent(intent)
        switchFragmentByIntent()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // When LocationManager handles the result, super is not called.
        if (LocationManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * In the light theme only, the app bar layout is swapped when the inverse flag differs from
     * viewModel.currentThemeInverse. The toolbar is then re-found and set as the action bar. The
     * dark theme skips both the swap and the bottom bar restyle. Both themes then re-initialise
     * the toolbar and redraw the options menu so the bell follows the new style.
     */
    override fun updateToolbar(inverse: Boolean, titleRes: Int?, backEnabled: Boolean, showLogo: Boolean, showTabLayout: Boolean) {
        val coordinator = findViewById<CoordinatorLayout>(R.id.coordinator)
        val appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout)

        if (!isDarkTheme()) {
            // The flag lives in the view model, so it survives recreation and prevents
            // re-inflating a layout that is already in place.
            if (inverse && !viewModel.currentThemeInverse) {
                val customView = layoutInflater.inflate(R.layout.include_articles_toolbar_inverse, null)
                coordinator.removeView(appBarLayout)
                coordinator.addView(customView)
                customView.layoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                toolbar = coordinator.findViewById<MaterialToolbar?>(R.id.toolbar)
                setSupportActionBar(toolbar)
                appBarLayout.invalidate()
                viewModel.currentThemeInverse = true
            } else if (!inverse && viewModel.currentThemeInverse) {
                val customView = layoutInflater.inflate(R.layout.include_main_toolbar, null)
                coordinator.removeView(appBarLayout)
                coordinator.addView(customView)
                customView.layoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                toolbar = coordinator.findViewById<MaterialToolbar?>(R.id.toolbar)
                setSupportActionBar(toolbar)
                appBarLayout.invalidate()
                viewModel.currentThemeInverse = false
            } else {
                toolbar = coordinator.findViewById<MaterialToolbar?>(R.id.toolbar)
                setSupportActionBar(toolbar)
                appBarLayout.invalidate()
            }

            changeBottomNavigationStyle(inverse)
        }

        toolbar?.let {
            initToolbar(it, titleRes, backEnabled = backEnabled, inverse = inverse, showLogo = showLogo, showTabLayout = showTabLayout)
        }
        invalidateOptionsMenu()

        // The start inset is 0 when a tab layout is shown and 16 dp otherwise. The end inset is
        // always 16 dp.
        val padding = if (showTabLayout) 0 else 16.dpToPx.toInt()
        toolbar?.setContentInsetsRelative(padding, 16.dpToPx.toInt())
    }

    /**
     * Applies the inverse or normal colours to the bar background, the center background, the item
     * icons, the item text and the system navigation bar. The navigation bar is light only when
     * not inverse.
     */
    private fun changeBottomNavigationStyle(inverse: Boolean) {
        val backgroundView = findViewById<FrameLayout>(R.id.bottomNavigationBackgroundView)
        val centerBackgroundView = findViewById<ImageView>(R.id.bottomNavigationBackgroundCenterBackgroundImageView)
        val navigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)

        backgroundView.setBackgroundColor(ContextCompat.getColor(this, if (inverse) R.color.colorBottomNavigationBackgroundInverse else R.color.colorBottomNavigationBackground))
        centerBackgroundView.setBackgroundResource(if (inverse) R.drawable.middle_tab_background_inverse else R.drawable.middle_tab_background)
        navigationView.itemIconTintList = ContextCompat.getColorStateList(this, if (inverse) R.color.bottom_navigation_colors_inverse else R.color.bottom_navigation_colors)
        navigationView.setItemTextColor(ContextCompat.getColorStateList(this, if (inverse) R.color.bottom_navigation_colors_inverse else R.color.bottom_navigation_colors))
        setLightNavigationBar(!inverse)
        navigationBarColor(if (inverse) R.color.colorBottomNavigationBackgroundInverse else R.color.colorBottomNavigationBackground)
    }

    /**
     * Each fetched location is logged and handed to the view model to store.
     */
    override fun initLocationManager() {
        LocationManager.fetchCurrentLocation(this)
        LocationManager.onLocationFetched = { location ->
            Timber.w("Location: $location")
            viewModel.saveLocation(location)
        }
    }

    override fun onStop() {
        super.onStop()
        LocationManager.stopLocationUpdates(this)
    }

    /**
     * The tag is also what observeSendingFeedback searches for to deliver feedback status.
     */
    override fun showRateAppDialog() {
        supportFragmentManager.beginTransaction().apply {
            addToBackStack(RATE_APP_DIALOG_TAG)
            RateAppDialogFragment.newInstance().show(this, RATE_APP_DIALOG_TAG)
        }
    }

    private fun showRateAppNativeDialog() {
        supportFragmentManager.beginTransaction().apply {
            addToBackStack(RATE_APP_NATIVE_DIALOG_TAG)
            NativeRatingDialogFragment.newInstance().show(this, RATE_APP_NATIVE_DIALOG_TAG)
        }
    }

    /**
     * Example: a minimum of 120 with an app version of 118 shows the overlay, while a null minimum
     * does nothing. Nothing here hides the overlay again once it is shown.
     */
    private fun checkUnsupportedVersion() {
        FirebaseManager.getMinSupportedVersionCode()?.takeIf { it > BaseApp.sharedInstance.versionCode }
            ?.run {
                showUnsupportedVersionOverlay()
            }
    }

    private fun showUnsupportedVersionOverlay() {
        findViewById<View>(R.id.unsupportedVersionOverlay).run {
            visibility = View.VISIBLE
        }
        findViewById<MaterialButton>(R.id.unsupportedVersionButton).run {
            this.setOnClickListener { openPlayStore() }
        }
    }

    /**
     * When the current region is reported as removed, it opens instance selection and finishes.
     * The isFinishing check keeps a second emission from starting it again.
     */
    private fun observeRemovedRegion() {
        viewModel.appSettingsRepository.currentRegionRemoved.toFreshLiveData().observe(this) { deleted ->
            if (deleted && !isFinishing) {
                startActivity(Intent(this, InstanceSelectionActivity::class.java))
                finish()
            }
        }
    }

    private fun handleNotificationClick(notificationDTO: NotificationViewDTO) {
        NotificationsHelper.handleNotificationClick(
            notificationDTO,
            this,
            ArticleDetailActivity::class.java,
            CalendarActivity::class.java,
            DynamicCombinationsMainActivityNormal::class.java
        )
    }

    /**
     * The request code makes an OK result run refreshAfterRegionChange.
     */
    override fun openAppSettings() {
        startActivityForResult(Intent(this, SettingsActivity::class.java), REQUEST_CODE_REGION)
    }

    /**
     * The badge is refreshed in the callback, after the view model's sync completes.
     */
    internal fun syncNotifications(force: Boolean = false) {
        viewModel.syncNotifications(force) {
            viewModel.updateNotificationBadgeNumber()
        }
    }

    /**
     * Shows the native rating dialog only when AppRatingHelper allows it, then records that it was
     * shown.
     */
    override fun fireRatingFlow() {
        if (AppRatingHelper.shouldShowRatingDialog()) {
            showRateAppNativeDialog()
            AppRatingHelper.dialogShowed()
        }
    }

    /**
     * Uses the Play in-app review API. nativeRatingShown is recorded only after a launched flow
     * completes, and a failed request does nothing.
     */
    override fun startNativeRatingFlow() {
        val manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo: ReviewInfo = request.result
                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener {
                    // The flow has finished, whatever its outcome
                    AppRatingHelper.nativeRatingShown()
                }
            }
        }
    }

    private fun startSync() {
        syncAll(forceAppSettings = true)
    }

    /**
     * Only the articles tab receives the category. The reservations variant is chosen when the
     * fragment is first created.
     */
    private fun getFragmentByMenuItemId(itemId: Int, category: Category?): NavigationBaseFragment = when (itemId) {
        R.id.articlesFragment -> ArticlesFragment.newInstance(category, null)
        R.id.flightsFragment -> FlightsFragment.newInstance()
        R.id.toppeckyFragment -> ToppeckyFragment.newInstance()
        R.id.reservationFragment -> if (AppSettingsManager.getShouldShowProducts()) ReservationsProductsFragment.newInstance() else ReservationsFragment.newInstance()
        R.id.profileFragment -> ProfileFragment.newInstance()
        else -> ArticlesFragment.newInstance()
    }

    /**
     * The keys are shared by the intent extras and the instance bundle. The request codes are
     * compared in onActivityResult.
     */
    companion object {
        private const val SELECT_ITEM_KEY = "CurrentTabKey"
        private const val SELECT_CATEGORY_KEY = "CurrentCategoryKey"
        private const val ARGUMENT_UTM = "argUtm"
        private const val NOTIFICATIONS_DIALOG_TAG = "NOTIFICATIONS_DIALOG_TAG"
        private const val RATE_APP_DIALOG_TAG = "RATE_APP_DIALOG_TAG"
        private const val RATE_APP_NATIVE_DIALOG_TAG = "RATE_APP_NATIVE_DIALOG_TAG"
        private const val REQUEST_CODE_RESTART = 1004
        private const val REQUEST_CODE_REGION = 1006
    }
}
