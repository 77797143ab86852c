/*
 * Long-pressing the attached view logs in through the login fragment's view model with a fixed
 * email and password and no region argument, hides the keyboard, and consumes the press.
 */
package com.pellatia.flight.ui.profile.login

import android.view.View
import com.caltadex.common.utils.extensions.hideKeyboard

internal class DemoLoginLongClickListener(private val loginFragment: LoginFragment) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val email = "demo.user@account.example"
        val psw = "PASSWORD_PLACEHOLDER"

        loginFragment.viewModel.login(
            email,
            psw
        )
        loginFragment.hideKeyboard()
        // Returning true marks the long press as handled, so no ordinary click follows it.
        return true
    }

}
