/*
 * Shows the premium service screen with a close icon in place of the usual up arrow. On first
 * creation it reads a ReservationProduct from the "argInsuranceProduct" extra and passes it into a
 * new PremiumServiceFragment.
 */
package com.pellatia.flight.ui.reservation.premium_service

import android.os.Bundle
import com.caltadex.common.ui.base.BaseActivity
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.ReservationProduct

class PremiumServiceActivity : BaseActivity() {

    override val layoutId: Int? = R.layout.empty_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.apply {
            this.setDisplayHomeAsUpEnabled(true)
            this.setHomeAsUpIndicator(R.drawable.ic_close_24dp)
        }

        // A fragment is built only on first creation; if the extra is missing or of another type,
        // the cast throws.
        if (savedInstanceState == null) {
            val reservationProduct = intent.getSerializableExtra("argInsuranceProduct") as ReservationProduct

            val fragment = PremiumServiceFragment.newInstance(reservationProduct)
            this.switchFragment(fragment)
        }
    }


}
