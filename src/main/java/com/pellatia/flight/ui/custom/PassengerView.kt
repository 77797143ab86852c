/*
 * A LinearLayout row that shows a Passenger's name, subtitle, avatar label, baggage badge and
 * selection switch. viewPrepare applies the data according to showType. Simple hides the switch
 * and the avatar text, and shows a checkmark badge when the passenger is selected and has a
 * baggage button. Selectable shows a switch that mirrors the selection and is enabled by
 * availableForSelection, and it dims unavailable passengers to half opacity. The setters of both
 * showType and data call viewPrepare, so either order of assignment ends with the view fully
 * applied.
 */
package com.pellatia.flight.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.google.android.material.switchmaterial.SwitchMaterial
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.Passenger

import timber.log.Timber

class PassengerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Setting showType here reruns viewPrepare; with no data yet, that call only invalidates.
     */
    constructor(context: Context, type: ShowType) : this(context) {
        showType = type
    }

    init {
        // The view lookups below depend on this inflation having run first.
        inflate(context, R.layout.view_passenger, this)
    }

    private val rootLayout = findViewById<LinearLayout>(R.id.rootLayout)
    private val avatarContainerView = findViewById<FrameLayout>(R.id.avatarContainerView)
    private val avatarImageView = findViewById<ImageView>(R.id.avatarImageView)
    private val avatarTextView = findViewById<TextView>(R.id.avatarTextView)
    private val titleTextView = findViewById<TextView>(R.id.titleTextView)
    private val subtitleTextView = findViewById<TextView>(R.id.subtitleTextView)
    /**
     * The non-null assertion makes construction fail if the inflated layout has no view with this
     * id.
     */
    var baggageContainerView = findViewById<FrameLayout>(R.id.baggageContainerView)!!
    private val baggageBadgeImageView = findViewById<ImageView>(R.id.baggageBadgeImageView)
    var switchButton = findViewById<SwitchMaterial>(R.id.switchButton)!!
    var showType: ShowType = ShowType.Simple
        set(value) {
            field = value
            viewPrepare()
        }

    var data: Passenger? = null
        set(value) {
            field = value
            viewPrepare()
        }

    // Runs after the views and default values above are set up
    init {
        // Only views inflated from XML pass attrs, so the constructors used from code skip this
        // block.
        if (attrs != null) {
            val array = context.obtainStyledAttributes(
                attrs,
                R.styleable.PassengerView,
                defStyleAttr,
                defStyleAttr
            )
            try {
                // A missing attribute falls back to 0 (Simple). Any value other than 0 or 1 makes
                // fromValue throw, and the empty catch leaves showType at its default.
                val showTypeValue =
                    array.getInt(R.styleable.PassengerView_showType, 0)
                showType = ShowType.fromValue(showTypeValue)
            } catch (e: Exception) {
            } finally {
                array.recycle()
                // Runs whether or not parsing succeeded; data is still null during construction,
                // so this only invalidates.
                viewPrepare()
            }
        }
    }

    private fun viewPrepare() {
        data?.let {
            Timber.i(
                "passenger: type: $showType - ${it.fullName} selected: ${it.isSelected} showBaggae: ${it.showBaggageButton} showExtraCharge: ${it.showExtraChargeIcon} available: ${it.availableForSelection}"
            )

            titleTextView.text = it.fullName
            subtitleTextView.text = it.subtitle
            avatarTextView.text = data?.passengerType.toString()

            when (showType) {
                ShowType.Simple -> {
                    avatarTextView.text = data?.passengerType.toString()
                    avatarTextView.visibility = GONE
                    switchButton.visibility = GONE
                    switchButton.isEnabled = false
                    // isSelected is nullable, and == true treats null as not selected; in Simple
                    // mode the badge is always the checkmark.
                    if (it.isSelected == true && it.showBaggageButton) {
                        baggageContainerView.visibility = VISIBLE
                        baggageBadgeImageView.visibility = VISIBLE
                        baggageBadgeImageView.setImageDrawable(
                            AppCompatResources.getDrawable(
                                context,
                                R.drawable.ic_round_checkmark
                            )
                        )
                    } else {
                        baggageContainerView.visibility = GONE
                        baggageBadgeImageView.visibility = GONE
                    }
                    titleTextView.alpha = 1f
                    subtitleTextView.alpha = 1f
                    avatarContainerView.alpha = 1f
                    rootLayout.background = null
                }

                ShowType.Selectable -> {
                    avatarTextView.text = data?.passengerType.toString()
                    avatarTextView.visibility = VISIBLE
                    switchButton.visibility = VISIBLE
                    // A null isSelected shows the switch as unchecked.
                    switchButton.isChecked = it.isSelected ?: false
                    switchButton.isEnabled = it.availableForSelection

                    Timber.i(
                        "passenger: ${it.customName} isSelected: ${it.isSelected} showBaggageButton: ${it.showBaggageButton}, showExtraChargeIcon: ${it.showExtraChargeIcon}"
                    )
                    // This branch never sets the badge drawable, so the badge keeps whatever image
                    // it already had and is shown only when showExtraChargeIcon is set.
                    if (it.isSelected == true && it.showBaggageButton) {
                        baggageContainerView.visibility = VISIBLE
                        baggageBadgeImageView.visibility =
                            if (it.showExtraChargeIcon) VISIBLE else GONE
                    } else {
                        baggageContainerView.visibility = GONE
                        baggageBadgeImageView.visibility = GONE
                    }

                    // Unavailable passengers are drawn at 50% opacity, and the switch above is
                    // disabled for them as well.
                    if (it.availableForSelection) {
                        titleTextView.alpha = 1f
                        subtitleTextView.alpha = 1f
                        avatarContainerView.alpha = 1f
                    } else {
                        titleTextView.alpha = 0.50f
                        subtitleTextView.alpha = 0.50f
                        avatarContainerView.alpha = 0.50f
                    }
                }
            }

        }

        invalidate()
    }

    enum class ShowType(val value: Int) {
        Simple(0),
        Selectable(1);

        companion object {
            /**
             * first throws NoSuchElementException when no constant matches: 1 gives Selectable,
             * but 2 throws.
             */
            fun fromValue(value: Int) = values().first { it.value == value }
        }
    }
}
