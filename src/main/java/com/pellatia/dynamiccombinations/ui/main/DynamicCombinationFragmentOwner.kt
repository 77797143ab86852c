/*
 * Callbacks to set the screen title, move to flight detail or the next step, and report
 * reservation sending.
 */
package com.pellatia.dynamiccombinations.ui.main

interface DynamicCombinationFragmentOwner {

    fun setTitle(title: String?)
    fun continueToFlightDetail(offerId: String, dealUrl: String)
    fun reservationSending(sending: Boolean)
    fun reservationSent()
    fun nextStep()

}
