/*
 * Declares Koin bindings for the three dynamic combinations view models. Each one is built on
 * request from parameters the caller supplies, and the other constructor arguments are resolved
 * from the Koin graph.
 */
package com.pellatia.dynamiccombinations.data.di

import android.content.Context
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationsMainViewModel
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationsOfferDetailViewModel
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationsOffersViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val dynamicCombinationsModule = module {
    // The reservation number is taken from the parameters given at the injection site.
    viewModel { (reservationNumber: String) ->
        DynamicCombinationsMainViewModel(
            reservationNumber,
            get()
        )
    }
    // Uses the application context held by Koin, not a context from the caller.
    viewModel { (reservationNumber: String) ->
        DynamicCombinationsOffersViewModel(
            androidContext(),
            reservationNumber,
            get(),
            get()
        )
    }
    // Here the Context comes from the caller, and the six other dependencies are resolved by type.
    viewModel { (context: Context) ->
        DynamicCombinationsOfferDetailViewModel(
            context,
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
