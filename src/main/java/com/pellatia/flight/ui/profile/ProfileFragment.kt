/*
 * Builds the profile screen as a navigation fragment: a list of menu items that open passenger,
 * contact, registration and terms screens, external FAQ and contacts links, a rate-app dialog, and
 * login and logout controls. Whether login matters is decided by
 * BaseApp.sharedInstance.hasLogin(); when it is true, the login-gated items send a signed-out user
 * to the login screen instead. Listeners are wired once in onViewCreated, while refreshButtons
 * re-reads the login state on every resume and after logout, so the login and logout controls
 * track changes made on other screens.
 */
package com.pellatia.flight.ui.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.LinearLayout
import com.caltadex.BaseApp
import com.caltadex.common.domain.interfaces.BaseFragmentsParentActivity
import com.caltadex.common.domain.interfaces.ProfileFragmentParentActivity
import com.caltadex.common.ui.base.NavigationBaseFragment
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.handleUrlClick
import com.caltadex.common.utils.extensions.showAlertDialog
import com.caltadex.common.utils.managers.LoginManager
import com.pellatia.flight.R
import com.pellatia.flight.ui.custom.MaterialListItem
import com.pellatia.flight.ui.profile.contact_info.ContactInfoActivity
import com.pellatia.flight.ui.profile.passangers.PassengersActivity
import com.pellatia.flight.ui.profile.registration_info.RegistrationInfoActivity
import com.pellatia.flight.ui.profile.terms_of_service.TermsOfServiceActivity

class ProfileFragment : NavigationBaseFragment() {

    companion object {
        fun newInstance() = ProfileFragment()
    }

    override val layoutId = R.layout.fragment_profile

    override val titleRes: Int? = R.string.common_profile

    override val inverse = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the toolbar never calls onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListeners()
    }

    private fun initViews() {
        val singleUserMode = BaseApp.sharedInstance.hasLogin()
        val loginInfoMenuItem = requireView().findViewById<MaterialListItem>(R.id.loginInfoMenuItem)
        // The registration-info item exists only when hasLogin() is true; otherwise it is GONE and
        // takes no space.
        loginInfoMenuItem.visibility = if (singleUserMode) VISIBLE else GONE
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the login screen swaps the login and logout
        // controls without any result handling here.
        refreshButtons()
    }

    /**
     * Left empty, so a reload request has no effect on this screen.
     */
    override fun reload() {
    }

    internal fun startLoginActivity() {
        activity?.also {
            // Started through the host activity, so the result with request code 1006 is delivered
            // to that activity, not to this fragment.
            it.startActivityForResult(
                Intent(
                    it,
                    LoginActivity::class.java
                ), 1006
            )
        }
    }

    private fun initListeners() {
        val self = this
        requireView().findViewById<Button>(R.id.loginButton).setOnClickListener {
            self.startLoginActivity()
        }
        requireView().findViewById<MaterialListItem>(R.id.logoutButton).setOnClickListener {
            self.showLogoutDialog()
        }
        // All listeners below are set only if the fragment has a context; hasLogin() is read once
        // here and captured by the closures.
        self.context?.also { context ->
            val singleUserMode = BaseApp.sharedInstance.hasLogin()
            requireView().findViewById<MaterialListItem>(R.id.passengersMenuItem)
                .setOnClickListener {
                    // With hasLogin() true and no user signed in, the login screen opens; if
                    // hasLogin() is false, the screen opens even when nobody is signed in.
                    if (!LoginManager.isUserLoggedIn() && singleUserMode) {
                        self.startLoginActivity()
                    } else {
                        self.startActivity(Intent(context, PassengersActivity::class.java))
                    }
                }
            requireView().findViewById<MaterialListItem>(R.id.contactInfoMenuItem)
                .setOnClickListener {
                    if (!LoginManager.isUserLoggedIn() && singleUserMode) {
                        self.startLoginActivity()
                    } else {
                        self.startActivity(Intent(context, ContactInfoActivity::class.java))
                    }
                }
            requireView().findViewById<MaterialListItem>(R.id.loginInfoMenuItem)
                .setOnClickListener {
                    if (!LoginManager.isUserLoggedIn() && singleUserMode) {
                        self.startLoginActivity()
                    } else {
                        self.startActivity(Intent(context, RegistrationInfoActivity::class.java))
                    }
                }
            // If the host activity does not implement ProfileFragmentParentActivity, the click
            // does nothing.
            requireView().findViewById<MaterialListItem>(R.id.rateAppMenuItem).setOnClickListener {
                (self.activity as? ProfileFragmentParentActivity)?.showRateAppDialog()
            }
            requireView().findViewById<MaterialListItem>(R.id.FAQMenuItem).setOnClickListener {
                // If appLinks or its FAQ URL is null, the click is silently ignored.
                AppSettingsManager.appLinks?.FAQUrl?.also { faqURL ->
                    self.activity?.also {
                        it.handleUrlClick(Uri.parse(faqURL))
                    }
                }
            }
            requireView().findViewById<MaterialListItem>(R.id.contactsMenuItem).setOnClickListener {
                AppSettingsManager.appLinks?.contactsUrl?.also { contactsURL ->
                    self.activity?.also {
                        it.handleUrlClick(Uri.parse(contactsURL))
                    }
                }
            }
            requireView().findViewById<MaterialListItem>(R.id.termsMenuItem).setOnClickListener {
                self.startActivity(Intent(context, TermsOfServiceActivity::class.java))
            }
        }
    }

    private fun showLogoutDialog() {
        this.showAlertDialog() {
            setTitle(R.string.profile_sign_out_confirmation)
            setMessage("")
            // Logs out first so refreshButtons sees the new state, then closes the dialog.
            setPositiveButton(R.string.profile_sign_out) { dialog, _ ->
                logoutUser()
                dialog.dismiss()
            }
            setNegativeButton(R.string.common_stay) { dialog, _ ->
                dialog.dismiss()
            }
        }
    }

    private fun refreshButtons() {
        val logged = LoginManager.isUserLoggedIn()
        val singleUserMode = BaseApp.sharedInstance.hasLogin()
        // With hasLogin() true: signed out shows the login layout and hides logout; signed in does
        // the reverse. With hasLogin() false, both stay hidden.
        requireView().findViewById<LinearLayout>(R.id.loginLayout).visibility =
            if (!logged && singleUserMode) VISIBLE else GONE
        requireView().findViewById<MaterialListItem>(R.id.logoutButton).visibility =
            if (logged && singleUserMode) VISIBLE else GONE
    }

    internal fun logoutUser() {
        LoginManager.logout()
        // Refreshes right away, because the dialog closing does not trigger onResume.
        refreshButtons()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.toolbar_profile, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returns true, marking the item handled, even when the host activity lacks
            // openAppSettings.
            R.id.settings_item -> {
                (this.activity as? BaseFragmentsParentActivity)?.openAppSettings()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * No-op; paired with isScrolledToTop always returning true, so this fragment is always
     * reported as scrolled to the top.
     */
    override fun scrollToTop() {
    }

    override val isScrolledToTop: Boolean get() {
        return true
    }
}
