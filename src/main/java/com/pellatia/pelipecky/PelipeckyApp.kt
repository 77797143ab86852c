/*
 * Overrides BasePeliApp hooks to supply this build's settings: config URL, version numbers, logo,
 * drawables, login support and network mocks. It also decides which activities open for main
 * navigation and for the open-source licences screen. onCreate adds Facebook SDK initialization
 * after the base setup.
 */
package com.pellatia.pelipecky

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import com.appham.mockinizer.mockinize
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.caltadex.all.BasePeliApp
import com.caltadex.common.utils.DrawablesHelper
import com.pellatia.flight.data.utils.managers.FacebookSDKManager
import com.pellatia.flight.utils.develop.Develop
import com.pellatia.pelipecky.ui.main.MainActivity
import com.pellatia.pelipecky.utils.PelipeckyDrawablesHelper
import com.pellatia.pelipecky.utils.develop.mocks
import com.pellatia.pelipecky.utils.extensions.pelipeckyLogo
import okhttp3.OkHttpClient

open class PelipeckyApp: BasePeliApp() {
	override val configUrl: String
		get() = "https://cdn.flight-deals.example/white-labels/085c5d76-f2b1-4289-b6ec-824d8213c582.json"
	override val versionCode: Int
		get() = 1030100
	override val versionName: String
		get() = "1.3.1"
	
	override fun fillMockData() {
		Develop.fillMockData()
	}
	
	override val drawablesHelper: DrawablesHelper
		get() = PelipeckyDrawablesHelper
	
	override fun mockinize(builder: OkHttpClient.Builder) {
		// Registers the mocks table on the OkHttp builder through mockinizer.
		builder.mockinize(mocks)
	}
	
	override fun getLogo(context: Context): Drawable {
		// Throws a NullPointerException if pelipeckyLogo yields null for this context.
		return context.pelipeckyLogo!!
	}
	
	override fun hasLogin(): Boolean = true
	
	override fun redirectToFragment(fragmentId: Int, switchToReservations: Boolean, activity: Activity) {
		//starts MainActivity in a new task, clearing the existing one
		val intent = Intent(activity, MainActivity::class.java)
		// CLEAR_TASK only takes effect together with NEW_TASK, so both flags are set.
		intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
		// The tab ID and the reservations switch are passed under these extra keys.
		intent.putExtra("CurrentTabKey", fragmentId)
		intent.putExtra("argSwitchToReservations", switchToReservations)
		activity.startActivity(intent)
	}
	
	override fun startMainActivity(activity: Activity) {
		// The application context only names the target component, and launching through the
		// activity keeps the new screen in the caller's task.
		activity.startActivity(Intent(this, MainActivity::class.java))
	}
	
	override fun startOssLicencesActivity(activity: Activity) {
		// The title is set statically before the licences screen is started.
		OssLicensesMenuActivity.setActivityTitle(getString(R.string.settings_libraries_licences))
		activity.startActivity(Intent(this, OssLicensesMenuActivity::class.java))
	}
	
	override fun onCreate() {
		// Base setup runs first, and the Facebook SDK is then initialized with the application as
		// context.
		super.onCreate()
		
		//Facebook SDK init
		FacebookSDKManager.initFacebookSDK(this)
	}
}
