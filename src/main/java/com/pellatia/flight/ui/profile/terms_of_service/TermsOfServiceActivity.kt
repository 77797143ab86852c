/*
 * Shows a settings screen with three list items. Two of them open PDFWebViewActivity with a
 * document URL taken from AppSettingsManager.appLinks and a title resource. The third hands off to
 * BaseApp to show the open-source licences. The action bar's up arrow acts as a back press.
 */
package com.pellatia.flight.ui.profile.terms_of_service

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import com.caltadex.BaseApp
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.ui.base.PDFWebViewActivity
import com.caltadex.common.utils.AppSettingsManager
import com.pellatia.flight.R
import com.pellatia.flight.ui.custom.MaterialListItem

class TermsOfServiceActivity
    :
    BaseActivity() {

    override val layoutId: Int = R.layout.activity_terms_of_service

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val actionBar: ActionBar? = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<MaterialListItem>(R.id.termsMenuItem).setOnClickListener {
            // If appLinks or the chosen URL is null, the tap does nothing and no screen opens.
            AppSettingsManager.appLinks?.generalTermsUrl?.let { url ->
                startActivity(Intent(this, PDFWebViewActivity::class.java).apply {
                    putExtra("argUrl", url)
                    // The title is passed as an Int resource id, not as text, so the receiving
                    // activity has to read it as an Int and resolve it itself.
                    putExtra("argTitle", R.string.order_common_conditions)
                })
            }
        }

        findViewById<MaterialListItem>(R.id.gdprMenuItem).setOnClickListener {
            AppSettingsManager.appLinks?.personalDataTermsUrl?.let { url ->
                startActivity(Intent(this, PDFWebViewActivity::class.java).apply {
                    putExtra("argUrl", url)
                    putExtra("argTitle", R.string.profile_personal_data_protection)
                })
            }
        }

        findViewById<MaterialListItem>(R.id.librariesMenuItem).setOnClickListener {
            BaseApp.sharedInstance.startOssLicencesActivity(this@TermsOfServiceActivity)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up arrow returns to whichever screen opened this one, instead of navigating
                // to a fixed parent.
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

}
